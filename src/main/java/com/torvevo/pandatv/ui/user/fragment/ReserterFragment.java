/*
 * Shows the user's play reminders in one of two modes chosen by the "type" argument, loading
 * not-yet-started reservations for TYPE_LOOK or always-play reservations for TYPE_LIVE from
 * AppointDao. Setup runs after the view is created, in this order: inject views, build the adapter
 * and listeners, then load data. Cancel and delete take the Reservation from the tapped view's
 * tag, cancel its alarm broadcast, remove the stored row and drop it from the list. Look decides
 * through getItemViewType whether to open the live screen for that one program or just for its
 * channel.
 */
package com.torvevo.pandatv.ui.user.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Reservation;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.database.AppointDao;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.user.adapter.ReserterListAdapter;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约提醒
 */
public class ReserterFragment extends BaseFragment {

	@ViewInject(R.id.list_remind)
	private ListView mListView;
	private ReserterListAdapter mReserterListAdapter;
	private List<Reservation> mRemindList = new ArrayList<Reservation>();
	@ViewInject(R.id.empty_layout)
	private View emptyLayout;
	@ViewInject(R.id.hint_text)
	private TextView hintText;
	/**
	 * Set from the activity on attach and used for the DAO, the alarm service, the adapter and
	 * opening screens.
	 */
	private Context context;
	private AppointDao dao;
	private AlarmManager am;
	private int type;
	public static final int TYPE_LOOK = 0;
	public static final int TYPE_LIVE = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.remind_layout, null);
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
		mListView.setEmptyView(emptyLayout);
		hintText.setText("您还没有添加播放提醒");
		dao = new AppointDao(context);
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			// With no arguments, or no "type" key, type stays 0, which is TYPE_LOOK.
			type = mBundle.getInt("type", 0);
		}
		mReserterListAdapter = new ReserterListAdapter(context);
		mListView.setAdapter(mReserterListAdapter);
		mReserterListAdapter.setOnRemindCancle(new OnRemindCancle());
		mReserterListAdapter.setOnRemindDelete(new OnRemindDelete());
		mReserterListAdapter.setOnRemindLook(new OnRemindLook());
	}

	/**
	 * A type other than the two constants queries nothing and keeps the initial empty list.
	 */
	private void loadData() {

		if (type == TYPE_LOOK) {
			mRemindList = dao.queryResrvarionNostart();
			mReserterListAdapter.setType(TYPE_LOOK);
		} else if (type == TYPE_LIVE) {
			mRemindList = dao.queryResrvarionAlwaysPlay();
			mReserterListAdapter.setType(TYPE_LIVE);
		}
		// The adapter only receives the list when Utils.NonNull accepts it; otherwise it keeps
		// showing nothing and the empty view stays visible.
		if (Utils.NonNull(mRemindList)) {
			mReserterListAdapter.setMlist(mRemindList);
			mReserterListAdapter.notifyDataSetChanged();
		}
	}

	private class OnRemindCancle implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			User user = User.getInstance();
			// Cancelling requires a logged-in user; otherwise the login screen opens and the row
			// stays.
			if (user.isLogined()) {

				Reservation mRemind = (Reservation) v.getTag();
				// 查询是否已经预约
				if (dao.getCount(mRemind.getProgramId()) > 0) {
					showToast("取消提醒");
					Reservation mReservation = dao.qull_Content(mRemind
							.getProgramId());
					deleteOneAppoint(mReservation);
				}
				mReserterListAdapter.notifyDataSetChangedById(mRemind);
			} else {
				OpenHandler.openLoginActivity(getActivity());
			}
		}

	}

	private class OnRemindDelete implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike cancel, delete does not check whether the user is logged in.
			Reservation mRemind = (Reservation) v.getTag();

			// 查询是否已经预约
			if (dao.getCount(mRemind.getProgramId()) > 0) {
				showToast("删除成功");
				Reservation mReservation = dao.qull_Content(mRemind
						.getProgramId());
				deleteOneAppoint(mReservation);
				dao.deleteById(mReservation.getReservationid());
			}
			mReserterListAdapter.notifyDataSetChangedById(mRemind);
		}
	}

	private class OnRemindLook implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Result 0 opens the live screen with this program's id, name and date; 1 opens the
			// channel only; 2 (still to come) does nothing.
			Reservation mRemind = (Reservation) v.getTag();
			if (getItemViewType(mRemind) == 0) {
				Channel mChannel = new Channel();
				mChannel.setId(mRemind.getChannelId());
				mChannel.addCrumb("直播提醒", 1);
				OpenHandler.openLiveActivity(context, mChannel,
						mRemind.getProgramId(), mRemind.getProgramName(),
						mRemind.getProgramDate());
			} else if (getItemViewType(mRemind) == 1) {
				Channel mChannel = new Channel();
				mChannel.setId(mRemind.getChannelId());
				mChannel.addCrumb("直播提醒", 1);
				OpenHandler.openLiveActivity(context, mChannel);
			}
		}

	}

	/**
	 * AlarmManager.cancel matches a pending broadcast by an equal intent (action, not extras) and
	 * the same request code, so the reservation id is used here as the request code.
	 */
	private void deleteOneAppoint(Reservation reservation) {

		Intent intent = new Intent("com.torvevo.pandatv.action.RESERVATION");
		intent.putExtra("reservation", reservation);
		PendingIntent sender = PendingIntent.getBroadcast(context,
				reservation.getReservationid(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);

		dao.deleteById(reservation.getReservationid());
	}

	/**
	 * 判断该条节目显示类型 正在播放 已经结束 即将播放
	 * 
	 * @param appoint
	 *            Reservation实体
	 * @return 0 - 已经结束;1 - 正在播放;2 - 即将播放
	 */
	public static int getItemViewType(Reservation appoint) {
		// Defaults to 2 (upcoming), which is also returned for a null reservation and kept if a
		// helper throws.
		int flag = 2;
		try {
			if (appoint != null) {
				// If Utils.compareDate accepts the program date against today it is 0 (ended);
				// otherwise an unplayed program stays 2 and any other is 1 or 0 by isPlaying.
				if (!Utils.compareDate(appoint.getProgramDate(),
						Utils.getDateOfNow())) {
					if (!appoint.isUnplayProgram()) {
						flag = isPlaying(appoint) ? 1 : 0;
					}
				} else {
					flag = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 判断是否正在播放
	 * 
	 * @param appoint
	 * @return true - in playing; false - not in playing;
	 */
	public static boolean isPlaying(Reservation appoint) {

		// Checks a half-open range: with start 72000 and end 75600 seconds, now at 72000 is
		// playing and now at 75600 is not; if end is not after start, it is never playing.
		int startTime = Utils.timeToSeconds(appoint.getStartTime());
		int nowDate = Utils.getCurrentSeconds();
		int endTime = Utils.timeToSeconds(appoint.getEndTime());
		if (nowDate >= startTime && nowDate < endTime) {
			return true;
		} else {
			return false;
		}
	}
}
