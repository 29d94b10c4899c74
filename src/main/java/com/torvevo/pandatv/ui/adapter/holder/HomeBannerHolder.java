/*
 * Fills a ConvenientBanner carousel from the HomeItem's banner list, showing each page's title in
 * the app font with a dot indicator aligned right, and turns pages every three seconds. When an
 * internal click listener is set, a tapped page goes to it, with the banner tagged on the item
 * view. Otherwise the holder builds an intent from the banner's show type and starts it directly.
 * onDetached stops the turning.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.TitlePagerChangeListener;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.ui.util.UIUtils;
import com.torvevo.pandatv.utils.FontProvider;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeBannerHolder extends BaseAbsHomeHolder {

	@ViewInject(R.id.item_home_banner)
	protected ConvenientBanner<WoBanner> banner;
	private List<WoBanner> bannerList;
	public HomeBannerHolder(Context context, View itemView) {
		super(context, itemView);
		banner.setTxTypeface(FontProvider.getTypeface(itemView.getContext()));
	}

	@Override
	public void setDatas(HomeItem data) {
		// The list is kept in a field so the click listener reads the list from the latest
		// setDatas call.
		bannerList = data.getBanners();
		banner.setTitlePagerChangeListener(new TitlePagerChangeListener<WoBanner>() {
			@Override
			public void onTitlePagetChange(TextView title, int postiton, WoBanner data) {
				title.setText(data.getTitle());
			}
		});
		banner.setPages(new CBViewHolderCreator() {
			@Override
			public Object createHolder() {
				return new BannerHolder();
			}
		}, bannerList)
		.setPageIndicator(new int[]{R.drawable.banner_dot_white, R.drawable.banner_dot_red})
		.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		banner.setOnItemClickListener(new OnItemClickListener() {			
			@Override
			public void onItemClick(int position) {
				JLog.e("banner click " + position);
				WoBanner wb = bannerList.get(position);
				if(internalClick != null) {
					itemView.setTag(R.id.adapter_item_data_key, wb);
					// Null is passed as the clicked view; the listener gets the banner from the
					// item view's tag instead.
					internalClick.onItemInternalClick(itemView, null, position);
				} else if(wb != null){
					Intent intent = UIUtils.getSkipIntentByShowType(context, wb.getShowType(), wb);
					// Nothing is started when the banner's show type yields no intent.
					if (intent != null) {
						context.startActivity(intent);
					}
				}
				
			}
		});

		// This guard keeps a rebind from restarting turning that is already running.
		if (!banner.isTurning()) {
			banner.startTurning(3000);
		}
	}

	@Override
	public void onDetached() {
		if(banner != null && banner.isTurning()) {
			banner.stopTurning();
		}
	}
	@Override
	protected boolean isValued(HomeItem data) {
		boolean valid = data.getBanners() != null && data.getBanners().size() > 0 ;
		JLog.e("" + valid);
		return valid;
	}
}
