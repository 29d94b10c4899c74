/*
 * Shows one topic: a header image in a collapsing app bar kept at 16:9, and the topic's categories
 * in a RecyclerView. onCreate takes the channel id from EX_DATA_INT or from the "ex_datas" string.
 * If neither gives a number it shows a toast and finishes; otherwise it sets up the toolbar and
 * calls autoRefresh. A refresh fetches the topic detail: doInBackground turns the categories into
 * itemlistTemp, onSuc stores the result and setDetail updates the image, title and list, and onEnd
 * completes the refresh indicator. The app bar offset listener shows the red title bar only when
 * the bar is fully collapsed.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.beans.WoTopic;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.HomeAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.TopLoginToastHelper;
import com.torvevo.pandatv.ui.widget.CustomEXImageView;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_topic_detail)
public class TopicDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    @ViewInject(R.id.topic_detail_top_img)
    private CustomEXImageView topImg;

    @ViewInject(R.id.app_bar)
    private AppBarLayout appBarLayout;
    @ViewInject(R.id.title_red_base)
    private ViewGroup titleLay;
    @ViewInject(R.id.title_tx_title)
    private CustomFontTextView titleTx;
    @ViewInject(R.id.topic_top_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @ViewInject(R.id.topic_detail_refresh)
    private CanRefreshLayout refreshLayout;

    @ViewInject(R.id.can_scroll_view)
    private RecyclerView recyclerView;

    private HomeAdapter adapter;
    /**
     * -1 means no valid id; otherwise it is sent as a string to getTopicDetail and passed to
     * parseClassifyList.
     */
    private int baseChannelId;

    private TopLoginToastHelper topLoginToastHelper;
    private WoTopic topicDetail;
    public static final String EX_TITLE = "ex_title";
    /**
     * Shown only when the app bar is fully collapsed; a non-empty server title that differs
     * replaces it.
     */
    private String titleStr = "";
    public static final String EX_DATA_INT = "ex_data_int";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        baseChannelId = intent.getIntExtra(EX_DATA_INT, -1);
        if (baseChannelId == -1) {
            // Fallback for a string id; a missing or non-numeric extra makes Integer.parseInt
            // throw NumberFormatException, which leaves -1.
            String sourId = intent.getStringExtra("ex_datas");
            try {
                baseChannelId = Integer.parseInt(sourId);
            } catch (NumberFormatException e) {
                baseChannelId = -1;
            }
        }
        titleStr = intent.getStringExtra(EX_TITLE);
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = appBarLayout.getWidth();
                int h = appBarLayout.getHeight();
                JLog.e("app bar w=" + w + "  h=" + h + " lp=" + appBarLayout.getLayoutParams());
                if (w > 0) {
                    // keep the app bar at a 16:9 ratio
                    int hh = (int) (w * 9.0f / 16);
                    // Differences of 3 px or less are left alone, e.g. width 1080 gives 607 and a
                    // current height of 605 is kept.
                    if (Math.abs(hh - h) > 3) {
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        lp.height = hh;
                        appBarLayout.setLayoutParams(lp);
                        JLog.e("app bar ah=" + hh);
                    }
                    // Removed only once a real width is measured, so layout passes with width 0
                    // keep the listener.
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        if (titleStr == null) titleStr = "";
        // On an invalid id the setup below is skipped entirely, so no refresh or offset listener
        // is registered.
        if (baseChannelId == -1) {
            toast("数据错误");
            finish();
        } else {
            topImg.setImageResource(R.drawable.default_icon_big);
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.selector_player_back);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            appBarLayout.addOnOffsetChangedListener(this);
            collapsingToolbarLayout.setTitle("");
            collapsingToolbarLayout.setTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Load more is disabled; autoRefresh triggers onRefresh, which loads the detail in
            // mode 0.
            refreshLayout.setLoadMoreEnabled(false);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        appBarLayout.removeOnOffsetChangedListener(this);
        if (topLoginToastHelper != null) {
            topLoginToastHelper.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded and a magnitude equal to getTotalScrollRange means
        // fully collapsed. In between, the title bar is hidden but the collapsing toolbar title is
        // left as it was.
        if (verticalOffset == 0) {
            titleLay.setVisibility(View.GONE);
            titleTx.setText("");
            toolbar.setNavigationIcon(R.drawable.selector_player_back);
            collapsingToolbarLayout.setTitle("");
        } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            titleLay.setVisibility(View.VISIBLE);
            titleTx.setText(titleStr);
            toolbar.setNavigationIcon(R.drawable.icon_back_white);
            collapsingToolbarLayout.setTitle(titleStr);
        } else {
            titleLay.setVisibility(View.GONE);
            titleTx.setText("");
            toolbar.setNavigationIcon(R.drawable.selector_player_back);
        }
    }

    @Override
    public void onRefresh() {
        getTopicDetail(0);
    }

    @Override
    public void onLoadMore() {
        // Random delay from 500 to 3499 ms before the load-more indicator is closed; no data is
        // fetched.
        int d = (int) ((Math.random() * 3000)) + 500;
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.loadMoreComplete();
            }
        }, d);
    }

    @Event(R.id.topic_detail_back)
    private void backCLick(View v) {
        finish();
    }

    /**
     * mode 0 is a refresh and any other value a load more; onEnd uses it to close the matching
     * indicator.
     */
    private void getTopicDetail(final int mode) {
        NetUtils.getInstance()
                .getAdapter()
                .getTopicDetail("" + baseChannelId, new AbsNetCallBack<WoTopic>(WoTopic.class) {
                    @Override
                    public void onSuc(WoTopic woTopic) {
                        topicDetail = woTopic;
                        setDetail();
                    }

                    @Override
                    public WoTopic doInBackground(WoTopic woTopic) {
                        // Categories are parsed into the display list before onSuc receives the
                        // topic.
                        woTopic.setItemlistTemp(DatasUtils.parseClassifyList(woTopic.getCatagories(), baseChannelId, true));
                        return super.doInBackground(woTopic);
                    }

                    @Override
                    public void onEnd() {
                        netFinish(mode);
                    }
                }.setInt1(mode));
    }

    private void netFinish(int mode) {
        if (mode == 0) {
            refreshLayout.refreshComplete();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    /**
     * Returns true when it has just built the adapter with the current list; false means the
     * adapter already existed and the caller must pass new data.
     */
    private boolean initRecyler() {
        boolean flag = adapter == null;

        if (flag) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new HomeAdapter(this , topicDetail.getItemlistTemp());
            recyclerView.setAdapter(adapter);
        }
        return flag;
    }

    /**
     * Requires topicDetail to be set. A new title updates the text views only while the title bar
     * is visible; otherwise the next full collapse shows it through onOffsetChanged.
     */
    private void setDetail() {
        GlideUtil.loadImgWithBannerDef(this, topicDetail.getTopicImage(), topImg);
        String str = topicDetail.getTopicTitle();
        if (!TextUtils.isEmpty(str)) {
            JLog.e("title str=" + titleStr + "  str=" + str);
            if (!str.equals(titleStr)) {
                titleStr = str;
                if (titleLay.getVisibility() == View.VISIBLE) {
                    titleTx.setText(titleStr);
                    collapsingToolbarLayout.setTitle(titleStr);
                }
            }
        }
        if (!initRecyler()) {
            adapter.setData(topicDetail.getItemlistTemp());
        }
    }

    /**
     * The root view must be a CustomFontTextView, since the constructor casts it.
     */
    private class VH extends RecyclerView.ViewHolder{
        private CustomFontTextView tv;

        public VH ( View v ){
            super( v );
            tv = (CustomFontTextView) v;
        }

        public void setData( int pos ){
            tv.setText( pos+"-----"+pos );
        }

    }

    /**
     * Shows a fixed 40 rows inflated from R.layout.active_text, each labelled with its position,
     * e.g. row 7 reads "7-----7".
     */
    private class Ada extends RecyclerView.Adapter<VH> {
        private Context context;
        public Ada( Context context ){
            this.context = context;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from( context ).inflate(R.layout.active_text, parent, false);
            return new VH( v );
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.setData( position );
        }

        @Override
        public int getItemCount() {
            return 40;
        }
    }

}
