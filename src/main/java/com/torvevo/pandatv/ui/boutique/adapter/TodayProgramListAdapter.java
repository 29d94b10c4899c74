/*
 * Binds a day's program schedule into list rows showing start and end time, program and channel
 * name, and an image. getItemViewType sorts each program into watchable, live or upcoming, and
 * getView switches on that type to choose which control the row shows and its colours. For
 * upcoming programs it also asks RemindHandler whether a reminder already exists. The caller sets
 * the click listeners, which are attached to the controls of every bound row. Each control is
 * tagged with its Program, so a single listener can find the program that was clicked.
 */
package com.torvevo.pandatv.ui.boutique.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.handler.RemindHandler;

import java.util.List;

public class TodayProgramListAdapter extends MyBaseAdapter {

	private List<Program> list;
	/**
	 * The look, playing and reservation listeners go to the look button, the playing label and the
	 * remind button respectively.
	 */
	private View.OnClickListener onClickLook, onClickPlaying, onClickReservation;
	/**
	 * Queried by program id to choose the remind button's label and background.
	 */
	private RemindHandler remindHandler;
	private final static int TYPE_LOOK = 0;// 已播出，可观看
	private final static int TYPE_LIVE = 1;// 直播
	private final static int TYPE_REVIEW = 2;// 未播出，可提醒

	public TodayProgramListAdapter(Context context, RemindHandler remindHandler) {
		super(context);
		this.remindHandler = remindHandler;
	}

	public void setList(List<Program> list) {
		this.list = list;
	}

	public android.view.View.OnClickListener getOnClickLook() {
		return onClickLook;
	}

	public void setOnClickLook(android.view.View.OnClickListener onClickLook) {
		this.onClickLook = onClickLook;
	}

	public android.view.View.OnClickListener getOnClickPlaying() {
		return onClickPlaying;
	}

	public void setOnClickPlaying(android.view.View.OnClickListener onClickPlaying) {
		this.onClickPlaying = onClickPlaying;
	}

	public android.view.View.OnClickListener getOnClickReservation() {
		return onClickReservation;
	}

	public void setOnClickReservation(android.view.View.OnClickListener onClickReservation) {
		this.onClickReservation = onClickReservation;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Empties the list passed to setList, since the adapter keeps that same object.
	 */
	public void clearList() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is computed from the same program fetched on the next line. Both calls need the
		// list to be set and the position to be in range.
		int getType = getItemViewType(position);
		Program program = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.newdate_program_list_item, null);
			holder.tvPprogramName = (TextView) convertView.findViewById(R.id.tv_program_title);
			
			holder.tvChannelName = (TextView) convertView.findViewById(R.id.tv_program_name);
			
			holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_icon_program_cap);
			holder.ivImageRLine = (ImageView) convertView.findViewById(R.id.iv_right_green_line);
			holder.tvPlaying = (TextView) convertView.findViewById(R.id.tv_playing);
			holder.btnLook = (Button) convertView.findViewById(R.id.btn_look);
			holder.btnRemind = (Button) convertView.findViewById(R.id.btn_remind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvStartTime.setText(formatTime(program.getStartTime()));
		holder.tvEndTime.setText(formatTime(program.getEndTime()));
		holder.tvPprogramName.setText(program.getProgramName());
		holder.tvChannelName.setText(program.getChannelName());

		imageLoader.displayImage(program.getImageUrl(), holder.ivLogo, optionsNoEmpty,
				new AnimateFirstDisplayListener());

		// Tags and listeners are reapplied on every bind because a recycled row still carries the
		// previous program.
		holder.btnLook.setTag(program);
		holder.btnRemind.setTag(program);
		holder.tvPlaying.setTag(program);
		holder.btnLook.setOnClickListener(onClickLook);
		holder.tvPlaying.setOnClickListener(onClickPlaying);
		holder.btnRemind.setOnClickListener(onClickReservation);
		
		// Each case sets the visibility of all three controls and the green line, so a recycled
		// row does not keep the previous type's state.
		switch (getType) {
		case TYPE_LOOK:
			holder.tvPprogramName.setTextColor(context.getResources().getColor(R.color.title_black));
			holder.btnLook.setVisibility(View.VISIBLE);
			holder.tvPlaying.setVisibility(View.GONE);
			holder.btnRemind.setVisibility(View.GONE);
			holder.ivImageRLine.setVisibility(View.GONE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			break;
		case TYPE_LIVE:
			holder.tvPprogramName.setTextColor(context.getResources().getColor(R.color.title_black));
			holder.tvPlaying.setVisibility(View.VISIBLE);
			holder.btnRemind.setVisibility(View.GONE);
			holder.btnLook.setVisibility(View.GONE);
			holder.ivImageRLine.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.live_item_color));
			break;
		case TYPE_REVIEW:
			holder.tvPprogramName.setTextColor(context.getResources().getColor(R.color.day_item_program_color_grey));
			holder.btnRemind.setVisibility(View.VISIBLE);
			holder.tvPlaying.setVisibility(View.GONE);
			holder.btnLook.setVisibility(View.GONE);
			holder.ivImageRLine.setVisibility(View.GONE);
			// Shows "已提醒" (reminded) on a grey background when a reminder exists for this program
			// id, otherwise "提醒我" (remind me) on red.
			if (remindHandler.exist(program.getProgramId())) {
				holder.btnRemind.setText("已提醒");
				holder.btnRemind.setBackground(context.getResources().getDrawable(R.drawable.shape_round_corner_gery));
			} else {
				holder.btnRemind.setText("提醒我");
				holder.btnRemind.setBackground(context.getResources().getDrawable(R.drawable.shape_round_corner_red));
			}
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Holds the row's views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		private TextView tvStartTime, tvEndTime, tvPlaying, tvPprogramName, tvChannelName;
		private ImageView ivLogo, ivImageRLine;
		private Button btnLook, btnRemind;
	}

	/**
	 * Cuts the time at its last colon, so "19:30:00" becomes "19:30" and "19:30" becomes "19". A
	 * null or empty time gives an empty string.
	 */
	private String formatTime(String time) {
		String resultTime = "";
		if (!TextUtils.isEmpty(time)) {
			resultTime = time.substring(0, time.lastIndexOf(":"));
		}
		return resultTime;
	}

	@Override
	public int getItemViewType(int position) {
		// Unplayed takes priority over playing. A program that is neither is treated as already
		// aired and watchable.
		int result = TYPE_LOOK;
		Program mProgram = list.get(position);
		if (mProgram.isUnplayProgram()) {
			result = TYPE_REVIEW;
		} else {
			if (mProgram.isPlaying()) {
				result = TYPE_LIVE;
			}
		}
		return result;
	}

}
