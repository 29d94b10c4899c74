/*
 * LinearLayout that finds its first ViewPager child once inflated. While touches pass through, it
 * tells its parent whether to stay out of the gesture, so that horizontal paging is not taken over
 * by the parent. Once a pager is set it never intercepts itself and only toggles
 * requestDisallowInterceptTouchEvent on the parent.
 */
package com.torvevo.pandatv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包含ViewPager的LinearLayout控件
 */
public class LinearLayoutNestViewPager extends LinearLayout {
	private ViewPager pager;
	private float startX;
	public LinearLayoutNestViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Children from XML already exist here, so the first ViewPager among them is taken; a
		// pager added later has to be passed to setViewPager.
		init();
		super.onFinishInflate();
	}

	public void init() {
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof ViewPager) {
				setViewPager((ViewPager)v);
				break;
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if(pager == null){
			flag = super.onInterceptTouchEvent(ev);
			return flag;
		}
		int action = ev.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			flag = false;
			startX = ev.getX();
			// On down the parent is blocked only when the pager has pages, so an empty pager
			// leaves the gesture to the parent.
			if(pager.getAdapter() != null && pager.getAdapter().getCount() > 0){
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			if(pager.getAdapter() == null){
				break;
			}
			// Each move compares its position with the down point. No offset releases the parent.
			// A left swipe keeps the parent blocked unless the pager is on its last page, and a
			// right swipe keeps it blocked unless the pager is on its first page. Example: with 3
			// pages on page 2, a left swipe releases the parent.
			if(startX == ev.getX()){
				if(pager.getCurrentItem()<pager.getAdapter().getCount()){
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}else if(startX > ev.getX()){
				if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) { 
					getParent().requestDisallowInterceptTouchEvent(true); 
	            } else { 
	            	getParent().requestDisallowInterceptTouchEvent(false); 
	            } 
			}else if(startX < ev.getX()){
				if (pager.getCurrentItem() == 0) {  
					getParent().requestDisallowInterceptTouchEvent(false); 
				} else if (pager.getCurrentItem() != 0) { 
					getParent().requestDisallowInterceptTouchEvent(true); 
				}
			}else{
				getParent().requestDisallowInterceptTouchEvent(true); 
			}
			break;
			default:
				break;
		}
		return flag;
	}
	
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
	}
}
