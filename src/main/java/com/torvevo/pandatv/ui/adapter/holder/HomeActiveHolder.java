/*
 * Shows a rotating notice: one banner's title in a TextSwitcher next to its image, advancing to
 * the next banner every five seconds when more than one is present. A java.util.Timer fires on its
 * own thread and only posts an empty message to a Handler; the Handler's handleMessage calls
 * next(), which updates the views. Binding and rotation share datas, currentPos and currentBanner,
 * and change them under syncObj. startPlay and stopPlay create and cancel the timer, and both
 * onDetached and an empty banner list stop it. A tap hands the banner currently on screen to the
 * internal click listener.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;

public class HomeActiveHolder extends BaseAbsHomeHolder implements View.OnClickListener{

	@ViewInject(R.id.home_active_img)
	private AppCompatImageView img;
	private List<WoBanner> datas;
	protected Object syncObj = new Object();
	private Handler handler;
	private Timer timer;
	private WoBanner currentBanner;
	private int currentPos;
	@ViewInject(R.id.home_active_title)
	protected TextSwitcher title;
	private HomeItem tempHomeItem;
	public HomeActiveHolder(Context contex, View itemView) {
		super(contex, itemView);
		itemView.setOnClickListener(this);
		// A Handler built with no arguments binds to the looper of the constructing thread, so
		// next() runs on that thread rather than on the timer thread.
		validHandler();
		
		title.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				CustomFontTextView tv = (CustomFontTextView) LayoutInflater.from(context).inflate(R.layout.active_text, null);
                return tv;
			}
		});
        title.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.switcher_anim_in));
        title.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.switcher_anim_out));
	}
	
	private void next() {
		synchronized(syncObj) {
			// The position wraps to 0 after the last banner. For example, with 3 banners the
			// positions go 0, 1, 2, 0, and a start value of -1 first yields 0.
			currentPos ++;
			if(currentPos >= datas.size()) {
				currentPos = 0;
			}
			currentBanner = datas.get(currentPos);
			setData(currentBanner.getTitle(), currentBanner.getImage());
		}
	}
	
	protected void validHandler() {
		// The handler is created once and reused, so repeated startPlay calls post to the same
		// handler.
		if(handler == null) {
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					next();
				}
			};
		}
	}
	
	public void startPlay() {
		JLog.e("call start play this is " + this + " ");
		validHandler();
		// Only one timer runs at a time, so a second startPlay while one is running changes
		// nothing.
		if(timer == null) {
			timer = new Timer();
			// The first tick comes after 5000 ms and then every 5000 ms; the timer thread only
			// posts a message.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 5000, 5000);
		}
	}
	
	public void stopPlay() {
		if(timer != null) {
			timer.cancel();
			// Clearing the reference lets a later startPlay create a fresh timer, since a
			// cancelled java.util.Timer cannot be scheduled again.
			timer = null;
		}
	}

	@Override
	public void setDatas(HomeItem data) {
		playActive(data);

	}

	@Override
	protected boolean isValued(HomeItem data) {
		// Besides answering, this check stops the rotation when the list is null or empty.
		boolean valid = data.getBanners() !=null && data.getBanners().size() > 0;
		if(!valid) {
			stopPlay();
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		JLog.e(" active click " + currentBanner.getTitle() + "\nactive click " + datas.get(currentPos));
		if(internalClick != null) {
			// The clicked view is tagged with the banner on screen at tap time, so the listener
			// can read it back.
			v.setTag(R.id.adapter_item_data_key, currentBanner);
			internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
		}
	}
	
	@Override
	public void onDetached() {
		stopPlay();
	}
	
	private void setData(String titleStr, String url) {
      title.setText(titleStr);
        // Skip image loading once the hosting activity is gone
        if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
        	GlideUtil.getGlid(context, url).placeholder(R.drawable.icon_notice).error(R.drawable.icon_notice).into(img);
        }
   }
	
	private void playActive(HomeItem data) {
		// A single banner is shown statically, with no timer.
		if(data.getBanners().size() == 1) {
			stopPlay();
			datas = data.getBanners();
			currentBanner = datas.get(0);
			currentPos = 0;
			setData(currentBanner.getTitle(), currentBanner.getImage());
		} else {
			synchronized(syncObj) {
				// With no timer running, the position starts from -1 for a new HomeItem so that
				// next() shows index 0; rebinding the same item advances from the kept position
				// instead. Rotation then starts.
				if(timer == null) {
					datas = data.getBanners();
					if(data != tempHomeItem) {
						currentPos = -1;
					}
					next();
					startPlay();
				} else {
					// 2个都转到第一页
					datas = data.getBanners();
					// With a timer already running, the first banner is shown at once. currentPos
					// is reset to 0 only for a different HomeItem.
					if(data != tempHomeItem) {
						currentPos = 0;
					}
					currentBanner = datas.get(0);
					setData(currentBanner.getTitle(), currentBanner.getImage());
				}
			}
		}
		// The item is remembered so that a rebind of the same HomeItem object can be told apart
		// from new data by reference.
		tempHomeItem = data;
	}
}
