/*
 * Lays out feedback categories as vertical rows of two equally weighted text items, each inflated
 * from a shared item layout. initViews builds the rows and keeps every item's TextView in
 * textViews. Each click passes the item's index together with that list to the callback.
 */
package com.torvevo.pandatv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;

import java.util.ArrayList;

public class FeedBackTipsGroupView extends LinearLayout {
	private Context context;
	private ArrayList<TextView> textViews;

	public FeedBackTipsGroupView(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public FeedBackTipsGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	@SuppressLint("NewApi") public FeedBackTipsGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}
	private static final int SPACE = 10;
	public void initViews(ArrayList<Content> items, OnFeedBackTypeClick onItemClick) {
		getScreenWidth();
		LinearLayout lastLayout = null;
		LayoutParams lastParams = null;
		boolean isLineFeed = true;
		int totalViewWidth = 0 ;
		textViews		   = new ArrayList<TextView>();
		
		for (int i = 0, size = items.size(); i < size; i++) {
			LinearLayout layout;
			LayoutParams layoutParams;
			
			// A new horizontal row starts after the previous one was filled; otherwise items keep
			// going into the current row.
			if (isLineFeed) {			
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = SPACE;
			} else {
				layout = lastLayout;
				layoutParams = lastParams;
			}
			View view = LayoutInflater.from(context).inflate(R.layout.feedback_item_textview, null);
			
			final TextView itemView =  (TextView) view.findViewById(R.id.text);
			itemView.setText(items.get(i).getTitle());
			textViews.add(itemView);
			// Copied to a final local because the anonymous listener cannot capture the changing
			// loop variable i.
			final int j = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClick != null) {
						onItemClick.onClick(j, textViews);
					}
				}
			});
			LayoutParams itemLp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Weight 1 with equal left margins makes the two items in a row share its width.
			itemLp.weight = 1;
			itemLp.leftMargin = SPACE;
			totalViewWidth += getViewWidth(itemView) + SPACE;
			// two items per row: when the row is full, add it and handle this item again in a new row
			if(layout.getChildCount() > 0 && layout.getChildCount()%2 == 0){
				// Example: for items A, B, C, A and B fill row one. At C the row already has 2
				// children, so it is added, C's TextView is dropped from textViews, i steps back,
				// and C is handled again in a fresh row.
				totalViewWidth = 0;
				this.addView(layout, layoutParams);
				isLineFeed = true;
				textViews.remove(i);
				i--;
			}else{
				isLineFeed = false;
				layout.addView(view, itemLp);
			}
			lastLayout = layout;
			lastParams = layoutParams;
		}
		// Adds the final, possibly half-filled, row, since the loop only adds a row when the next
		// item finds it full.
		this.addView(lastLayout, lastParams);
	}

	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Unspecified specs measure the width the view wants for its own content.
	 */
	private int getViewWidth(View view) {
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}
}
