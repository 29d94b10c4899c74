/*
 * Hosts the boutique channel tabs: a ViewPager with a tab indicator whose pages come from
 * categories fetched from the server. onViewCreated runs init before loadData, so the adapter and
 * indicator exist when the response arrives. On success the categories go into the adapter and
 * both views refresh. On failure the reload panel appears, and its button calls loadData again.
 */
package com.torvevo.pandatv.ui.boutique;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.boutique.adapter.ViewPagerBuetiAdapter;
import com.torvevo.pandatv.utils.Utils;
import com.viewpagerindicator.TabPageViewIndicator;

import java.util.List;

/**
 * 精品推荐频道
 * 
 */
public class BoutiqueMainFragment extends BaseFragment {

	@ViewInject(R.id.boutique_viewpager)
	private ViewPager mViewPager;

	@ViewInject(R.id.boutique_tabpageindicator)
	private TabPageViewIndicator mIndicator;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	/** 重新加载 */
	@ViewInject(R.id.include_again_load)
	private RelativeLayout loadAgain;
	private ViewPagerBuetiAdapter viewPagerAapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_boutique_main_layout,
				null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		init();
		loadData();
	}

	private void init() {
		// The adapter gets the activity's support FragmentManager rather than a child manager, so
		// its page fragments are managed at activity level.
		viewPagerAapter = new ViewPagerBuetiAdapter(getActivity(),
				getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(viewPagerAapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Records the selected tab in the adapter, then refreshes both the indicator and
				// the adapter so the tab styling follows the current page.
				viewPagerAapter.setSelectedPosition(position);
				mIndicator.notifyDataSetChanged();
				viewPagerAapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void loadData() {
		loadAgain.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		Api.listFirstlevelColumn(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// The progress view is hidden first; a parse exception is only logged, and an
				// empty category list changes nothing, so in both cases the pager keeps its
				// previous pages and the reload panel stays hidden.
				try {
					progress.setVisibility(View.GONE);
					List<Category> categories = JsonParser
							.listFirstlevelColumnForBoutique(resp.result);
					if (Utils.NonNull(categories)) {
						viewPagerAapter.setCategories(categories);
						viewPagerAapter.notifyDataSetChanged();
						mIndicator.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// 加载错误
				progress.setVisibility(View.GONE);
				loadAgain.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * Bound by xUtils injection to the reload button inside the include_again_load panel; it
	 * restarts the whole category request.
	 */
	@OnClick(R.id.btn_reload)
	public void onClickReload(View v) {
		// 加载操作
		loadData();
	}

}
