/*
 * ViewPager that advances one page every three seconds, wrapping to the first after the last,
 * while autoPlay is on and it is attached to a window. refresh schedules the timer through a
 * per-instance Handler and stop cancels it; setAdapter, setAutoPlay and attaching call refresh,
 * and detaching calls stop. A bound PageIndicator is pointed at the pager whenever an adapter is
 * present.
 */
package com.torvevo.pandatv.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.viewpagerindicator.PageIndicator;

public class AutoSlipViewPager extends ViewPager{
	/**
	 * Per instance, so each pager has its own timer and runnable. A stop() cancels only this
	 * pager's pending slide.
	 */
	private Handler handler;
	private Runnable runnable;
	private PageIndicator indicator;
	private boolean isTouch = false;
	private boolean running = false;
	private boolean autoPlay = true;
	public boolean getAutoPlay(){
		return autoPlay;
	}
	public void setAutoPlay(boolean value){
		autoPlay = value;
		refresh();
	}
	public AutoSlipViewPager(Context context) {
		super(context);
	}
	public AutoSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void bindIndicator(PageIndicator indicator) {
		this.indicator = indicator;
		if (this.getAdapter() != null) {
			indicator.setViewPager(this);
			indicator.notifyDataSetChanged();
		}
	}
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (indicator != null) {
			this.indicator.setViewPager(this);
			indicator.notifyDataSetChanged();
		}
		// stop clears running first, because refresh only schedules when running is false; without
		// it a new adapter would keep the old timer.
		this.stop();
		this.refresh();
	}
	public void stop(){
		running = false;
		if(handler != null){
			handler.removeCallbacks(runnable);
		}
		runnable = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	public void refresh(){
		if(!running){
			running = false;
			if(handler != null){
				handler.removeCallbacks(runnable);
			}
			PagerAdapter adapter = this.getAdapter();
			if(adapter != null){
				// Tracks drags so the timer skips a slide while the user is moving a page; any
				// action other than a move clears the flag.
				this.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_MOVE){
							isTouch = true;
						}else{
							isTouch = false;
						}
						return false;
					}
				});
				if(autoPlay){
					if(runnable == null){
						runnable = new Runnable(){
							public void run() {
								if(running){
									if(!isTouch){
										if(AutoSlipViewPager.this.getAdapter().getCount()>0){
											int i = AutoSlipViewPager.this.getCurrentItem();
											// Example: with 4 pages, item 3 wraps to 0 and item 1
											// moves to 2.
											if(i >= AutoSlipViewPager.this.getAdapter().getCount()-1){
												i = 0;
											}else{
												i ++;
											}
											AutoSlipViewPager.this.setCurrentItem(i);
										}
									}
									// Re-posts itself so the cycle keeps going until stop clears
									// running or removes the callback.
									handler.postDelayed(runnable, 3 * 1000); 
								}
							}
						};
					}
					if(handler == null){
						handler = new Handler();
					}
					handler.postDelayed(runnable, 3 * 1000); 
					running = true;
				}
			}
		}
	}
}
