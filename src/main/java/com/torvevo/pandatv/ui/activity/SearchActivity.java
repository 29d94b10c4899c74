/*
 * Runs a keyword search screen where hot keywords fetched from the network and up to eight recent
 * keywords kept in shared preferences appear as tappable two-column grids. A tap, or Enter in the
 * input box, sends the keyword to the search service. Tapping a keyword or pressing Enter also
 * moves it to the front of the stored history string, whose entries are separated by semicolons.
 * The search reply chooses among three sibling layouts: the normal one holding the keyword grids,
 * the result list, or the no-result view with a recommendation list. Grid cells are half of the
 * screen width read in onCreate, so that width must be set before initData builds the history
 * grid.
 */
package com.torvevo.pandatv.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.beans.SearchKeyWords;
import com.torvevo.pandatv.beans.WoSearchResult;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.SearchResultAdapter;
import com.torvevo.pandatv.ui.adapter.decoration.SearchResultItemDecoration;
import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;
import com.torvevo.pandatv.ui.widget.CustomFontEditText;
import com.torvevo.pandatv.utils.DensityUtil;
import com.torvevo.pandatv.utils.TypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    /**
     * Shared preferences key of the history string, for example "b;a;c", with the newest keyword
     * first.
     */
    public static final String HISTORY_KEY = "history_keys";
    @ViewInject(R.id.edt_search_key)
    private CustomFontEditText edtKeyword;
    @ViewInject(R.id.ll_search_history)
    private View vHistoryKeysView;
    @ViewInject(R.id.ll_search_hot)
    private View vHotKeysView;
    /**
     * Last history string read by setHistroyKys; the history grid is built from it.
     */
    private String historyKeys;
    @ViewInject(R.id.gl_search_hot)
    private GridLayout glHotKeys;
    @ViewInject(R.id.gl_search_history)
    private GridLayout glHistoryKeys;
    private SearchResultAdapter adapter;
    @ViewInject(R.id.list_search_result)
    private RecyclerView rvSearchResultList;
    @ViewInject(R.id.list_search_recommmend)
    private RecyclerView rvRecommendList;
    private LinearLayoutManager ResultLayoutManager, RecommendLayoutManager;
    @ViewInject(R.id.iv_search_keyword_clear)
    private View vKeywordClear;
    @ViewInject(R.id.tv_search_clear)
    private TextView tvClear;
    @ViewInject(R.id.tv_search_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.layout_normal)
    private View vSearchNormal;//正常状态布局
    @ViewInject(R.id.layout_result)
    private View vSearchResult;//搜索结果有内容时的布局
    @ViewInject(R.id.ll_noresult_empty)
    private View vNoResultEmpty;
    @ViewInject(R.id.layout_noresult)
    private View vSearchResultIsEmpty;//没有搜索到结果时的布局
    @ViewInject(R.id.ll_search_content)
    private LinearLayout vContent;
    /**
     * Screen width in pixels read in onCreate; each keyword cell gets half of it so that two
     * columns fill a row.
     */
    private int width;
    private int height;
    private Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is read before initView and initData because setHistroyKys sizes its cells with
        // it, and the hot grid uses it once the network reply arrives.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initView();
        initData();

    }

    private void initData() {
        setHistroyKys();
    }

    private void initView() {
        ResultLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearchResultList.setLayoutManager(ResultLayoutManager);
        rvSearchResultList.setItemAnimator(new DefaultItemAnimator());
        RecommendLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvRecommendList.setLayoutManager(RecommendLayoutManager);
        rvRecommendList.setItemAnimator(new DefaultItemAnimator());
        // The divider goes only on the result list; the recommendation list gets none.
        SearchResultItemDecoration dividerLine = new SearchResultItemDecoration(LinearLayoutManager.VERTICAL);
        dividerLine.setSize(DensityUtil.dip2px(this, 1f));
        dividerLine.setColor(getResources().getColor(R.color.colorBgGrayE));
        rvSearchResultList.addItemDecoration(dividerLine);
        edtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    // A start of 0 with a count equal to the new length means the whole text was
                    // replaced, as setText does when a keyword cell is tapped. For "panda" start
                    // is 0 and count is 5, so the cursor is placed after the fifth character.
                    if (i == 0 && i2 == charSequence.length()) {
                        edtKeyword.setSelection(charSequence.length());
                    }
                    // The clear button shows whenever the box is non-empty and hides when it
                    // becomes empty.
                    vKeywordClear.setVisibility(View.VISIBLE);

                } else {
                    vKeywordClear.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Hot keywords are requested last in initView; the progress indicator shown in getHotKeys
        // is closed by either onSuc or onError.
        getHotKeys();
    }

    private void getHotKeys() {
        showProgress(getString(R.string.current_search));
        NetUtils.getInstance().getAdapter().getSearchKeyWords(new AbsNetCallBack<SearchKeyWords>(TypeUtils.getSearchKeyWordsType()) {
            @Override
            public void onPrepare() {
                Log.e("onSonPrepareuc", "onPrepare");
            }

            @Override
            public void onSuc(SearchKeyWords searchKeyWords) {
                closeProgress();
                if (searchKeyWords != null) {
                    setGlHotKeys(searchKeyWords.getKeywords());

                } else {
                    // A null reply is treated like an empty keyword list, which hides the whole
                    // hot section.
                    setGlHotKeys("");
                }
            }

            @Override
            public void onError(Throwable ex, String errorMsg) {
                closeProgress();
                Log.e("onError", "onError");
            }

            @Override
            public void onEnd() {
                Log.e("onEnd", "onEnd");
            }
        });

    }

    /**
     * Fills the hot grid from a semicolon-separated string and uses at most its first eight
     * keywords; an empty or null string hides the hot section instead.
     */
    private void setGlHotKeys(String keyList) {
        if (TextUtils.isEmpty(keyList)) {
            vHotKeysView.setVisibility(View.GONE);
        } else {
            vHotKeysView.setVisibility(View.VISIBLE);
            final String[] keys = keyList.split(";");
            if (glHotKeys != null) {
                glHotKeys.removeAllViews();
            }
            GridLayout.LayoutParams params;
            // Cells 0 to 3 go down column 0 in rows 0 to 3, and cells 4 to 7 go down column 1 in
            // row i % 4. Index 5 therefore lands at row 1, column 1, next to index 1, and the i <=
            // 7 bound keeps the grid at four rows.
            for (int i = 0; i < keys.length && i <= 7; i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_search_order, null);
                // Copied into a final local so that each click listener keeps its own keyword.
                final String key = keys[i];
                if (i > 3) {
                    GridLayout.Spec rowSpec = GridLayout.spec(i % 4 );
                    GridLayout.Spec columnSpec = GridLayout.spec(1);
                    params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                } else {
                    GridLayout.Spec rowSpec = GridLayout.spec(i);
                    GridLayout.Spec columnSpec = GridLayout.spec(0);
                    params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                }
                params.width = width / 2;
                TextView tvNum = (TextView) v.findViewById(R.id.tv_search_item_order_num);
                // Badges show the rank counted from 1; the first three ranks get red, yellow and
                // orange backgrounds and the rest get gray.
                tvNum.setText(String.valueOf(i + 1));
                if (i == 0) {
                    tvNum.setBackgroundColor(getResources().getColor(R.color.colorBgRed));
                } else if (i == 1) {
                    tvNum.setBackgroundColor(getResources().getColor(R.color.colorBgYellow));
                } else if (i == 2) {
                    tvNum.setBackgroundColor(getResources().getColor(R.color.colorBgOrange));
                } else {
                    tvNum.setBackgroundColor(getResources().getColor(R.color.colorBgGrayD8));
                }
                TextView tvName = (TextView) v.findViewById(R.id.tv_search_item_order_name);
                tvName.setText(keys[i]);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The keyword first fills the input box, then becomes the newest history
                        // entry, then is searched.
                        edtKeyword.setText(key);
                        addHistoryKeys(key);
                        doSearch(key);
                    }
                });
                glHotKeys.addView(v, params);

            }
        }
    }

    /**
     * Rebuilds the history grid from shared preferences with the same two-column placement as the
     * hot grid, but without rank badges and without a count limit; addHistoryKeys is what caps the
     * stored list at eight. It runs at start, after an Enter search, and after the history is
     * cleared.
     */
    private void setHistroyKys() {

        historyKeys = (String) SharedPreferencesUtil.getParam(this, HISTORY_KEY, "");
        // With no stored history the grid is emptied and nothing is added, which is how clearing
        // through the dialog becomes visible.
        if (TextUtils.isEmpty(historyKeys)) {
            glHistoryKeys.removeAllViews();
            return;
        }
        final String[] keys = historyKeys.split(";");
        if (glHistoryKeys != null) {
            glHistoryKeys.removeAllViews();
        }
        GridLayout.LayoutParams params;
        for (int i = 0; i < keys.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_search_history_key, null);
            final String key = keys[i];
            if (i > 3) {
                GridLayout.Spec rowSpec = GridLayout.spec(i % 4 );
                GridLayout.Spec columnSpec = GridLayout.spec(1);
                params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            } else {
                GridLayout.Spec rowSpec = GridLayout.spec(i);
                GridLayout.Spec columnSpec = GridLayout.spec(0);
                params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            }
            params.width = width / 2;

            TextView tvName = (TextView) v.findViewById(R.id.tv_search_history_key);
            tvName.setText(keys[i]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edtKeyword.setText(key);
                    addHistoryKeys(key);
                    doSearch(key);
                }
            });
            glHistoryKeys.addView(v, params);

        }

    }

    /**
     * xUtils binds this method to the four listed view ids through the Event annotation, so no
     * setOnClickListener calls are needed for them.
     */
    @Event({R.id.iv_search_keyword_clear, R.id.tv_search_cancel, R.id.ll_noresult_empty, R.id.tv_search_clear})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_keyword_clear://清空关键字输入
                edtKeyword.setText("");
                break;
            case R.id.tv_search_cancel://取消
                finish();
                break;
            // Retry from the no-result view reuses the current text and does nothing when the box
            // is empty.
            case R.id.ll_noresult_empty://点击重新搜索
                String key = edtKeyword.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    doSearch(key);
                }


                break;
            case R.id.tv_search_clear://点击清除历史记录
                // A new dialog is built from initDialog on each tap, and nothing changes until its
                // positive button is pressed.
                alertDialog = initDialog().create();
                alertDialog.show();
                break;
            default:
                break;

        }
    }

    /**
     * Sends the keyword to the search service behind a progress indicator and builds a new adapter
     * for each reply. It does not touch the stored history, so callers add the keyword themselves.
     */
    private void doSearch(String key) {
        showProgress(getString(R.string.current_search));
        NetUtils.getInstance().getAdapter().search(key, new AbsNetCallBack<WoSearchResult>(WoSearchResult.class) {


            @Override
            public void onSuc(WoSearchResult woSearchResult) {
                closeProgress();
                // Empty result: the normal and result layouts are hidden and the no-result layout
                // is shown, with the recommendations in rvRecommendList.
                if (woSearchResult.getResult().size() == 0) {
                    vSearchNormal.setVisibility(View.GONE);
                    vSearchResult.setVisibility(View.GONE);
                    vSearchResultIsEmpty.setVisibility(View.VISIBLE);
                    adapter = new SearchResultAdapter(SearchActivity.this, woSearchResult.getRecommend());
                    rvRecommendList.setAdapter(adapter);
                } else {
                    // A non-empty result hides both the normal and no-result layouts and puts the
                    // results in rvSearchResultList.
                    vSearchResult.setVisibility(View.VISIBLE);
                    vSearchResultIsEmpty.setVisibility(View.GONE);
                    vSearchNormal.setVisibility(View.GONE);
                    adapter = new SearchResultAdapter(SearchActivity.this, woSearchResult.getResult());
                    rvSearchResultList.setAdapter(adapter);
                }

            }

            @Override
            public void onError(Throwable ex, String errorMsg) {
                closeProgress();
                Log.e("doSearch", "onError");
            }

            @Override
            public void onEnd() {
                Log.e("doSearch", "onEnd");
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only the key-down half of Enter starts a search, so one press searches once; the key-up
        // and every other key go straight to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String key = edtKeyword.getText().toString();
            if (TextUtils.isEmpty(key)) {
                Toast.makeText(this, "搜索关键词不能为空", Toast.LENGTH_SHORT).show();
                // An empty box shows a toast and returns false without calling super, so this
                // Enter press is not passed on to the focused view.
                return handled;
            } else {
                // After searching, the keyword is saved and the history grid rebuilt, and the
                // event then still continues to the default dispatch below.
                doSearch(key);
                addHistoryKeys(key);
                setHistroyKys();
            }

        }
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * Moves key to the front of the stored history, drops earlier copies of it, keeps at most
     * eight entries and writes them back joined by semicolons. For stored "a;b;c" and key "b", the
     * list becomes b, a, c and "b;a;c" is saved.
     */
    private void addHistoryKeys(String key) {
        String historyStr = (String) SharedPreferencesUtil.getParam(this, HISTORY_KEY, "");
        // With nothing stored, split yields one empty string. Key "x" then gives the list x, ""
        // and the saved text "x;", and a later split drops the trailing empty entry, so the grid
        // shows only x.
        String[] oldStr = historyStr.split(";");
        List<String> s = Arrays.asList(oldStr);
        ArrayList<String> resultS = new ArrayList<>();
        resultS.add(key);
        for (String str : s) {
            if (!str.equals(key)) {
                resultS.add(str);
            }
        }
        String resultStr = "";
        for (int i = 0; i < resultS.size() && i < 8; i++) {
            // Only the item at the real last index skips the separator. When the list is cut at
            // eight, the eighth item keeps a trailing ";", which split drops on the next read.
            if(i==resultS.size()-1){
                resultStr = resultStr + resultS.get(i);
            }else{
                resultStr = resultStr + resultS.get(i)+";";
            }
        }
        SharedPreferencesUtil.setParams(this, HISTORY_KEY, resultStr);
    }

    /**
     * Builds the confirmation dialog for clearing the history; its negative button only closes it.
     */
    private android.support.v7.app.AlertDialog.Builder initDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SearchActivity.this);
        builder.setTitle("提示:");
        builder.setMessage("历史记录删除后不能恢复!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }

        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                //点击“确定”按钮清除历史记录
                SharedPreferencesUtil.setParams(SearchActivity.this, HISTORY_KEY, "");
                // Rebuilding after clearing takes the empty branch of setHistroyKys and removes
                // every history cell.
                setHistroyKys();
            }
        });

        return builder;
    }
}
