/*
 * Shows either the user's subscribed columns or a list of top columns to subscribe to, depending
 * on whether the local column database has data. onCreateView binds the views, refreshData picks
 * the layout and sets isHaveSubed, and getData either builds the pager and tab strip from the
 * database or fetches the top list through Api. The shared list field holds whichever data set is
 * on screen. onResume and setUserVisibleHint recheck the database and rebuild only when the
 * ordered column ids have changed. Page selection keeps the tab strip highlight and scroll
 * position in step with the pager.
 */
package com.torvevo.pandatv.ui.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.subscribe.adapter.SubNoListAdapter;
import com.torvevo.pandatv.ui.user.MyCenterActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SubScribeFragment extends BaseFragment implements View.OnClickListener{

	/** DB HelpeR*/
	private ColumnSubDao subDao;
	/** 自适应ViewPager 的  mIndicator*/
	private CirclePageIndicator mIndicator;
	/** Viewpager 的 Adapter */
	private SubViewPagerAdapter adapter;
	/** 顶部ViewPager 覆盖的 TextView*/
	private TextView more_title;
	/**管理按钮（已订阅状态下）*/
	private TextView edit;
	/**自适应viewpager */
	private ViewPager viewPager;
	/** 自适应 HorizontalScrollView*/
	private HorizontalScrollView scrollow2;
	/** 顶部栏目标题*/
	private TextView [] toptitles;
	/**自适应 HorizontalScrollView 中的可变长度组*/
	private LinearLayout linLayout;
	/**顶部指示图片*/
	private ImageView topimgs[];
	/**自适应HorizontalScrollViewd的高亮色的背景初始位置*/
	private int length;
	/**已订阅后的自定栏目查询列表*/
	private ArrayList<Column> list;
	/** 进度对话框*/
	private RelativeLayout progress;
	/**视图是否已创建*/
	private boolean isFirst = false;
	/**重新查询的已订阅栏目列表*/
	private ArrayList<Column> newList;
	/**未订阅的Listview*/
	private ListView mlListview;
	/**未订阅的适配器*/
	private SubNoListAdapter subNoadapter;
	/**已订阅的布局*/
	private RelativeLayout sub_have;
	/**未订阅的布局*/
	private RelativeLayout sub_no;
	/**视图缓存*/
	private ArrayList<View> views;
	/** 是否已订阅 */
	private boolean isHaveSubed;
	/**管理栏目、热门订阅*/
	private TextView sub_edit, user_btnno;
	/**订阅栏目的ID*/
	private String ids;
	/**
	 * Set true when the pager enters the settling state and false when dragging starts, so on idle
	 * it tells a finished swipe apart from a drag that moved nowhere.
	 */
	boolean isScrolled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_subscribe, null);
		findView(v);
		init();
		return v;
	}

	private void findView(View v) {
		// Marks the views as bound, so the resume and visibility hooks do nothing before
		// onCreateView has run.
		isFirst = true;
		sub_have = (RelativeLayout)v.findViewById(R.id.sub_have);
		sub_no =  (RelativeLayout)v.findViewById(R.id.sub_no);
		// The DAO is created before init runs, so the null check in refreshData passes on the
		// first call.
		subDao=new ColumnSubDao(getActivity());
		more_title = (TextView) v.findViewById(R.id.more_title);
		viewPager = (ViewPager) v.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		edit = (TextView) v.findViewById(R.id.sub_guanli);
		edit.setOnClickListener(this);
		linLayout = (LinearLayout) v.findViewById(R.id.common_navi_layout);
		scrollow2 = (HorizontalScrollView) v.findViewById(R.id.scrollow2);
		sub_edit = (TextView) v.findViewById(R.id.sub_guanli_no);
		sub_edit.setOnClickListener(this);
		user_btnno = (TextView) v.findViewById(R.id.user_btn_no);
		user_btnno.setOnClickListener(this);
		mlListview = (ListView) v.findViewById(R.id.most_like_list);
		progress = (RelativeLayout) v.findViewById(R.id.loading_layout);
	}

	private void init() {
		adapter = new SubViewPagerAdapter(getChildFragmentManager());
		// The listener is set on the indicator rather than the pager because the indicator takes
		// the pager's page events once setViewPager is called and passes them on.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int status) {
				// The values 0, 1 and 2 are ViewPager's idle, dragging and settling states.
				switch (status) {
				case 0:
					// A drag that ends idle on the last page without settling wraps to page 0, and
					// one on page 0 wraps to the last page. With 4 pages, an overscroll drag on
					// page 3 jumps to page 0.
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
						viewPager.setCurrentItem(0);
					} else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
						viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
					}
					break;
				case 1:
					isScrolled = false;
					break;
				case 2:
					isScrolled = true;
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int position) {
				if (list != null) {
					setImageBackground(position);
				}
			}
		});
		subNoadapter = new SubNoListAdapter(getActivity());
		mlListview.setAdapter(subNoadapter);
		// refreshData must run first because getData branches on the isHaveSubed flag it sets.
		refreshData();
		getData();
	}

	private void refreshData() {
		if (subDao != null) {
			if (subDao.isHasData()) {
				sub_have.setVisibility(View.VISIBLE);
				sub_no.setVisibility(View.GONE);
				isHaveSubed = true;
			} else {
				sub_have.setVisibility(View.GONE);
				sub_no.setVisibility(View.VISIBLE);
				isHaveSubed = false;
			}
		}
	}

	private void getData() {
		if(isHaveSubed) {
			getSubedColumns();
		} else {
			getNoSubedList();
		}
	}

	private void getNoSubedList() {
		progress.setVisibility(View.VISIBLE);
		// The parsed result replaces the shared list. Parse errors are only printed, and a failed
		// request only hides the progress layout.
		Api.columnSubscribeTop(3, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				try {
					progress.setVisibility(View.GONE);
					String json=resp.result;
					list=JsonParser.columnSubscribeTop(json);
					showUIData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}
		});
	}

	private void showUIData() {
		// A null or empty result leaves the adapter's previous rows in place.
		if(list != null &&list.size() > 0) {
			subNoadapter.clearList();
			subNoadapter.setList(list);
			subNoadapter.notifyDataSetChanged();
		}
	}

	private void getSubedColumns() {
		// The id string is built before the combined entry is inserted, so it holds only the
		// stored columns.
		list=subDao.queryAll();
		if(list!=null&& list.size()>0){
			getColumnedIds(list);
		}
		// The combined page is added only when there are two or more columns. With 3 stored
		// columns there are 4 pages, and page 0 is the combined one. With a single column there is
		// one page and no combined entry.
		if(list.size()>1){
			Column column=new Column();
			column.setName("综合");
			list.add(0,column);
		}
		if(list!=null&& list.size()>0){
			more_title.setText(list.get(0).getName());
		}
		viewPager.setCurrentItem(0);
		adapter.setmList(list);
		// The arrays are sized to include the combined entry and are filled in order by
		// initTextView1.
		toptitles = new TextView[list.size()];
		topimgs = new ImageView[list.size()];
		if(list!=null&& list.size()>0){
			initTextView1(list);
			viewPager.setAdapter(adapter);
			mIndicator.setViewPager(viewPager);
			adapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
		}
	}

	/**
	 * @param list 勾选的
	 */
	private void getColumnedIds(ArrayList<Column> list) {
		// Joins the ids with commas and drops the trailing comma. For ids 5, 8 and 12 the buffer
		// holds "5,8,12," and ids becomes "5,8,12". An empty list leaves ids at its previous
		// value.
		StringBuffer tagsBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			int id=list.get(i).getId();
			tagsBuffer.append(id+",");
		}
		if(!TextUtils.isEmpty(tagsBuffer)){
			ids=tagsBuffer.toString();
			ids=ids.substring(0, ids.length()-1);
		}
	}

	private void initTextView1(ArrayList<Column> mlist) {
		if (mlist != null) {
			linLayout.removeAllViews();
			views = new ArrayList<View>();
			for (int i = 0; i < mlist.size(); i++) {
				Column column=mlist.get(i);
				// Each tab holds a title and an indicator image. Both are kept in the arrays by
				// index so setImageBackground can restyle them.
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.sub_have_top_item, null);
				TextView txtView = (TextView) v.findViewById(R.id.name);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				txtView.setText(column.getName());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				// The margins are raw pixels because LayoutParams margins are not scaled.
				layoutParams.rightMargin = 6;
				layoutParams.leftMargin = 6;
				linLayout.addView(v, layoutParams);
				toptitles[i] = txtView;
				topimgs[i] = img;
				views.add(v);
			}
			// Starts with the first tab highlighted, to match the pager being set to item 0.
			setImageBackground(0);
		}

	}

	private void setImageBackground(int selectItems) {
		// length becomes the width of the tab before the selected one, so scrolling back by that
		// much keeps the previous tab visible. If tab 2 starts at 300 and tab 1 is 120 wide, the
		// strip scrolls to 180. When the left edge is not past length, it scrolls to that left
		// edge. For position 0, length keeps its last value.
		if (selectItems >= 1) {
			length = views.get(selectItems - 1).getWidth();
		}
		scrollow2.scrollTo(
				linLayout.getChildAt(selectItems).getLeft() > length ? linLayout
						.getChildAt(selectItems).getLeft()
						- length
						: linLayout.getChildAt(selectItems).getLeft(), 0);
		// Only the selected tab shows its title and focused image. The others hide their titles.
		for (int i = 0; i < topimgs.length; i++) {
			if (i == selectItems) {
				topimgs[i].setBackgroundResource(R.drawable.page_indicator_focused);
				toptitles[i].setVisibility(View.VISIBLE);
			} else {
				topimgs[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				toptitles[i].setVisibility(View.GONE);
			}
		}
	}

	

	public class SubViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<Column> mList;
		public void setmList(List<Column> mList) {
			this.mList = mList;
		}
		public SubViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Page 0 gets flag 0 and the joined ids, and every other page gets flag 1. Each page
			// also gets its own column id.
			int columnId=mList.get(position).getId();
			Bundle data=new Bundle();
			Fragment fragment = new SubHaveListFragment();
			if (position == 0) {
				data.putString("ids", ids);
				data.putInt("flag", 0);
			} else {
				data.putInt("flag", 1);
			}
			data.putInt("columnId", columnId);
			fragment.setArguments(data);
			return fragment;
		}
		@Override
		public int getCount() {
			// Returns zero until setmList has supplied a list.
			return mList != null ?  mList.size(): 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	class MyListener implements View.OnClickListener {

		int index;

		public MyListener(int position) {
			super();
			// The stored page is one past the given position.
			index = position + 1;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_guanli:
		case R.id.sub_guanli_no:
			// Both manage buttons log the same tracking event and open the same activity.
			TrackEventHandler.trackEvent("", "管理", "我的订阅", context);
			Intent i = new Intent(getActivity(), MyPrefectureActivity.class);
			startActivity(i);
			break;

		case R.id.user_btn_no:
			Intent userin1 = new Intent(getActivity(), MyCenterActivity.class);
			startActivity(userin1);
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hook can be called before the view exists, so the isFirst flag guards it.
		if(isVisibleToUser && isFirst)
			ifRefreshUIData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isFirst)
			ifRefreshUIData();
	}

	/**
	 * <p>检查数据是否需要更新 并更新UI界面</p>
	 */
	private void ifRefreshUIData() {
		// Re-reads the database because subscriptions may have changed while another screen was
		// shown.
		refreshData();
		if (isHaveSubed) {
			// The fresh list gets the combined entry by the same rule as getSubedColumns, so the
			// two lists compare like with like.
			newList=subDao.queryAll();
			if(newList.size() > 1){
				Column column=new Column();
				column.setName("综合");
				newList.add(0,column);
			}
			// The pager is rebuilt only when the ordered ids differ. In the unsubscribed branch,
			// the top list is always fetched again.
			if (!equals(list, newList)) {
				getData();
			}
		} else {
			getNoSubedList();
		}
	}

	/**
	 * <p>判断两个数据集合的值是否相同</p>
	 * 
	 * @param listlast 第一个集合数据
	 * @param listnew  第二个集合数据
	 * @return true:相同 ; false: 不相同
	 */
	private boolean equals(ArrayList<Column> listlast, ArrayList<Column> listnew) {
		// Lists match only if neither is null, their sizes are equal and the ids match position by
		// position. For example, ids 0, 5, 8 against 0, 8, 5 gives false. Any exception also gives
		// false.
		boolean z = false;
		try {
			if (null != listlast && null != listnew) {
				if (listlast.size() == listnew.size()) {
					int i = 0;
					while (i < listlast.size()) {
						if (listlast.get(i).getId() != (listnew.get(i).getId())) {
							return false;
						}
						i++;
					}
					z = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			z = false;
		}
		return z;
	}

}
