/*
 * Shows today's programme schedule in a pull-to-refresh list, under a header with today's date and
 * weekday. loadData fetches the schedule through Api on create and on each pull. It parses the
 * schedule for today's date, reorders it into review, playing and unplay groups, and scrolls to
 * the first playing entry. The adapter's three callbacks either open the live screen for a program
 * or channel, or toggle a reminder through a RemindHandler shared with the adapter.
 */
package com.torvevo.pandatv.ui.boutique;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.bean.Reservation;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.boutique.adapter.TodayProgramListAdapter;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.RemindHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.CustomPullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日节目单列表
 * 
 */
@ContentView(R.layout.activity_today_program_list)
public class TodayProgramListActivity extends BaseActivity {

	@ViewInject(R.id.tv_week)
	private TextView tvWeek;
	@ViewInject(R.id.tv_Date)
	private TextView tvDate;
	// 显示节目单的listview
	@ViewInject(R.id.lv_newdate_program)
	private CustomPullToRefreshListView listView;

	/**
	 * Shown only when a successful fetch yields no programs; hidden again at the start of every
	 * request.
	 */
	@ViewInject(R.id.empty_layout)
	private View emptyLayout;

	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;

	@ViewInject(R.id.hint_text)
	private TextView hintText;

	private TodayProgramListAdapter programListAdapter;

	private Context context;
	/**
	 * One instance is handed to the adapter and also used by the reminder click, so both work with
	 * the same handler.
	 */
	private RemindHandler remindHandler;

	/**
	 * Pulling the list reruns loadData; onRefreshComplete in both the success and failure
	 * callbacks stops the refresh indicator.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "今日节目单");
	}

	/**
	 * 初始化
	 */
	private void init() {
		context = this;
		remindHandler = new RemindHandler(getApplicationContext());
		programListAdapter = new TodayProgramListAdapter(context, remindHandler);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setAdapter(programListAdapter);
		hintText.setText("今日没有节目单");

		// The header date and weekday are set once here; refreshes do not update them.
		String strDate = Utils.getDateOfNowStylebackslash();
		String strWeek = Utils.getWeek();
		tvDate.setText(strDate);
		tvWeek.setText(strWeek);

		// 点击观看
		programListAdapter.setOnClickLook(new OnClickLook());
		// 点击正在直播
		programListAdapter.setOnClickPlaying(new OnClickPlaying());
		// 点击提醒我
		programListAdapter.setOnClickReservation(new OnClickReservation());
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		Api.getTodaySchedule(new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				emptyLayout.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				progress.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// Parsing is given today's date. sort runs before the null check because it
				// returns null or single-entry lists unchanged.
				List<Program> programs = JsonParser.parserJsongetTodaySchedule(
						resp.result, Utils.getDateOfNow());
				programs = sort(programs);
				if (Utils.NonNull(programs)) {
					// The index is taken from the sorted list, so the selection matches the rows
					// the adapter will show; only the first playing program counts.
					for (int i = 0; i < programs.size(); i++) {
						if (programs.get(i).isPlaying()) {
							((ListView) listView.getRefreshableView()).setSelection(i);
							break;
						}
					}
					programListAdapter.setList(programs);
					programListAdapter.notifyDataSetChanged();
				} else emptyLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the empty layout stays hidden and the adapter keeps whatever list it
				// already had.
				progress.setVisibility(View.GONE);
				listView.onRefreshComplete();
				showToast("获取数据失败"); 
			}
		});
	}

	/**
	 * Regroups programs as review, then playing, then unplay, keeping input order within each
	 * group. For example, [unplay A, review B, playing C, review D] becomes [B, D, C, A]. A
	 * program that passes none of the three checks is left out of the result. Null input and lists
	 * of zero or one entry come back unchanged.
	 */
	private List<Program> sort(List<Program> programs) {
		if (programs != null) {
			if (programs.size() > 1) {
				List<Program> reviewList = new ArrayList<Program>();
				List<Program> unplayList = new ArrayList<Program>();
				List<Program> playingList = new ArrayList<Program>();
				List<Program> resultList = new ArrayList<Program>();
				for (int i = 0; i < programs.size(); i++) {
					Program program = programs.get(i);
					// The checks run in this order, so a program that is both review and playing
					// lands in the review group.
					if (program.isReviewProgram()) {
						reviewList.add(program);
					} else if (program.isUnplayProgram()) {
						unplayList.add(program);
					} else if (program.isPlaying()) {
						playingList.add(program);
					}
				}
				resultList.addAll(reviewList);
				resultList.addAll(playingList);
				resultList.addAll(unplayList);
				programs = resultList;
			}
		}
		return programs;
	}

	@OnClick(2131427409)
	public void onClickBack(View v) {
		finish();
	}

	/**
	 * 观看点击事件
	 */
	private class OnClickLook implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TrackEventHandler.trackEvent("", "观看",
					"直播_今日节目单", context);
			Program mProgram = (Program) v.getTag();
			// A fresh Channel carries only the program's channel id and two crumbs; the program id
			// and name are passed separately, with an empty final argument.
			Channel channel = new Channel();
			channel.setId(mProgram.getChannelId());
			channel.addCrumb("精品", 1);
			channel.addCrumb("今日节目单", 3);
			OpenHandler.openLiveActivity(context, channel, mProgram.getProgramId(),
					mProgram.getProgramName(), "");
		}
	}

	/**
	 * 正在直播点击事件
	 */
	private class OnClickPlaying implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike the watch click, this opens the channel without any program id or name.
			TrackEventHandler.trackEvent("", "正在直播",
					"直播_今日节目单", context);
			Program program = (Program) v.getTag();
			Channel channel = new Channel();
			channel.setId(program.getChannelId());
			channel.addCrumb("精品", 1);
			channel.addCrumb("今日节目单", 3);
			OpenHandler.openLiveActivity(context, channel);
		}
	}

	/**
	 * 提醒我点击事件
	 */
	private class OnClickReservation implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The reminder logic runs only when openLoginIfNeed returns false; otherwise the tap
			// does nothing further here.
			if (!OpenHandler.openLoginIfNeed(context)) {
				// The tapped view must be a Button tagged with its Program, or these casts throw.
				Button btnMind = (Button) view;
				Program program = (Program) view.getTag();
				// The program's start time in milliseconds becomes the reminder time.
				long million = program.getStartTimeFormatMS();
				// Whether the program id already has a reminder decides the toggle. If none
				// exists, one is added, the button turns grey with 已提醒, and the track event fires.
				// If one exists, it is deleted and the button goes back to red 提醒我 without any
				// tracking.
				if (!remindHandler.exist(program.getProgramId())) {
					// 处理 添加
					Reservation reservation = new Reservation();
					reservation.setReservationtitle(program.getProgramName());
					reservation.setReservationtime(million);// 提醒时间
					reservation.mergeChannelProgram(program);
					remindHandler.addRemind(reservation, program);

					btnMind.setText("已提醒");
					btnMind.setBackground(getResources().getDrawable(
							R.drawable.shape_round_corner_gery));// 设置背景色

					// 埋点
					TrackEventHandler.trackEvent("", "提醒我",
							"直播_今日节目单", context);
				} else {
					// 处理删除
					remindHandler.delete(program);

					btnMind.setText("提醒我");
					btnMind.setBackground(getResources().getDrawable(
							R.drawable.shape_round_corner_red));// 设置背景色
				}
			}
		}
	}
}
