/*
 * Binds one list row per Column, with an optional header view that takes position 0 while it is
 * visible and shifts every row index down by one. Each row shows the column's name, description,
 * image, a subscription state looked up in ColumnSubDao and a VIP badge. It then lays out the
 * column's contents in one of three ways, chosen by clunmType and isXmyyColumn: a three-column
 * grid, a cover flow with a dot gallery, or a two-column grid. The DAO, width, icon adapter and
 * listeners come from setters and are read on each bind, so they must be set before the list first
 * draws rows. Click handlers receive the Column through view tags.
 */
package com.torvevo.pandatv.ui.boutique.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.boutique.fancycoverflow.FancyCoverFlow;
import com.torvevo.pandatv.ui.boutique.movietype.adapter.BoutiqueCoverFloawAdapater;
import com.torvevo.pandatv.ui.boutique.movietype.adapter.ContentMovieGridViewAdapter;
import com.torvevo.pandatv.ui.boutique.movietype.adapter.ConverFloawIconAdapter;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.MyGridView;

import java.util.List;

public class BoutiContentBaseAdapter extends MyBaseAdapter implements
		ImageLoaderInterface {
	/**
	 * Held by reference: removeContentList clears this same list object, so the list passed to
	 * setMlist is emptied as well.
	 */
	private List<Column> columns;
	private View mTopView;
	private ColumnSubDao mColumnSubDao;
	private View.OnClickListener mMoreClick;
	private View.OnClickListener mSubClick, onGridItemClick;
	private ContentGridViewAdapter mGridViewAdapter;
	private ConverFloawIconAdapter mFloawIconAdapter;
	private AdapterView.OnItemClickListener OnItemClickMovieVip;
	private AdapterView.OnItemSelectedListener mItemSelectedListener;
	/**
	 * width is the row width in pixels from setWidth; width_item and width_height are recomputed
	 * on every bind from it and hold only the last row's tile size.
	 */
	private int width, width_item, width_height;
	/**
	 * 2 selects the three-column grid or cover flow layout; any other value, including the default
	 * 0, gives the two-column grid.
	 */
	private int clunmType = 0;
	private Context mContext;

	public BoutiContentBaseAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setmGridViewAdapter(ContentGridViewAdapter mGridViewAdapter) {
		this.mGridViewAdapter = mGridViewAdapter;
	}

	public void setmFloawIconAdapter(ConverFloawIconAdapter mFloawIconAdapter) {
		this.mFloawIconAdapter = mFloawIconAdapter;
	}

	public void setClunmType(int clunmType) {
		this.clunmType = clunmType;
	}

	public void setOnGridItemClick(View.OnClickListener onGridItemClick) {
		this.onGridItemClick = onGridItemClick;
	}

	public void setOnItemClickMovieVip(
			AdapterView.OnItemClickListener onItemClickMovieVip) {
		OnItemClickMovieVip = onItemClickMovieVip;
	}

	public void setmItemSelectedListener(
			AdapterView.OnItemSelectedListener mItemSelectedListener) {
		this.mItemSelectedListener = mItemSelectedListener;
	}

	public void setmMoreClick(View.OnClickListener mMoreClick) {
		this.mMoreClick = mMoreClick;
	}

	public View.OnClickListener getmSubClick() {
		return mSubClick;
	}

	public void setmSubClick(View.OnClickListener mSubClick) {
		this.mSubClick = mSubClick;
	}

	public void setmTopView(View mTopView) {
		this.mTopView = mTopView;
	}

	public void setmColumnSubDao(ColumnSubDao mColumnSubDao) {
		this.mColumnSubDao = mColumnSubDao;
	}

	public void setMlist(List<Column> mlist) {
		this.columns = mlist;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void removeContentList() {
		if (columns != null) {
			columns.clear();
		}
	}

	@Override
	public int getCount() {
		if (columns == null) {
			return 0;
		}
		int i = columns.size();
		// Adds one slot for the header only while it is visible, e.g. 4 columns give 5 rows with
		// the header shown and 4 with it hidden or gone; a missing list counts as empty.
		if (mTopView != null && mTopView.getVisibility() == View.VISIBLE) {
			return columns.size() + 1;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		// 头部视图可见时占据第一个位置
		return columns.get(mTopView != null
				&& mTopView.getVisibility() == View.VISIBLE ? position - 1
				: position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions with the header slot included, so a column's id changes when the
		// header is shown or hidden.
		return columns == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = position;
		// While the header is visible, position 0 is the header itself and position n maps to
		// column n - 1.
		if (mTopView != null && mTopView.getVisibility() == View.VISIBLE) {
			if (position == 0) {
				return mTopView;
			} else {
				index = position - 1;
			}
		}

		final Column column = columns.get(index);
		List<Content> contents = columns.get(index).getContentList();
		boolean isXmyy = column.isXmyyColumn();
		ViewHolder viewHolder;
		// The list can hand the header back as a recycled view, but it is not a row layout, so a
		// fresh row is inflated instead of reusing it.
		if ((convertView == null) || (convertView == mTopView)) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.buetique_content_listsecond_item, null);
			viewHolder.myGridView = (MyGridView) convertView
					.findViewById(R.id.buetique_gridview);
			viewHolder.tvMore = (TextView) convertView.findViewById(R.id.more);
			viewHolder.tvSub = (TextView) convertView.findViewById(R.id.sub);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.intro);
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.ivSubState = (ImageView) convertView
					.findViewById(R.id.sub_state);
			viewHolder.iconVip = (ImageView) convertView
					.findViewById(R.id.icon_vip);
			viewHolder.lineanr_vip = (RelativeLayout) convertView
					.findViewById(R.id.lineanr_vip);
			viewHolder.mCoverFlow = (FancyCoverFlow) convertView
					.findViewById(R.id.fancyCoverFlow);
			viewHolder.mCoverFlowIcon = (Gallery) convertView
					.findViewById(R.id.fancyCoverFlow_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 是否显示描述和图片
		viewHolder.tvTitle.setTag(column.getName());
		if (TextUtils.isEmpty(column.getDesc())) {
			viewHolder.tvInfo.setVisibility(View.GONE);
		} else {
			viewHolder.tvInfo.setTag(column.getDesc());
			viewHolder.tvInfo.setVisibility(View.VISIBLE);
		}
		viewHolder.ivImage.setTag(column.getImgUrl());

		// Each tag was just set from the same value, so these checks pass whenever the value is
		// non-null; a null name or image URL leaves the tag null and skips the write.
		if (viewHolder.tvTitle.getTag() != null
				&& viewHolder.tvTitle.getTag().equals(column.getName())) {
			viewHolder.tvTitle.setText(column.getName());
		}
		if (viewHolder.tvInfo.getTag() != null
				&& viewHolder.tvInfo.getTag().equals(column.getDesc())) {
			viewHolder.tvInfo.setText(column.getDesc());
		}
		if (viewHolder.ivImage.getTag() != null
				&& viewHolder.ivImage.getTag().equals(column.getImgUrl())) {
			imageLoader.displayImage(column.getImgUrl(), viewHolder.ivImage,
					optionsNoEmpty, new AnimateFirstDisplayListener());
		}

		// A stored record for the column id marks it subscribed; mColumnSubDao is queried on every
		// bind, so setmColumnSubDao must be called before rows are drawn.
		if (mColumnSubDao.queryOne(column.getId()) != null) {
			viewHolder.ivSubState.setBackgroundResource(R.drawable.follow_subed_state);
			viewHolder.tvSub.setText("已订阅");
		} else {
			viewHolder.ivSubState.setBackgroundResource(R.drawable.follow_sub_state);
			viewHolder.tvSub.setText("订阅");
		}

		if(column.isVipColumn()){
			viewHolder.iconVip.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iconVip.setVisibility(View.GONE);
		}

		// 显示列表内容（三列网格或封面流／两列网格）
		if (clunmType == 2) {
			// With clunmType 2, ordinary columns get a three-column grid of 3:4 tiles and
			// isXmyyColumn columns get the cover flow.
			if (!isXmyy) {
				viewHolder.myGridView.setVisibility(View.VISIBLE);
				viewHolder.lineanr_vip.setVisibility(View.GONE);
				viewHolder.myGridView.setNumColumns(3);
				if (Utils.NonNull(contents)) {
					// This local adapter shadows the field of the same name.
					ContentMovieGridViewAdapter mGridViewAdapter = new ContentMovieGridViewAdapter(
							context);
					// Three tiles and four 8dp gaps share the width, and height is 4/3 of tile
					// width: if width is 1080 and 8dp is 24px, tiles are (1080 - 96) / 3 = 328
					// wide and 328 * 4 / 3 = 437 tall, truncating.
					width_item = (width - Utils.Dp2Px(mContext, 8) * 4) / 3;
					width_height = width_item * 4 / 3;
					mGridViewAdapter.setItem_height(width_height);
					mGridViewAdapter.setCoulmnType(clunmType);
					mGridViewAdapter.setOnGridItemClick(onGridItemClick);
					mGridViewAdapter.setList(contents);
					viewHolder.myGridView.setAdapter(mGridViewAdapter);
				} else {
					// Clears any adapter left from a recycled row so an empty column shows no
					// tiles from another column.
					viewHolder.myGridView.setAdapter(null);
				}
			} else {
				if (Utils.NonNull(contents)) {
					// The cover flow block is made visible only when the column has contents.
					viewHolder.lineanr_vip.setVisibility(View.VISIBLE);
				}
				viewHolder.myGridView.setVisibility(View.GONE);
				// 设置数据并应用到CoverFlow
				BoutiqueCoverFloawAdapater mCoverFlowAdapter = new BoutiqueCoverFloawAdapater(
						context);
				mCoverFlowAdapter.setmOnClickImages(onGridItemClick);
				mCoverFlowAdapter.setmList(contents);
				viewHolder.mCoverFlow.setGravity(Gravity.CENTER);
				viewHolder.mCoverFlow.setAdapter(mCoverFlowAdapter);
				viewHolder.mCoverFlow
						.setUnselectedAlpha((float) 1);
				viewHolder.mCoverFlow
						.setUnselectedSaturation((float) 0);
				viewHolder.mCoverFlow
						.setUnselectedScale((float) 0.5);
				viewHolder.mCoverFlow.setSpacing(-60);
				viewHolder.mCoverFlow.setMaxRotation(0);
				viewHolder.mCoverFlow
						.setScaleDownGravity((float) 0.5);
				viewHolder.mCoverFlow.setActionDistance(Integer.MAX_VALUE);
				viewHolder.mCoverFlow.setOnItemClickListener(OnItemClickMovieVip);
				viewHolder.mCoverFlow.setOnItemSelectedListener(mItemSelectedListener);

				// 默认选择中间那个item
				int coutClunm = contents.size();
				// Picks the middle item, or for an even count the lower of the two middle ones: 5
				// items select index 2, 4 items select index 1.
				int seletion = coutClunm / 2;
				if (coutClunm % 2 == 0) {
					seletion = seletion - 1;
				}
				viewHolder.mCoverFlow.setSelection(seletion);

				// 设置底部icon数据并应用到Gallery
				mFloawIconAdapter.setAlbumId(seletion);
				// The dot gallery gets the same starting index and the item count; the one
				// mFloawIconAdapter from setmFloawIconAdapter is handed to every cover flow row,
				// so it must be set beforehand and holds the values of the last row bound.
				mFloawIconAdapter.setmList(coutClunm);
				viewHolder.mCoverFlowIcon.setAdapter(mFloawIconAdapter);
			}
		} else {
			viewHolder.myGridView.setVisibility(View.VISIBLE);
			viewHolder.lineanr_vip.setVisibility(View.GONE);
			viewHolder.myGridView.setNumColumns(2);
			// Each two-column row gets its own adapter, as the three-column rows do, so a grid on
			// screen keeps its column when another row is bound. Tiles are sized as the fragment
			// sizes them: two per row with three 8dp gaps, 16:9.
			ContentGridViewAdapter mGridViewAdapter = new ContentGridViewAdapter(context);
			// Example: width 1080 with 8dp as 24px gives (1080 - 72) / 2 = 504 wide tiles and 504
			// * 9 / 16 = 283 tall.
			width_item = (width - Utils.Dp2Px(mContext, 8) * 3) / 2;
			mGridViewAdapter.setItem_height(width_item * 9 / 16);
			mGridViewAdapter.setOnItemclick(onGridItemClick);
			mGridViewAdapter.setClunmType(clunmType);
			// This branch does not check contents first, so an empty or missing list is left to
			// ContentGridViewAdapter, whose getCount treats null as zero.
			mGridViewAdapter.setList(column.getContentList());
			viewHolder.myGridView.setAdapter(mGridViewAdapter);
		}

		// The Column rides on the tags so mMoreClick and mSubClick can tell which row was tapped;
		// listeners are reassigned on every bind, so a later setter takes effect as rows are
		// redrawn.
		viewHolder.tvMore.setTag(column);
		viewHolder.ivSubState.setTag(column);
		viewHolder.tvMore.setOnClickListener(mMoreClick);
		viewHolder.ivSubState.setOnClickListener(mSubClick);

		return convertView;
	}

	/**
	 * Caches the row's child views on the row's tag so a recycled row skips findViewById; one
	 * holder serves both the grid and the cover flow layouts, whichever is visible.
	 */
	class ViewHolder {
		// 更多、标题、订阅、描述
		private TextView tvMore, tvTitle, tvSub, tvInfo;
		// 图片/订阅图标/VIP图标
		private ImageView ivImage, ivSubState, iconVip;
		// 内容网格
		private MyGridView myGridView;
		// 动态封面
		private RelativeLayout lineanr_vip;
		private FancyCoverFlow mCoverFlow;
		// 底部圆点导航
		private Gallery mCoverFlowIcon;
	}

}
