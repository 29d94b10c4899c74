/*
 * Shows a column list in a three-wide grid where columns can be reordered by dragging and one
 * column can be picked. The list and the attention position come from the launching intent.
 * Long-pressing an unlocked column starts a drag, and each finished drag caches the list under
 * "items". A tap or the back key returns the list, the attention position and, on a tap, the
 * tapped position. The grid's width is trimmed once it is known, so the space after the dividers
 * splits evenly into three.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.ui.adapter.ColumnRecyclerAdapter;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.ui.widget.DividerGridItemDecoration;
import com.torvevo.pandatv.ui.widget.MyItemTouchCallback;
import com.torvevo.pandatv.ui.widget.OnRecyclerItemClickListener;
import com.torvevo.pandatv.utils.ACache;

import java.util.ArrayList;
import java.util.Comparator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_column_edit)
public class ColumnEditActivity extends BaseActivity implements MyItemTouchCallback.OnDragListener {

    /**
     * The grid's column count. trimRecyclerView uses it to make the width divide evenly.
     */
    private final int spanCount = 3 ;

    public final static String EX_POS_SE = "ex_posi_se";
    public final static String EX_POS = "ex_posi";
    private boolean hasTrimRecyclerView;

    @ViewInject(R.id.activity_column_list)
    private RecyclerView recyclerView ;

    ColumnRecyclerAdapter adapter ;
    private ArrayList<WoColumn> columns ;
    private ItemTouchHelper itemTouchHelper;

    private final int dividerSize = 1 ;
    private int selectedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new TitleUtils(this).setTitle(R.string.column_list);
        new TitleUtils(this).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackResult(-1);
            }
        });

        init();

    }

    @Override
    public void onBackPressed() {
        // The result is set before the default handling, so it is in place when the activity
        // finishes.
        setBackResult(-1);
        super.onBackPressed();
    }

    /**
     * The launching intent is reused as the result, so its other extras travel back too. EX_POS is
     * added only for a position of 0 or more. EX_POS_SE is added only for a tapped position,
     * because -1 means back. The result code is 1.
     */
    private void setBackResult(int selePos){
        Intent intent = getIntent();
        intent.putExtra("ex_datas", columns);
        int pos = adapter.getAttentionPos() ;
        if(pos >= 0)
            intent.putExtra(EX_POS, pos );
        if(selePos >= 0)
            intent.putExtra(EX_POS_SE, selePos) ;
        setResult(1, intent);
    }

    private class order implements Comparator<WoColumn>{
        @Override
        public int compare(WoColumn lhs, WoColumn rhs) {
            // Columns are sorted by ascending sort value, for example 2 before 5.
            return lhs.getSort() - rhs.getSort();//按照sort属性升序排列
        }
    }

    /**
     * 栏目测试数据
     */
    private void initTestData(){
        // Builds ten columns named with their index. Indexes 0, 3, 6 and 9 are locked.
        if(columns != null && !columns.isEmpty())
            columns.clear();
        else
            columns = new ArrayList<>();
        for(int i = 0; i < 10; i ++){
            WoColumn column = new WoColumn() ;
            if(i % 3 == 0)
                column.setLocked(true);
            else
                column.setLocked(false);
            column.setSort(i);
            column.setName("栏目：" + i);
            columns.add(column);
        }
    }

    private void init() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));

        Intent intent = getIntent();
        // The adapter, the click handlers and setBackResult all share this same list, so drags
        // reorder the list that is returned.
        columns = (ArrayList<WoColumn>) intent.getSerializableExtra("ex_datas");
        selectedPos = intent.getIntExtra(EX_POS, -1);

        adapter = new ColumnRecyclerAdapter(this, columns);
        adapter.setAttentionPos(selectedPos);
        recyclerView.setAdapter(adapter);

        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter).setOnDragListener(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        //监听item点击事件
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // Locked columns ignore the long press and therefore cannot be dragged.
                WoColumn woColumn = columns.get(vh.getLayoutPosition());
                if (!woColumn.isLocked())
                    itemTouchHelper.startDrag(vh);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                WoColumn column = columns.get(vh.getLayoutPosition());
                // The adapter position becomes EX_POS_SE, and the activity finishes at once with
                // that result.
                setBackResult(vh.getAdapterPosition());
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        trimRecyclerView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is cleared so that the next focus change trims the grid again for the new
        // width.
        hasTrimRecyclerView = false ;
    }

    private void trimRecyclerView(){
        JLog.e("recycler with:" + recyclerView.getWidth());
        // The trim runs once per configuration, and only after the view has a measured width. For
        // example, w=1080 gives (1080-2)%3=1, so the width becomes 1079, and 1079-2=1077 divides
        // by 3 into 359.
        if(!hasTrimRecyclerView && recyclerView.getWidth() > 0){
            int w = recyclerView.getWidth() ;
            int temp = (w - dividerSize * 2) %spanCount;
            JLog.e("spare:" + temp);
            if(temp > 0){
                ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
                lp.width = w - temp;
                recyclerView.setLayoutParams(lp);
            }
            recyclerView.invalidate();
            hasTrimRecyclerView = true ;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JLog.e("after reset size " + recyclerView.getWidth());
                }
            }, 1000);
        }
    }

    @Override
    public void onFinishDrag() {
        // The whole list is written to the cache after each drag, in its new order.
        ACache.get(this).put("items", columns);
    }
}
