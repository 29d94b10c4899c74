/*
 * Wraps BVideoView so that getCurrentPosition and getDuration report milliseconds and seekTo takes
 * milliseconds, by scaling the base player's values by 1000 in each direction.
 */
package com.torvevo.pandatv.ui.player;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyberplayer.core.BVideoView;

/**
 *
 * 覆写BVideoView，把getCurrentPosition、getDuration方法进行修改，使播放器内部使用毫秒
 */
public class MVideoView extends BVideoView {

	public MVideoView(Context context, AttributeSet attrs, int defStyle,
			String ak) {
		super(context, attrs, defStyle, ak);
	}

	public MVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MVideoView(Context context, AttributeSet attrs, String ak) {
		super(context, attrs, ak);
	}

	public MVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MVideoView(Context context, String ak) {
		super(context, ak);
	}

	public MVideoView(Context context) {
		super(context);
	}

	@Override
	public int getCurrentPosition() {
		// This is integer multiplication, so 90 becomes 90000; the int result overflows once the
		// base value passes 2147483.
		return super.getCurrentPosition() * 1000;
	}

	@Override
	public int getDuration() {
		return super.getDuration() * 1000;
	}

	/**
	 * Parameter is the number of milliseconds
	 */
	@Override
	public void seekTo(double ms) {
		// Double division keeps fractions, so 1500 ms reaches the base seekTo as 1.5.
		super.seekTo(ms / 1000);
	}
}
