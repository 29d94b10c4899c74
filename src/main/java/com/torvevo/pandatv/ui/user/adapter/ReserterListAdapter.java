/*
 * Builds the rows of a reminder list, one per reservation, showing title, date, formatted time and
 * channel name, plus cancel, delete and look buttons. The owning screen supplies the list, the
 * display mode and three click listeners shared by all rows; each button carries its row's
 * Reservation as its view tag so a listener can find it. In live mode, a row whose program date
 * falls before the first date from getSevenDate is drawn in the over colors with an overdue
 * marker. Recycled rows keep their original colors and background in the holder so non-overdue
 * rows can be restored.
 */
package com.torvevo.pandatv.ui.user.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Reservation;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.user.fragment.ReserterFragment;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.MyRotateTextView1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约提醒适配器
 */
public class ReserterListAdapter extends MyBaseAdapter {

	/**
	 * Backing list, shared by reference with the caller; notifyDataSetChangedById removes items
	 * from it directly.
	 */
	private List<Reservation> mlist;
	private View.OnClickListener onRemindCancle;
	private View.OnClickListener OnRemindLook;
	private View.OnClickListener OnRemindDelete;
	/**
	 * Display mode compared against ReserterFragment.TYPE_LOOK and TYPE_LIVE in getView; any other
	 * value leaves button visibility as the layout or a recycled row left it.
	 */
	private int type;

	public ReserterListAdapter(Context context) {
		super(context);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOnRemindCancle(View.OnClickListener onRemindCancle) {
		this.onRemindCancle = onRemindCancle;
	}

	public void setOnRemindLook(View.OnClickListener onRemindLook) {
		OnRemindLook = onRemindLook;
	}

	public void setOnRemindDelete(View.OnClickListener onRemindDelete) {
		OnRemindDelete = onRemindDelete;
	}

	public void setMlist(List<Reservation> mlist) {
		this.mlist = mlist;
	}

	/**
	 * A list that has not been set counts as empty, so the list view shows its empty view instead
	 * of calling getView.
	 */
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();

	}

	@Override
	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	/**
	 * The id is the position, so ids shift when an item is removed.
	 */
	@Override
	public long getItemId(int position) {
		return mlist == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Reservation reservation = mlist.get(position);
		ViewHoder mViewHoder = null;
		// On first inflation, the default title and channel colors and the right background are
		// captured before any overdue styling touches them.
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.remind_list_item_layout,
					null);
			mViewHoder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_remind_title);
			mViewHoder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
			mViewHoder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			mViewHoder.tvChannelName = (TextView) convertView
					.findViewById(R.id.tv_remind_channel_name);
			mViewHoder.tvRemindCancle = (TextView) convertView
					.findViewById(R.id.tv_item_cancel);
			mViewHoder.tvReminDelete = (TextView) convertView
					.findViewById(R.id.tv_item_delete);
			mViewHoder.tvReminLook = (TextView) convertView
					.findViewById(R.id.tv_item_look);
			mViewHoder.tvOvedue = (MyRotateTextView1) convertView
					.findViewById(R.id.tv_overdue);
			mViewHoder.relRightBg = (RelativeLayout) convertView
					.findViewById(R.id.rel_right_bg);
			mViewHoder.titleColors = mViewHoder.tvTitle.getTextColors();
			mViewHoder.channelNameColors = mViewHoder.tvChannelName.getTextColors();
			mViewHoder.rightBg = mViewHoder.relRightBg.getBackground();
			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}

		mViewHoder.tvTitle.setText(reservation.getReservationtitle());
		mViewHoder.tvDay.setText(reservation.getProgramDate());
		mViewHoder.tvTime.setText(Utils.formatDataHm(reservation
				.getReservationtime()));
		mViewHoder.tvChannelName.setText(reservation.getChannelName());
		// The tag is set again on every bind, so a recycled button always hands its listener the
		// reservation now shown in that row.
		mViewHoder.tvRemindCancle.setTag(reservation);
		mViewHoder.tvRemindCancle.setOnClickListener(onRemindCancle);
		mViewHoder.tvReminDelete.setTag(reservation);
		mViewHoder.tvReminDelete.setOnClickListener(OnRemindDelete);
		mViewHoder.tvReminLook.setTag(reservation);
		mViewHoder.tvReminLook.setOnClickListener(OnRemindLook);

		if (type == ReserterFragment.TYPE_LOOK) {
			mViewHoder.tvRemindCancle.setVisibility(View.VISIBLE);
			mViewHoder.tvReminDelete.setVisibility(View.GONE);
		} else if (type == ReserterFragment.TYPE_LIVE) {
			// Overdue means the program date, as converted by Utils.getLongTime, is earlier than
			// seven days before now; for example, if now is the 10th at 15:00, anything before the
			// 3rd at 15:00 is overdue.
			if (Utils.getLongTime(reservation.getProgramDate()) < getSevenDate()
					.get(0).getTime()) {
				mViewHoder.tvTitle.setTextColor(context.getResources()
						.getColor(R.color.remind_list_item_over_title_color));
				mViewHoder.tvChannelName.setTextColor(context.getResources()
						.getColor(R.color.remind_list_item_over_title_color));
				mViewHoder.relRightBg.setBackgroundDrawable(new ColorDrawable(context.getResources()
						.getColor(R.color.remind_list_item_over_color)));
				mViewHoder.tvReminLook.setVisibility(View.GONE);
				mViewHoder.tvOvedue.setVisibility(View.VISIBLE);
			} else {
				// Restores the captured originals, because a recycled view may still carry the
				// colors of an earlier overdue row.
				mViewHoder.tvTitle.setTextColor(mViewHoder.titleColors);
				mViewHoder.tvChannelName.setTextColor(mViewHoder.channelNameColors);
				mViewHoder.relRightBg.setBackgroundDrawable(mViewHoder.rightBg);
				mViewHoder.tvOvedue.setVisibility(View.GONE);
				mViewHoder.tvReminLook.setVisibility(View.VISIBLE);
			}
			mViewHoder.tvReminDelete.setVisibility(View.VISIBLE);
			mViewHoder.tvRemindCancle.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Removes by equality from the shared list and redraws; a reservation not in the list leaves
	 * it unchanged.
	 */
	public void notifyDataSetChangedById(Reservation mRemind) {
		mlist.remove(mRemind);
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views and its original styling so that findViewById runs once per
	 * inflated row.
	 */
	class ViewHoder {
		private TextView tvTitle;
		private TextView tvDay;
		private TextView tvTime;
		private TextView tvChannelName;
		private TextView tvRemindCancle;
		private TextView tvReminLook;
		private TextView tvReminDelete;
		private MyRotateTextView1 tvOvedue;
		private RelativeLayout relRightBg;
		private ColorStateList titleColors;
		private ColorStateList channelNameColors;
		private Drawable rightBg;
	}

	/**
	 * 获取从七天前到今天的日期
	 * 
	 * @return
	 */
	public static List<Date> getSevenDate() {
		// Moves back eight days and then forward one day per step eight times, so the list holds
		// eight dates from seven days ago up to now, each at the current time of day; if the 10th
		// at 15:00 is now, it runs from the 3rd to the 10th, both at 15:00.
		List<Date> dates = null;
		try {
			Date dat = new Date(System.currentTimeMillis());
			Calendar cd = Calendar.getInstance();
			cd.setTime(dat);
			cd.add(Calendar.DATE, -8);// 天数
			dates = new ArrayList<Date>();
			for (int i = 0; i < 8; i++) {
				cd.add(Calendar.DATE, 1);// 天数
				dates.add(cd.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, null is returned instead of a partly filled list.
			dates = null;
		}
		return dates;
	}

}
