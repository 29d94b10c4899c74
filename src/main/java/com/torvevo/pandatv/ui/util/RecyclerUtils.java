/*
 * Clicks the attached item view at a position in a RecyclerView, returning whether a click was
 * made and logging why when it was not.
 */
package com.torvevo.pandatv.ui.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jiongbull.jlog.JLog;

public class RecyclerUtils {

    /*说明：
     * 调用列表中指定位置条目的点击方法
     * @param recyclerView
     * @param pos
     */
    public static boolean callItemClick(RecyclerView recyclerView, int pos){
        boolean result;
        // pos must lie in [0, itemCount); for example, with 5 items, pos 5 fails here.
        if(recyclerView!=null&&recyclerView.getLayoutManager()!=null&&pos>=0&&
                recyclerView.getAdapter()!=null&&recyclerView.getAdapter().getItemCount()>pos)
        {
            RecyclerView.LayoutManager m = recyclerView.getLayoutManager();
            View itemView = null;
            // GridLayoutManager extends LinearLayoutManager, so this first branch also serves
            // grids; other managers leave itemView null.
            if (m instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) m;
                itemView = lm.findViewByPosition(pos);
            } else if (m instanceof GridLayoutManager) {
                GridLayoutManager lm = (GridLayoutManager) m;
                itemView = lm.findViewByPosition(pos);
            }
            // A position that is in range but scrolled out of view has no view, giving false.
            // callOnClick runs the view's click listener directly, and true is returned even if no
            // listener is set.
            if (itemView != null) {
                itemView.callOnClick();
                result=true;
            }
            else {
                JLog.e("item View:"+itemView+"  pos:"+pos+"  m:"+m);
                result=false;
            }

        }else{
            JLog.e("recycler View:"+recyclerView+"  pos:"+pos);
            result=false;
        }
        return result;
    }
}
