/*
 * Binds a day's programmes to list rows and gives each row one of three looks: a reminder button
 * for a future programme, a playing or played mark for the current one, and a watch-again button
 * for a past one. getItemViewType picks the look from the programme's date and play state, and
 * getView applies it. getView highlights a row from isLiveFlag, from flagreview together with
 * currentPosition, or from a matching programid. Row buttons carry their Program as the view tag
 * and call listeners supplied from outside, and the reminder state is read from AppointDao each
 * time a row is bound.
 */
package com.torvevo.pandatv.ui.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.database.AppointDao;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.live.LiveActivity;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

public class LivePlaylistAdapter extends MyBaseAdapter {

	/**
	 * Row looks returned by getItemViewType; TYPE_LOOK (0) is the default when neither of the
	 * other cases applies.
	 */
	private static final int TYPE_LIVE = 1;
	private static final int TYPE_LOOK = 0;
	private static final int TYPE_REVIEW = 2;
	
	private int isLiveFlag=0;//是否当前处在直播列表
	private AppointDao mAppointDao;
	/**
	 * Only when this is 1 does currentPosition choose the highlighted past row.
	 */
	private int flagreview =0;
	/**
	 * Compared with the row index being bound; the initial -1 matches no row.
	 */
	public int currentPosition =-1;//是否是当前节目在section改变标志
	private List<Program> programs;
		
	/**
	 * When set, the past row with this id is drawn as playing, regardless of flagreview.
	 */
	private String programid;
	
	public LivePlaylistAdapter(Context context) {
		super(context);
		mAppointDao = new AppointDao(context);
	}
	
	public void setFlagreview(int flagreview) {
		this.flagreview = flagreview;
	}

	public void setIsLiveFlag(int isLiveFlag) {
		this.isLiveFlag = isLiveFlag;
	}

	
	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * The list is kept by reference, so clearList() also empties the caller's list.
	 */
	public void setList(List<Program> list){
		programs=list;
	}
	private View.OnClickListener onClickLook;
	private View.OnClickListener onClickPlaying;
	private View.OnClickListener onClickReservation;
	
	
	public View.OnClickListener getOnClickLook() {
		return onClickLook;
	}
	public void setOnClickLook(View.OnClickListener onClickLook) {
		this.onClickLook = onClickLook;
	}
	public View.OnClickListener getOnClickPlaying() {
		return onClickPlaying;
	}
	public void setOnClickPlaying(View.OnClickListener onClickPlaying) {
		this.onClickPlaying = onClickPlaying;
	}
	public View.OnClickListener getOnClickReservation() {
		return onClickReservation;
	}
	public void setOnClickReservation(View.OnClickListener onClickReservation) {
		this.onClickReservation = onClickReservation;
	}
	
	@Override
	public int getCount() {
		return (programs==null) ? 0:programs.size();
	}
	
	public void clearList(){
		if(programs!=null)
			programs.clear();
	}

	@Override
	public Object getItem(int position) {
		return (programs==null) ? null:programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their holder and keep the previous row's state, so every visibility,
		// text and background that varies must be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.live_tv_program_item_bottem, null);
			holder.tvProgramName = (TextView) convertView
					.findViewById(R.id.tv_program_title);
			holder.tvStartTime = (TextView) convertView
					.findViewById(R.id.tv_start_time);
			holder.ivLogo = (View) convertView
					.findViewById(R.id.iv_icon_program_cap);
			holder.tvPlayed = (TextView) convertView
					.findViewById(R.id.tv_played);
			holder.tvPlaying = (TextView) convertView
					.findViewById(R.id.tv_playing);
			holder.btnLook = (Button) convertView.findViewById(R.id.btn_look);
			holder.btnRemind = (Button) convertView
					.findViewById(R.id.btn_remind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Program program = programs.get(position);
		// Stores the row index in the Program, so listeners that read the tag also get the
		// position.
		program.setIndex(position);
		
		holder.tvStartTime.setText(program.getStartTime());
		holder.tvProgramName.setText(program.getProgramName());

		// Click listeners find their programme through the clicked view's tag.
		holder.btnLook.setTag(program);
		holder.btnRemind.setTag(program);
		holder.tvPlayed.setTag(program);

		holder.btnLook.setOnClickListener(onClickLook);
		holder.tvPlayed.setOnClickListener(onClickPlaying);
		holder.btnRemind.setOnClickListener(onClickReservation);

		// Reset to gray first; only the highlighted cases below switch it to green.
		holder.ivLogo.setBackgroundResource(R.drawable.gray_point);
		
		int getType=getItemViewType(position);
		//切换右侧改变样式
		switch (getType) {
		case TYPE_REVIEW: // 预约（未来） 
			// 显示预约
			holder.btnRemind.setVisibility(View.VISIBLE);
			// 隐藏已播、可看以及正在播放
			holder.tvPlayed.setVisibility(View.GONE);
			holder.btnLook.setVisibility(View.GONE);
			holder.tvPlaying.setVisibility(View.GONE);

			long million = program.getStartTimeFormatMS();
			// If a reminder is saved for this channel and start time (in milliseconds), the button
			// turns grey and reads "已提醒".
			int count = mAppointDao.getCount(program.getChannelId(), million);
			if (count > 0) {// 如果数据库存在
				holder.btnRemind.setText("已提醒");
				holder.btnRemind.setBackground(context.getResources()
						.getDrawable(R.drawable.shape_round_corner_gery));
			} else {
				holder.btnRemind.setText("提醒我");
				holder.btnRemind.setBackground(context.getResources()
						.getDrawable(R.drawable.shape_round_corner_red));
			}
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			break;
		case TYPE_LIVE:
			// The row shows as playing only when this adapter's flag equals the static flag on
			// LiveActivity; otherwise it shows the played label.
			if(isLiveFlag==LiveActivity.isLiveFlag)
			{
				holder.tvPlayed.setVisibility(View.GONE);
				holder.tvPlaying.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.guanzhu_grey));
				holder.ivLogo.setBackgroundResource(R.drawable.green_point);
			}
			else
			{
				holder.tvPlayed.setVisibility(View.VISIBLE);
				holder.tvPlaying.setVisibility(View.GONE);
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.ivLogo.setBackgroundResource(R.drawable.gray_point);
			}
			
			holder.btnRemind.setVisibility(View.GONE);
			holder.btnLook.setVisibility(View.GONE);
			break;
		case TYPE_LOOK: // 回看（过去）
			// For example, with flagreview 1 and currentPosition 3, only row 3 is highlighted;
			// with any other flagreview, every past row shows the watch button.
			if(flagreview == 1){
				if(currentPosition == position){
					holder.btnLook.setVisibility(View.GONE);
					holder.tvPlaying.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(context.getResources()
							.getColor(R.color.guanzhu_grey));
					holder.ivLogo.setBackgroundResource(R.drawable.green_point);
				}else{
					holder.btnLook.setVisibility(View.VISIBLE);
					holder.tvPlaying.setVisibility(View.GONE);
					convertView.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
					holder.ivLogo.setBackgroundResource(R.drawable.gray_point);
				}
			}else{
				holder.btnLook.setVisibility(View.VISIBLE);
				holder.tvPlaying.setVisibility(View.GONE);
				convertView.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				holder.ivLogo.setBackgroundResource(R.drawable.gray_point);
			}

			// Applied after the flagreview branch, so a programid match overrides that branch's
			// result.
			if(!TextUtils.isEmpty(programid)){
				if(programid.equals(program.getProgramId())){
					holder.btnLook.setVisibility(View.GONE);
					holder.tvPlaying.setVisibility(View.VISIBLE);
					convertView.setBackgroundColor(context.getResources().getColor(R.color.guanzhu_grey));
					holder.ivLogo.setBackgroundResource(R.drawable.green_point);
				}
			}
			holder.tvPlayed.setVisibility(View.GONE);
			holder.btnRemind.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Starts as TYPE_LOOK; a programme can become review or live only when compareDate with
		// today's date returns false.
		int type =0;
		try {
			Program program=programs.get(position);
			//非同一天的处理方式
			if (!Utils.compareDate(program.getProgramDate(),Utils.getDateOfNow())) {
				if(program.isUnplayProgram()){
					type = TYPE_REVIEW;//预约
				}else if(program.isPlaying()){
					type = TYPE_LIVE;//直播 直播时通过isLiveFlag 判断
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = super.getItemViewType(position);
		}
		return type;
	}
	
	class ViewHolder {
		private TextView tvProgramName;
		private TextView tvStartTime;
		private View ivLogo;
		private TextView tvPlayed;
		private TextView tvPlaying;
		private Button btnLook;
		private Button btnRemind;
	}

}
