/*
 * Passes every touch the RecyclerView offers for interception to a GestureDetector, which finds
 * the child under a single tap or long press and reports its layout position to the optional
 * listeners. The constructor registers the listener on the given RecyclerView, so listeners set
 * later through the chained setters take effect at once.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 用于RecycleView长短按事件的监听
 */
public class RecycleItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    private Context context;
    private RecyclerView recyclerView;
    private GestureDetector mGestureDetector;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public RecycleItemTouchListener(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        init(context);

        recyclerView.addOnItemTouchListener(this);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (mItemLongClickListener != null) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        // Layout position can differ from the adapter position while adapter
                        // changes are pending.
                        int position = recyclerView.getChildLayoutPosition(childView);
                        mItemLongClickListener.onItemLongClick(position, childView);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null) {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = recyclerView.getChildLayoutPosition(childView);
                        mOnItemClickListener.onItemClick(position, childView);
                        // Returning true makes onInterceptTouchEvent intercept the up event, so
                        // the tap is consumed here instead of reaching the item's own views.
                        return true;
                    }
                }
                // Without a listener or a child, the default false lets the event pass through.
                return super.onSingleTapUp(e);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return mGestureDetector.onTouchEvent(e);
    }

    public RecycleItemTouchListener setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
        return this;
    }

    public RecycleItemTouchListener setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }
}
