/*
 * Plays a channel live or replays one recorded program, and shows a pager of day tabs whose
 * fragments list that channel's schedule. onCreate reads the launch extras in init and then calls
 * loadData, which takes one of three paths. A program id means replay, a content lookup comes
 * first when the flagother extra is set, and otherwise the channel plays live. getChannelById
 * loads the channel and checks regional access. A free channel plays at once; a paid one goes
 * through channelPlayPower and may go on to the package and single-product requests before the
 * player gets it. The pager adapter records each fragment it builds in fragmentMap, and the click
 * listeners use that map to reset or highlight rows in the day lists.
 */
package com.torvevo.pandatv.ui.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.bean.PlayPower;
import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.bean.Reservation;
import com.torvevo.pandatv.bean.SingleProduct;
import com.torvevo.pandatv.database.ChannelDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.RemindHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.live.adapter.LivePlaylistAdapter;
import com.torvevo.pandatv.ui.pay.PayDialog;
import com.torvevo.pandatv.ui.player.VideoPlayer;
import com.torvevo.pandatv.ui.share.ShareDialogFragment;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 播放界面
 */
@ContentView(R.layout.activity_live_detail)
public class LiveActivity extends BaseActivity implements ImageLoaderInterface {
	/**
	 * Intent extra keys: other screens use them to launch this activity, and the pager adapter
	 * reuses EXTRA_CHANNEL_ID as a fragment argument key.
	 */
	public static final String EXTRA_CHANNEL_ID = "channelid";
	public static final String EXTRA_CHANNEL = "channel";
	public static final String EXTRA_PROGRAM_NAME = "programName";
	public static final String EXTRA_CONTENT_ID = "contentId";
	public static final String EXTRA_IS_STATIC_GET_CONTENT = "is_static_get_content";
	public static final String EXTRA_PROGRAM_ID = "programId";
	public static final String EXTRA_PROGRAM_DATE = "programDate";
	@ViewInject(R.id.video_player_live)
	private VideoPlayer mVideoPlayer;

	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;

	@ViewInject(R.id.btn_share)
	private ImageView btnShare;

	@ViewInject(R.id.btn_vod_back_live)
	private ImageView ivBack;

	@ViewInject(R.id.iv_channel_logo)
	private ImageView ivChannelLog;

	@ViewInject(R.id.tv_channel_name)
	private TextView tvChannelName;

	@ViewInject(R.id.iv_add_channels_logo)
	private ImageView ivAddChannelLog;

	@ViewInject(R.id.tv_add_channels)
	private TextView tvAddChannel;

	@ViewInject(R.id.rel_top_view)
	private RelativeLayout relTopView;

	@ViewInject(value = R.id.tabs_live)
	private TabPageIndicator mSlidingTabStrip;

	@ViewInject(R.id.pager_live)
	private ViewPager mViewPager;

	private ChannelDao channelDao;

	private Channel channel;
	private int channelId;
	private int contentId;
	private String programDate;
	private String programId;
	private String programName;
	private String programStartTime;
	private boolean flagOther;
	/**
	 * Replay start offset in milliseconds, handed to the player by getProgamData;
	 * getChannelIdOrProgramId sets it from a duration in minutes, so "5" gives 300000.
	 */
	private int seekTo = 0;

	private boolean isStatic;
	private RemindHandler remindHandler;

	private MyLivePagerAdapter mPagerAdapter;

	private List<Date> dateList = new ArrayList<Date>();
	private List<String> tabList = new ArrayList<String>();
	private SparseArray<LivePlaylistFragment> fragmentMap = new SparseArray<LivePlaylistFragment>();

	private boolean isFlagTabPosition = false;
	/**
	 * 6 is the position getPosionTabLive returns for today's date, so before any click both
	 * positions point at today's tab.
	 */
	private int isTabPosition = 6; // 记录点击TABLISITEM的TAb位置position
	/**
	 * Tab currently shown; onPageSelected updates it, and the click listeners use it to find the
	 * matching fragment in fragmentMap.
	 */
	private int currentTabPagePosition = 6;

	private int index;

	/**
	 * Public static, so one value is shared by every instance; within this class it is only read,
	 * both when resetting list adapters and as the isLive fragment argument.
	 */
	public static int isLiveFlag = 0;
	private boolean isLive = true;

	/**
	 * Handles are kept so each new request of the same kind cancels the one before it, and each
	 * success callback can drop a response whose handle was cancelled.
	 */
	private HttpHandler<String> channelPlayPowerHandler = null;
	private HttpHandler<String> listLivePackageByChannelidHandler = null;
	private HttpHandler<String> findSingleProductByNodeIdHandler = null;

	private static final int REQUEST_CODE_AGAIN_LOGIN = 1;

	/**
	 * A successful payment runs loadData again, so the channel details and play rights are fetched
	 * afresh and playback can start.
	 */
	private PayDialog.OnPayResultListener onPayResultListener = new PayDialog.OnPayResultListener() {
		@Override
		public void onPayResult(boolean isPaySuccess) {
			if (isPaySuccess) {
				loadData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before init, because init calls methods on the injected views.
		ViewUtils.inject(this);
		init();
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the channel changes here; programId, flagOther and isStatic are cleared so loadData
		// takes the live branch, while contentId, programName and programDate keep their earlier
		// values.
		this.channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, 0);
		this.channel = (Channel) intent.getSerializableExtra(EXTRA_CHANNEL);
		this.programId = null;
		this.flagOther = false;
		this.isStatic = false;
		// The add-channel button must reflect the new channel id before loading starts.
		justMyChannelState();
		loadData();
	}

	private void init() {
		// The content lookup in getChannelIdOrProgramId passes this flag to Api.getContent.
		this.isStatic = getIntent().getBooleanExtra(EXTRA_IS_STATIC_GET_CONTENT, false);
		channel = (Channel) getIntent().getSerializableExtra(EXTRA_CHANNEL);
		contentId = getIntent().getIntExtra(EXTRA_CONTENT_ID, 0);
		channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, 0);
		programId = getIntent().getStringExtra(EXTRA_PROGRAM_ID);
		programName = getIntent().getStringExtra(EXTRA_PROGRAM_NAME);
		programDate = getIntent().getStringExtra(EXTRA_PROGRAM_DATE);
		// Note the literal key: this extra has no public constant.
		flagOther = getIntent().getBooleanExtra("flagother", false);
		remindHandler = new RemindHandler(getApplicationContext());
		mPagerAdapter = new MyLivePagerAdapter(getSupportFragmentManager());
		// The adapter must be attached before the indicator is bound to the pager, because
		// setViewPager reads from it.
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTabStrip.setViewPager(mViewPager);
		channelDao = ChannelDao.getInstance(getApplicationContext());

		mVideoPlayer.setActivity(this);
		mVideoPlayer.setOnPayResultListener(onPayResultListener);
		mSlidingTabStrip.setOnPageChangeListener(new OnPageCListener());
		// The player gets lifecycle and back-key events through the base activity's listener
		// hooks.
		setOnLifeCycleChangeListener(mVideoPlayer);
		setOnClickBackKeyListener(mVideoPlayer);
		justMyChannelState();
	}

	/**
	 * 判断频道是否已经加入 我的频道
	 */
	private void justMyChannelState() {
		try {
			// Runs from init and onNewIntent, for the current channel id.
			if (channelDao.exist(channelId)) {
				ivAddChannelLog
						.setBackgroundResource(R.drawable.icon_my_channle_add);
				tvAddChannel.setTextColor(context.getResources().getColor(
						R.color.base_color));
				tvAddChannel.setText("已加入频道");
			} else {
				ivAddChannelLog
						.setBackgroundResource(R.drawable.icon_my_channle_no_add);
				tvAddChannel.setTextColor(context.getResources().getColor(
						R.color.white));
				tvAddChannel.setText("加入频道");
			}
		} catch (DbException e) {
			// A database or resource failure is only logged, and the button keeps whatever state
			// it already showed.
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		// The dates and tab titles are rebuilt on every load, so reopening from onNewIntent or
		// after payment picks up the current day.
		this.dateList = Utils.getSevenDaysDate();
		this.tabList = Utils.getWeekDate();

		// Replay branch: the tab is chosen from the program date (today gives 6, six days ago
		// gives 0), and getChannelById(false) later fetches the recorded stream.
		if (!TextUtils.isEmpty(programId)) {
			if (!TextUtils.isEmpty(programDate)) {
				currentTabPagePosition = getPosionTabLive(programDate);
			}
			progress.setVisibility(View.GONE);
			getChannelById(false);
			mPagerAdapter.setTabList(this.tabList);
			// The adapter uses this position only when flagOther is set, to pass the extra replay
			// arguments to that one tab.
			mPagerAdapter.setCurrentTabPosition(currentTabPagePosition);
			mViewPager.setCurrentItem(currentTabPagePosition);
			mPagerAdapter.notifyDataSetChanged();
			mSlidingTabStrip.notifyDataSetChanged();
		} else {
			// The spinner stays up until getContent returns, because neither the channel nor the
			// program is known yet.
			if (flagOther) {
				progress.setVisibility(View.VISIBLE);
				getChannelIdOrProgramId();
			} else {
				progress.setVisibility(View.GONE);
				getChannelById(true);
				mPagerAdapter.setTabList(this.tabList);
				mViewPager.setCurrentItem(currentTabPagePosition);
				mPagerAdapter.notifyDataSetChanged();
				mSlidingTabStrip.notifyDataSetChanged();
			}
		}
	}

	@OnClick(R.id.iv_channel_back)
	public void onClickBack(View v) {
		finish();
	}

	@OnClick(R.id.btn_share)
	public void onClickShare(View v) {
		// Sharing does nothing until the channel has been read from the intent or loaded by
		// getChannelById.
		if (channel != null) {
			channel.setComeFrom(channel.getCategoryName());
			ShareDialogFragment dialog = new ShareDialogFragment(this, channel);
			dialog.show();
		}
	}

	@OnClick(R.id.iv_add_channels_logo)
	public void onClickAddChannel(View v) {
		// A program name from the intent replaces the channel name before the channel is stored or
		// shown in the toast.
		if (!TextUtils.isEmpty(programName)) {
			channel.setName(programName);
		}
		try {
			// This toggles membership: an existing channel is deleted, otherwise it is added, and
			// the button is restyled the same way justMyChannelState does it.
			if (channelDao.exist(channelId)) {
				channelDao.deteleChannel(channel);
				ivAddChannelLog
						.setBackgroundResource(R.drawable.icon_my_channle_no_add);
				tvAddChannel.setTextColor(context.getResources().getColor(
						R.color.white));
				tvAddChannel.setText("加入频道");
				showToast("删除频道" + channel.getName());
			} else {
				channelDao.addChannel(channel);
				ivAddChannelLog
						.setBackgroundResource(R.drawable.icon_my_channle_add);
				tvAddChannel.setTextColor(context.getResources().getColor(
						R.color.base_color));
				tvAddChannel.setText("已加入频道");
				showToast("添加" + channel.getName());
				// 播放详情加入我的频道
				TrackEventHandler.trackEvent("", "加入频道", "直播_" + channel.getName(),context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换屏幕时布局显示问题
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait shows the top bar, back arrow and share button; landscape hides them, so the
		// player can take the screen.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			relTopView.setVisibility(View.VISIBLE);
			ivBack.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			relTopView.setVisibility(View.GONE);
			ivBack.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟分析
		MobclickAgent.onResume(this);
		// 观测统计
		MobileAppTracker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟分析
		MobclickAgent.onPause(this);
		// 观测统计
		MobileAppTracker.onPause(this, "直播详细");
	}

	/**
	 * 获取根据频道id获取频道详细信息
	 */
	private void getChannelById(final boolean isLive) {
		// Stored in the field because the channelPlayPower callback reads this.isLive, not this
		// parameter.
		this.isLive = isLive;
		Api.getChannelById(channelId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					channel = JsonParser.getChannelById(
							responseInfo.result, channel);
					if (channel != null) {
						// If the access check refuses, its callback closes the activity; playback
						// only goes ahead when it returns true.
						boolean isAllowPlay = OpenHandler.isAllowPlay(channel
								.getIsProvince(), LiveActivity.this, false,
								new OpenHandler.OnCallBackListener() {
									@Override
									public void onCallBack() {
										finish();
									}
								});
						if (isAllowPlay) {

							p("直播面包屑#########"+channel.getVideoWebChannel());
							imageLoader.displayImage(channel.getImg(),
									ivChannelLog, optionsNoEmpty,
									new AnimateFirstDisplayListener());
							tvChannelName.setText(channel.getName());
							// A free channel plays at once, live or as replay; any other channel
							// must first pass the play-rights request.
							if (channel.isFree()) {
								if (isLive) {
									mVideoPlayer.setLiveSource(channel);
								} else {
									getProgamData();
								}
							} else {
								channelPlayPower(channel);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("获取数据失败！");
			}
		});
	}

	private void channelPlayPower(final Channel channel) {
		// Any earlier rights request still running is cancelled, so only the latest response acts.
		cancelHttpHandler(channelPlayPowerHandler);
		channelPlayPowerHandler = Api.channelPlayPower(channelId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (channelPlayPowerHandler != null && channelPlayPowerHandler.isCancelled()) {
					return;
				}
				PlayPower playPower = JsonParser.channelPlayPower(responseInfo.result);
				channel.setPlayPower(playPower);
				// There are three outcomes: allowed plays as in the free case, refused fetches
				// purchase options, and an expired token asks for login. Any other result does
				// nothing.
				if (playPower.canPlay()) {
					if (isLive) {
						mVideoPlayer.setLiveSource(channel);
					} else {
						getProgamData();
					}
				} else if (playPower.cannotPlay()) {
					listLivePackageByChannelid(channel);
				} else if (playPower.isInvalidToken()) {
					ToastUtils.showToast("登录失效,需重新登录");
					// onActivityResult picks up the result of this login and repeats the rights
					// check.
					OpenHandler.openLoginActivity(LiveActivity.this, REQUEST_CODE_AGAIN_LOGIN);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	private void listLivePackageByChannelid(final Channel channel) {
		cancelHttpHandler(listLivePackageByChannelidHandler);
		// Once the packages arrive they are stored on the channel, then the single product is
		// fetched, and only after that does the player get the channel.
		listLivePackageByChannelidHandler = Api.listLivePackageByChannelid(channelId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (listLivePackageByChannelidHandler != null && listLivePackageByChannelidHandler.isCancelled()) {
						return;
					}
					ArrayList<PProduct> products = JsonParser.listLivePackageByChannelid(responseInfo.result);
					channel.setPrivilegeProducts(products);
					findSingleProductByNodeId(channel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	private void findSingleProductByNodeId(final Channel channel) {
		cancelHttpHandler(findSingleProductByNodeIdHandler);
		findSingleProductByNodeIdHandler = Api.findSingleProductByNodeId(channelId, "live",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SingleProduct product = JsonParser.findSingleProductByNodeId(responseInfo.result);
						channel.setSingleProduct(product);
						// The player receives the channel with both purchase lists attached, even
						// though its play rights said no.
						mVideoPlayer.setLiveSource(channel);
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

	/**
	 * Replays the program held in programId, starting seekTo milliseconds in and titled with
	 * programName from the intent.
	 */
	private void getProgamData() {
		getScheduleVodUrl(programId, null,
				new OnGetVodPlayResultListener() {
					@Override
					public void onGetPalyUrl(String playUrl, Program mProgram) {
						if (!TextUtils.isEmpty(playUrl)) {
							mVideoPlayer.setReviewSource(channel, playUrl, programName,seekTo);
						} else {
							showToast("暂无播放地址");
						}
					}
				});
	}

	private void getScheduleVodUrl(String scheduleId, final Program program,
			final OnGetVodPlayResultListener listener) {
		// The listener is called only when the response succeeds and carries a non-empty URL. An
		// unsuccessful response shows a toast, and a network failure is ignored.
		Api.getScheduleVodUrl(scheduleId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (JsonParser.isSucessful(responseInfo.result)) {
						String playurl = JsonParser
								.getScheduleVodUrl(responseInfo.result);
						if (listener != null && !TextUtils.isEmpty(playurl)) {
							listener.onGetPalyUrl(playurl, program);
						}
					} else {
						showToast("节目未录制完成~");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 通过contentId获取频道ID或节目ID
	 */
	private void getChannelIdOrProgramId() {
		// Turns a content id into a channel id and maybe a program; the spinner stays visible
		// until this request ends either way.
		Api.getContent(contentId, isStatic, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
				try {

					Program program = JsonParser
							.getContentLiveProgramId(responseInfo.result);
					channelId = program.getChannelId();
					// Type 7 means replay: the program id, start offset, day tab and start time
					// are taken from the content, and the replay path loads the channel. Any other
					// type plays live.
					if (program.getChannel_type_live() == 7) {
						programId = program.getProgramId();
						String during = program.getDuration();
						// The duration string is read as minutes and turned into milliseconds,
						// e.g. "12" gives 720000. A non-numeric value throws here, and the catch
						// below then skips the tab setup.
						seekTo = Integer.parseInt(during) * 60 * 1000;

						currentTabPagePosition = getPosionTabLive(
								program.getProgramDate());
						programStartTime = program.getStartTime();
						mPagerAdapter
								.setCurrentTabPosition(currentTabPagePosition);
						getChannelById(false);
					} else {
						getChannelById(true);
					}
					// Only with a resolved channel is the adapter reattached and the tabs
					// refreshed, so the day fragments are built with the new channel id.
					if (channelId != 0) {
						mViewPager.setAdapter(mPagerAdapter);
						mSlidingTabStrip.setViewPager(mViewPager);
						mPagerAdapter.setTabList(tabList);
						mSlidingTabStrip.setCurrentItem(currentTabPagePosition);
						mSlidingTabStrip.notifyDataSetChanged();
						mPagerAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("获取数据失败！");
				progress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 根据节目日期获取Tab位置
	 */
	private int getPosionTabLive(String programdate) {
		// Compares the date against the last seven days as yyyy-MM-dd text: i=7 is six days ago
		// (position 0), and i=1 is today (position 6). A date outside that window, or one in
		// another format, also returns 0.
		int position = 0;
		long dateTaken = new Date().getTime();
		for (int i = 7; i > 0; i--) {
			String currentDate = (String) DateFormat.format("yyyy-MM-dd",
					new Date(dateTaken - (i - 1) * 24 * 60 * 60 * 1000));
			if (currentDate.equals(programdate)) {
				position = 7 - i;
				break;
			}
		}
		return position;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		p("onActivityResult " + requestCode + " " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful re-login for a known channel repeats the play-rights check started in
		// channelPlayPower.
		if (requestCode == REQUEST_CODE_AGAIN_LOGIN && resultCode == RESULT_OK && this.channel != null) {
			channelPlayPower(this.channel);
		}
	}

	/**
	 * Gets the replay URL found by getScheduleVodUrl, along with the program passed in, which may
	 * be null.
	 */
	public interface OnGetVodPlayResultListener {
		public void onGetPalyUrl(String playUrl, Program program);
	}

	private class OnPageCListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int i) {

			// The flag records that the user moved away from the tab that was showing, so a later
			// click must also reset the list on the previous tab.
			if (i != currentTabPagePosition) {
				isFlagTabPosition = true;
			} else {
				isFlagTabPosition = false;
			}
			currentTabPagePosition = i;
		}
	}

	/**
	 * 点击直播
	 */
	public class OnClickPlaying implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// 点击回到直播
			if (isFlagTabPosition && fragmentMap.get(isTabPosition) != null) {
				LivePlaylistFragment f = fragmentMap.get(isTabPosition);
				LivePlaylistAdapter adapter = f.getmLiveTvAdapter();
				adapter.setFlagreview(0);
				adapter.setIsLiveFlag(1);
				adapter.setProgramid("");
				if (isLiveFlag == 1) {
					adapter.setCurrentPosition(-1);
				}
				adapter.notifyDataSetChanged();
			}
			// This tab's list is reset to no selected row and becomes the tab that a later click
			// resets; the player then returns to the live stream.
			LivePlaylistFragment fragment = fragmentMap.get(currentTabPagePosition);
			isTabPosition = currentTabPagePosition;
			LivePlaylistAdapter mLiveLookAdapter = fragment.getmLiveTvAdapter();
			mLiveLookAdapter.setIsLiveFlag(0);
			mLiveLookAdapter.setFlagreview(0);
			mLiveLookAdapter.setProgramid("");
			mLiveLookAdapter.setCurrentPosition(-1);
			mLiveLookAdapter.notifyDataSetChanged();

			getChannelById(true);
			//点击正在直播
			TrackEventHandler.trackEvent("", "正在直播", "直播_" + channel.getName(),context);
		}
	}

	public class OnClickReservation implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Without login this opens the login screen and stops; the button's tag must hold the
			// Program of its row.
			if (OpenHandler.openLoginIfNeed(context)) {
				return;
			}
			Button btnMind = (Button) v;
			Program program = (Program) v.getTag();
			long million = program.getStartTimeFormatMS();
			// Reminders are keyed by program id. An existing one is removed and the button turns
			// red again; otherwise a reservation is built from the program's start time in
			// milliseconds.
			if (remindHandler.exist(program.getProgramId())) {
				remindHandler.delete(program);
				btnMind.setText("提醒我");
				btnMind.setBackground(getResources().getDrawable(
						R.drawable.shape_round_corner_red));
			} else {
				Reservation reservation = new Reservation();
				reservation.setReservationtitle(program.getProgramName());
				reservation.setReservationtime(million);
				reservation.mergeChannelProgram(program);
				remindHandler.addRemind(reservation, program);
				btnMind.setText("已提醒");
				btnMind.setBackground(getResources().getDrawable(
						R.drawable.shape_round_corner_gery));
				// 提醒我
				TrackEventHandler.trackEvent("", "提醒我","直播_" + channel.getName(),context);
			}
		}
	}

	public class OnClickLook implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A paid channel can replay only after its play rights have been fetched and allow
			// play.
			if (channel == null) {
				return;
			}
			if (channel != null) {
				if (!channel.isFree()) {
					PlayPower playPower = channel.getPlayPower();
					if (playPower == null || !playPower.canPlay()) {
						return;
					}
				}
			}

			// 点击观看
			TrackEventHandler.trackEvent("", "观看","直播_" + channel.getName(),context);
			// Clearing programId means fragments built later get no preselected program.
			programId = "";
			final Program mProgram = (Program) v.getTag();
				getScheduleVodUrl(mProgram.getProgramId(), mProgram,
				new OnGetVodPlayResultListener() {
					@Override
					public void onGetPalyUrl(String playUrl, Program mProgram) {
						try {
							if (!TextUtils.isEmpty(playUrl)) {
								// The program's index in the list becomes the highlighted row in
								// the current tab's adapter, after any highlight on the previous
								// tab is cleared.
								index = mProgram.getIndex();
								if (isFlagTabPosition) {
									LivePlaylistFragment f = fragmentMap
											.get(isTabPosition);
									if (f == null) {
										return;
									}
									LivePlaylistAdapter adapter = f
											.getmLiveTvAdapter();
									adapter.setFlagreview(0);
									adapter.setIsLiveFlag(1);
									adapter.setProgramid("");
									if (isLiveFlag == 1) {
										adapter.setCurrentPosition(-1);
									}
									adapter.notifyDataSetChanged();
								}
								LivePlaylistFragment fragment = fragmentMap
										.get(currentTabPagePosition);
								isTabPosition = currentTabPagePosition;
								LivePlaylistAdapter mLiveLookAdapter = fragment
										.getmLiveTvAdapter();
								mLiveLookAdapter.setIsLiveFlag(1);
								mLiveLookAdapter.setFlagreview(1);
								mLiveLookAdapter.setProgramid("");
								mLiveLookAdapter.setCurrentPosition(index);
								mLiveLookAdapter.notifyDataSetChanged();
								// This overload passes no seek offset, unlike the replay started
								// from the intent.
								mVideoPlayer.setReviewSource(channel, playUrl,
										mProgram.getProgramName());
							} else {
								showToast("暂无播放地址");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		}
	}

	/**
	 * 适配器
	 */
	public class MyLivePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Titles for the day tabs; while it is null the pager shows no pages.
		 */
		private List<String> tabList;
		/**
		 * -1 matches no position, so no fragment gets the replay extras until loadData or the
		 * content lookup sets a tab.
		 */
		private int currentTabPosition = -1;

		public MyLivePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabList == null ? null : Utils
					.getFormatDateString(tabList.get(position));
		}

		@Override
		public int getCount() {
			return tabList == null ? 0 : tabList.size();
		}

		public void setCurrentTabPosition(int currentTabPosition) {
			this.currentTabPosition = currentTabPosition;
		}

		public void setTabList(List<String> tabList) {
			this.tabList = tabList;
		}

		@Override
		public Fragment getItem(int position) {
			if (tabList == null) {
				return null;
			}

			Bundle bundle = new Bundle();
			bundle.putInt(EXTRA_CHANNEL_ID, channelId);

			// dateList and tabList are read with the same index, so both must have an entry for
			// every position.
			String scheduleDate = Utils.formatDataM(dateList.get(position),
					"yyyyMMdd");
			bundle.putString("scheduleDate", scheduleDate);
			bundle.putInt("position", position);
			bundle.putInt("isLive", isLiveFlag);
			bundle.putString("programid", programId);
			bundle.putString("programdatelook", programDate);

			// Only the tab chosen by the content lookup gets the start time and flag, so only that
			// day's list can point at the program.
			if (flagOther && currentTabPosition == position) {
				bundle.putInt("currentTabPosition", currentTabPosition);
				bundle.putBoolean("flagOther", flagOther);
				bundle.putString("starttime", programStartTime);
			}
			LivePlaylistFragment fragment = new LivePlaylistFragment();
			fragment.setArguments(bundle);
			fragment.setmActivity(LiveActivity.this);
			fragmentMap.put(position, fragment);
			return fragment;
		}

		/**
		 * Removes the page from the fragment manager. With getItemPosition reporting every page as
		 * changed, a data change builds new fragments from the current arguments.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		/**
		 * Because every page reports as changed, notifyDataSetChanged rebuilds even the visible
		 * pages, which updates fragmentMap again.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}
}
