package com.torvevo.pandatv.ui.util;

/**
 * 这个接口定义了拖动与滑动的方法
 */
public interface OnMoveAndSwipeListener {


    /**
     * 当一个Item被滑动删除掉的时候要做的事情。
     * @param position
     */
    void onItemDismiss(int position);
    /**
     * 当一个Item在被拖动的时候要做的事情。
     * @param fromPosition
     * @param toPosition
     * @return
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
