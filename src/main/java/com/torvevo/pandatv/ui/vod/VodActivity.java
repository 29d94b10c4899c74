/*
 * Shows one on-demand video's detail page: it loads the item by id, fills in counts, column and
 * tabs, then decides whether and how to hand it to the embedded player. Loading runs as a chain of
 * callbacks: getContent, then getContentExt for static items, then setContentInfo, which either
 * plays a free item directly or checks play rights through contentPlayPower. If the item cannot be
 * played, the chain goes on to listVodPackageByContentid and then findSingleProductByNodeId. The
 * fields content, cid, segment and lastWatchTime are shared by all of these callbacks, by the
 * player listeners and by the click handlers. Any of these can replace the fields, so a later
 * response always acts on the latest values.
 */
package com.torvevo.pandatv.ui.vod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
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
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.bean.PlayPower;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.bean.SingleProduct;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.database.ContentZanDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.Callback;
import com.torvevo.pandatv.ui.handler.CollectHandler;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.DownloadHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler.OnCallBackListener;
import com.torvevo.pandatv.ui.handler.StatHandler;
import com.torvevo.pandatv.ui.handler.StatHandler.OnStatResultListener;
import com.torvevo.pandatv.ui.handler.StatHandler.StatOp;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.pay.PayDialog.OnPayResultListener;
import com.torvevo.pandatv.ui.player.VideoPlayer;
import com.torvevo.pandatv.ui.player.VideoPlayer.OnPlayCompletionListener;
import com.torvevo.pandatv.ui.player.VideoPlayer.OnSegmentChangeListener;
import com.torvevo.pandatv.ui.share.ShareDialogFragment;
import com.torvevo.pandatv.ui.vod.VodSegmentFragment.OnClickSegmentListener;
import com.torvevo.pandatv.utils.L;
import com.torvevo.pandatv.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放详情
 */
@ContentView(R.layout.activity_vod)
public class VodActivity extends BaseActivity {

	/**
	 * The EXTRA_ keys are the intent extras read in onCreate. onNewIntent reads only the content
	 * and cid extras and resets the rest.
	 */
	public final static String TAG = VodActivity.class.getSimpleName();
	public static final String EXTRA_CID = "extra_cid";
	public static final String EXTRA_CONTENT = "extra_content";
	public static final String EXTRA_SEGMENT = "extra_segment";
	public static final String EXTRA_IS_STATIC = "is_static";
	public static final String EXTRA_LAST_WATCH_TIME = "extra_last_watch_time";
	@ViewInject(R.id.top)
	private View topLayout;// 顶部
	@ViewInject(R.id.video_player)
	private VideoPlayer player;
	// 信息
	@ViewInject(R.id.loading_layout)
	private ViewGroup loadingLayout;
	@ViewInject(R.id.content_layout)
	private ViewGroup contentLayout;
	// 顶
	@ViewInject(R.id.btn_top)
	private TextView btnTop;
	// 踩
	@ViewInject(R.id.btn_step)
	private TextView btnStep;
	@ViewInject(R.id.play_count_text)
	private TextView playCount;
	@ViewInject(R.id.btn_comment_layout)
	private ViewGroup btnComment;
	@ViewInject(R.id.btn_collect)
	private ImageView btnCollect;
	@ViewInject(R.id.content_comment_count)
	private TextView contentCommentCount;
	@ViewInject(R.id.category_corner)
	private ImageView categoryCorner;
	@ViewInject(R.id.column_name)
	private TextView columnName;
	@ViewInject(R.id.vod_sub_state)
	private ImageView vod_substate;
	@ViewInject(R.id.vod_sub)
	private TextView vod_sub;
	@ViewInject(R.id.btn_download)
	private ImageView btnDownload;

	/**
	 * The item being shown. getContent and getContentExt replace it with the parsed result and set
	 * it to null on failure, so click handlers check it for null first.
	 */
	private Content content;
	/**
	 * Id of the item to load. It defaults to 0 when the extra is missing, and onPlayCompletion
	 * changes it when playback moves to the next item.
	 */
	private int cid;

	/**
	 * When true, getContent fetches the extended record through getContentExt before showing
	 * anything.
	 */
	private boolean isStatic;// 是否静态
	private ContentZanDao zanDao;
	private ColumnSubDao subDao;
	/**
	 * Start position passed to the player. It is reset to 0 whenever a different item or a new
	 * intent is loaded.
	 */
	private int lastWatchTime;

	/**
	 * Each handler is kept so the next call of the same request can pass it to cancelHttpHandler,
	 * and so a late response can be dropped through isCancelled.
	 */
	private HttpHandler<String> contentPlayPowerHandler = null;
	private HttpHandler<String> listVodPackageByContentidHandler = null;
	private HttpHandler<String> findSingleProductByNodeIdHandler = null;

	/**
	 * Reads every extra before any view setup, then wires the player to this activity and its
	 * three listeners. The content load is started last, so the listeners are in place before any
	 * response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		regPayReceiver();// 注册购买回调接收器
		cid = getIntent().getIntExtra(EXTRA_CID, 0);
		isStatic = getIntent().getBooleanExtra(EXTRA_IS_STATIC, false);
		content = (Content) getIntent().getSerializableExtra(EXTRA_CONTENT);
		segment = (Segment) getIntent().getSerializableExtra(EXTRA_SEGMENT);
		lastWatchTime = getIntent().getIntExtra(EXTRA_LAST_WATCH_TIME, 0);

		zanDao = new ContentZanDao(this);
		subDao = new ColumnSubDao(this);

		player.setActivity(this);
		player.setVodActivity(this);
		player.setOnPayResultListener(onPayResultListener);
		player.setOnSegmentChangeListener(onSegmentChangeListener);
		player.setOnPlayCompletionListener(onPlayCompletionListener);
		// The player also receives lifecycle and back-key events from the base activity.
		setOnLifeCycleChangeListener(player);
		setOnClickBackKeyListener(player);
		getContent();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
		// Refreshes the collect icon on every resume, since the collected flag can change on
		// another screen. The icon is redrawn only after CollectHandler reports completion.
		if (content != null) {
			CollectHandler.isCollected(content, new Callback() {
				@Override
				public void onComplete() {
					initCollectState();
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "点播详细");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregPayReceiver();// 注销购买回调接收器
	}

	/**
	 * Listens for the pay-success broadcast so play rights are checked again after a purchase made
	 * elsewhere.
	 */
	private void regPayReceiver() {
		IntentFilter filter = new IntentFilter("intent.action.PAY_SUCCESS");
		registerReceiver(payResultReceiver, filter);
	}

	private void unregPayReceiver() {
		unregisterReceiver(payResultReceiver);
	}

	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again and skips the update when no item is loaded yet.
			if (intent != null && "intent.action.PAY_SUCCESS".equals(intent.getAction()) && content != null) {// 付费成功
				contentPlayPower(content);
			}
		}
	};

	/**
	 * Sets the subscribe button from the local subscription table, keyed by column id.
	 */
	private void initSubState() {
		if (content != null) {
			int column_id = 0;
			if (content.getColumn() != null) {
				column_id = content.getColumn().getId();
			}
			// A missing column gives id 0, and then the button is left as it is.
			if (column_id == 0) {
				return;
			}
			if (subDao.queryOne(column_id) != null) {
				vod_substate.setBackgroundResource(R.drawable.follow_subed_state);
				vod_sub.setText("已订阅");
			} else {
				vod_substate.setBackgroundResource(R.drawable.follow_sub_state);
				vod_sub.setText("订阅");
			}
		}
	}

	/**
	 * The caller must ensure content is non-null. Every call in this file comes after a null check
	 * or after a successful parse.
	 */
	public void initCollectState() {
		if (content.isIscollected()) {
			btnCollect.setImageResource(R.drawable.btn_collected);
		} else {
			btnCollect.setImageResource(R.drawable.btn_collect);
		}
	}

	/**
	 * Reuses this activity for a new item. The old segment, watch time and static flag are cleared
	 * so nothing carries over, and isStatic is forced to false even if the intent sets it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		segment = null;
		lastWatchTime = 0;
		content = (Content) intent.getSerializableExtra(EXTRA_CONTENT);
		cid = intent.getIntExtra(EXTRA_CID, 0);
		isStatic = false;
		getContent();
	}

	private void printCrumbs() {
		String mbuilder = content.getVideoWebChannel();
		L.i(TAG, "点播面包屑########" + mbuilder);
	}

	/**
	 * Starts the load chain. onStart shows the spinner, and every failure path hides both the
	 * spinner and the content so no stale data stays visible.
	 */
	private void getContent() {
		Api.getContent(cid, isStatic, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				try {
					String result = resp.result;
					// The current content is passed to the parser together with the response, and
					// the result replaces the field.
					content = JsonParser.getContent(result, content);
					if (content == null) {
						loadingLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						showToast("加载失败");
					} else {
						// For static items the page stays in the loading state until getContentExt
						// finishes.
						if (isStatic) {
							getContentExt();
						} else {
							// OpenHandler.isAllowPlay decides from getIsProvince whether this item
							// may be shown. When it returns false, its callback is what closes the
							// page.
							boolean isAllowPlay = OpenHandler.isAllowPlay(
									content.getIsProvince(),
									VodActivity.this, false,
									new OnCallBackListener() {
										@Override
										public void onCallBack() {
											// 不允许播放，结束当前页面
											finish();
										}
									});
							if (!isAllowPlay) {
								loadingLayout.setVisibility(View.GONE);
								contentLayout.setVisibility(View.GONE);
								return;
							}
							// The order matters here. The content layout is shown first, then
							// setContentInfo builds the tabs and starts playback, and only after
							// that are the collect and subscribe states drawn.
							hideLoadingView();
							setContentInfo(content);
							initCollectState();
							initSubState();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					showToast("加载失败");
					System.err.println(msg);
					content = null;
					loadingLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Second stage for static items. It hides the spinner first, parses the extended record into
	 * content, and then runs the same permission check and UI setup as getContent.
	 */
	private void getContentExt() {
		Api.getContentExt(cid, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				try {
					hideLoadingView();
					String result = resp.result;
					content = JsonParser.getContentExt(result, content);
					if (content == null) {
						loadingLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
					} else {
						boolean isAllowPlay = OpenHandler.isAllowPlay(
								content.getIsProvince(), VodActivity.this,
								false, new OnCallBackListener() {
									@Override
									public void onCallBack() {
										// 不允许播放，结束当前页面
										finish();
									}
								});
						if (!isAllowPlay) {
							loadingLayout.setVisibility(View.GONE);
							contentLayout.setVisibility(View.GONE);
							return;
						}
						printCrumbs();
						setContentInfo(content);
						initCollectState();
						initSubState();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				try {
					hideLoadingView();
					System.err.println(msg);
					content = null;
					loadingLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks the server whether this item can be played. Play happens directly when allowed. When it
	 * is not allowed, package and single-product offers are loaded and then handed to the player.
	 * When the login token is rejected, the login screen opens.
	 */
	private void contentPlayPower(final Content content) {
		// Passing the previous handler to cancelHttpHandler lets repeated triggers replace an
		// earlier request. Triggers include the pay broadcast, a login result and the page load
		// itself.
		cancelHttpHandler(contentPlayPowerHandler);
		contentPlayPowerHandler = Api.contentPlayPower(cid, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A response whose handler reports cancelled is ignored, so only the newest
				// request updates the player.
				if (contentPlayPowerHandler != null && contentPlayPowerHandler.isCancelled()) {
					return;
				}
				String result = responseInfo.result;
				PlayPower playPower = JsonParser.contentPlayPower(result);
				content.setPlayPower(playPower);
				// The download button is shown again here because setContentInfo hides it for
				// items that are not free.
				if (playPower.canPlay()) {// 可以播放
					if (content.isAllowDownload()) {
						btnDownload.setVisibility(View.VISIBLE);
					} else {
						btnDownload.setVisibility(View.GONE);
					}
					setPlayContent(content);
				} else if (playPower.cannotPlay()) {// 不能播放 -- 加载产品信息
					listVodPackageByContentid(content);
				} else if (playPower.isInvalidToken()) {// 登录失效
					ToastUtils.showToast("登录失效,需重新登录");
					OpenHandler.openLoginActivity(VodActivity.this, REQUEST_CODE_AGAIN_LOGIN);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Request code for the re-login screen opened from contentPlayPower.
	 */
	private final static int REQUEST_CODE_AGAIN_LOGIN = 1;

	/**
	 * Step two of the no-rights path. It attaches the package list to content, then chains into
	 * the single-product lookup.
	 */
	private void listVodPackageByContentid(final Content content) {
		cancelHttpHandler(listVodPackageByContentidHandler);
		listVodPackageByContentidHandler = Api.listVodPackageByContentid(cid, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (listVodPackageByContentidHandler != null && listVodPackageByContentidHandler.isCancelled()) {
						return;
					}
					String result = responseInfo.result;
					ArrayList<PProduct> list = JsonParser.listVodPackageByContentid(result);
					// The lookup is chained only after the list is stored, so the player receives
					// both kinds of offer together.
					content.setPrivilegeProducts(list);
					findSingleProductByNodeId(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Final step of the no-rights path. It stores the single product for this cid, queried with
	 * type "vod", and passes content to the player.
	 */
	private void findSingleProductByNodeId(final Content content) {
		cancelHttpHandler(findSingleProductByNodeIdHandler);
		findSingleProductByNodeIdHandler = Api.findSingleProductByNodeId(cid, "vod", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				SingleProduct singleProduct = JsonParser.findSingleProductByNodeId(result);
				content.setSingleProduct(singleProduct);
				setPlayContent(content);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * showLoadingView and hideLoadingView always switch the two layouts as opposites. Code that
	 * hides both sets them directly.
	 */
	private void showLoadingView() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	private void hideLoadingView() {
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private TabPagerAdapter adapter;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.view_pager_layout)
	private ViewGroup viewPagerLayout;
	private VodSegmentFragment vodSegmentFragment;
	private VodSegmentDownloadFragment vodSegmentDownloadFragment;

	/**
	 * Fills the labels from content, builds the tabs, and then starts playback for free items or
	 * the rights check for paid ones. setTabs runs before playback starts, so the segment tab
	 * exists when the player reports its first segment.
	 */
	private void setContentInfo(Content content) {
		if (content != null) {
			try {
				btnTop.setText("赞" + content.getTopCount());
				btnStep.setText("踩" + content.getStepCount());
				playCount.setText(content.getPlayCount() + "次");
				contentCommentCount.setText(String.valueOf(content.getCommentCount()));

				Column column = content.getColumn();
				if (column != null) {
					columnName.setText(column.getName());
					Category category = column.getCategory();
					if (category != null) {
						// The category corner image is loaded only when the column has a category.
						// Otherwise categoryCorner keeps its previous image.
						imageLoader.displayImage(category.getCorner(), categoryCorner, optionsNoEmpty, new AnimateFirstDisplayListener());
					}
				}
				if (content.isAllowComment()) {
					btnComment.setVisibility(View.VISIBLE);
				} else {
					btnComment.setVisibility(View.GONE);
				}
				// At this point only free items show download. Paid items get the button later in
				// contentPlayPower, if rights allow.
				if (content.isAllowDownload() && content.isFree()) {
					btnDownload.setVisibility(View.VISIBLE);
				} else {
					btnDownload.setVisibility(View.GONE);
				}
				setTabs(content);
				if (content.isFree()) {// 免费
					setPlayContent(content);
				} else {// 收费
					contentPlayPower(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For a collection, the first segment is chosen when none is selected yet. A collection with
	 * no segments is never given to the player. A single video is played with no segment.
	 */
	private void setPlayContent(Content content) {
		if (content.isMultiple()) {// 视频合集
			// 设置视频片段列表
			if (content.hasSegments()) {
				// A segment passed in the intent, or one picked earlier, takes priority over the
				// first segment.
				if (segment == null) {
					segment = content.getSegments().get(0);
				}
				player.setContent(content, segment, lastWatchTime);
			}
		} else {// 单视频
			player.setContent(content, null, lastWatchTime);
		}
	}

	/**
	 * Rebuilds the tab list from the content type, then builds a fresh ViewPager on it and selects
	 * the tab that matches the data. For example, type 2 with a like list gives 详细, 选集, 猜你喜欢, and
	 * a collection then opens on index 1. Types outside 1 to 5 give no tabs, and then no pager is
	 * built.
	 */
	private void setTabs(Content content) {
		if (content != null) {
			try {
				// The list is cleared and refilled in place, because TabPagerAdapter reads
				// tabTitles directly.
				if (tabTitles == null) {
					tabTitles = new ArrayList<TabTitle>();
				} else {
					tabTitles.clear();
				}
				if (content.getContentType() == 1) {
					addTabForDetail();
					addTabForSpecial();
					addTabForLike();
				} else if (content.getContentType() == 5) {
					addTabForDetail();
					addTabForSpecial();
					addTabForLike();
				} else if (content.getContentType() == 4) {
					addTabForDetail();
					addTabForReview();
					addTabForLike();
				} else if (content.getContentType() == 2) {
					addTabForDetail();
					addTabForSegment();
					addTabForLike();
				} else if (content.getContentType() == 3) {
					addTabForDetail();
					addTabForSegment();
					addTabForLike();
				}
				// The starting tab is chosen in this order of priority: segments, album list,
				// review, then like list.
				if (!tabTitles.isEmpty()) {
					int tabIndex = 0;
					if (content.isMultiple()) {
						tabIndex = getPositionForTitle("选集");
					} else if (content.hasSpecialList()) {
						tabIndex = getPositionForTitle("专辑列表");
					} else if (content.hasReviewList()) {
						tabIndex = getPositionForTitle("回顾");
					} else if (content.hasLikeList()) {
						tabIndex = getPositionForTitle("猜你喜欢");
					}
					// getPositionForTitle returns -1 when the wanted tab was not added, and then
					// the first tab is used.
					if (tabIndex == -1) {
						tabIndex = 0;
					}
					// 创建ViewPager
					viewPagerLayout.removeAllViews();
					// A new ViewPager is inflated each time, and the old one is removed from the
					// layout first, so it does not keep pages from a previous item.
					ViewPager viewPager = (ViewPager) getLayoutInflater().inflate(R.layout.viewpager, null);
					viewPagerLayout.addView(viewPager);
					// 设置适配器
					adapter = new TabPagerAdapter(getSupportFragmentManager());
					viewPager.setAdapter(adapter);
					tabs.setViewPager(viewPager);
					tabs.setTextColor(getResources().getColor(R.color.tab_text_selector));
					adapter.notifyDataSetChanged();
					// The adapter is notified before setCurrentItem, so the pager knows the tab
					// count when it moves to tabIndex.
					viewPager.setCurrentItem(tabIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear search by exact title. It returns the first match, or -1 if there is none.
	 */
	private int getPositionForTitle(String title) {
		int position = -1;
		int size = tabTitles.size();
		for (int i = 0; i < size; i++) {
			TabTitle tabTitle = tabTitles.get(i);
			if (tabTitle.getTitle().equals(title)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * One tab entry. The title decides which fragment getItem builds, and the type holds the
	 * content type at the time the tab was made.
	 */
	class TabTitle {
		private String title;
		private int type;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return "TabTitle [title=" + title + ", type=" + type + "]";
		}
	}

	/**
	 * The shared list that both setTabs and TabPagerAdapter use.
	 */
	private List<TabTitle> tabTitles = new ArrayList<TabTitle>();

	/**
	 * Type 1 items get a detail tab only when getText is non-empty. All other types always get
	 * one.
	 */
	private void addTabForDetail() {
		if (content != null) {
			// 类型1且没有正文时不显示详细页
			if (content.getContentType() != 1 || !TextUtils.isEmpty(content.getText())) {
				TabTitle tabTitle = new TabTitle();
				tabTitle.setTitle("详细");
				tabTitle.setType(content.getContentType());
				tabTitles.add(tabTitle);
			}
		}
	}

	/**
	 * addTabForSpecial, addTabForLike and addTabForReview each add their tab only when the
	 * matching list is non-null. addTabForSegment adds its tab unconditionally.
	 */
	private void addTabForSpecial() {
		if (content != null) {
			if (content.getSpecialList() != null) {
				TabTitle tabTitle = new TabTitle();
				tabTitle.setTitle("专辑列表");
				tabTitle.setType(content.getContentType());
				tabTitles.add(tabTitle);
			}
		}
	}

	private void addTabForLike() {
		if (content != null) {
			if (content.getLikeList() != null) {
				TabTitle tabTitle = new TabTitle();
				tabTitle.setTitle("猜你喜欢");
				tabTitle.setType(content.getContentType());
				tabTitles.add(tabTitle);
			}
		}
	}

	private void addTabForSegment() {
		if (content != null) {
			TabTitle tabTitle = new TabTitle();
			tabTitle.setTitle("选集");
			tabTitle.setType(content.getContentType());
			tabTitles.add(tabTitle);
		}
	}

	private void addTabForReview() {
		if (content != null) {
			if (content.getReviewList() != null) {
				TabTitle tabTitle = new TabTitle();
				tabTitle.setTitle("回顾");
				tabTitle.setType(content.getContentType());
				tabTitles.add(tabTitle);
			}
		}
	}

	/**
	 * In landscape the top bar is hidden so the player can use the screen. In portrait it is shown
	 * again, and other orientation values leave it unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			topLayout.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			topLayout.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds each tab's fragment on demand from its title. The titles here must match the strings
	 * added in the addTabFor methods exactly, because an unmatched title makes getItem return
	 * null.
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return tabTitles.size();
		}

		/**
		 * The detail fragment class depends on content type: type 1 gets the simple intro, type 4
		 * the review intro, and every other type the standard intro.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			String title = getPageTitle(position).toString();
			if ("详细".equals(title)) {
				if (content.getContentType() == 1) {
					VodIntroSimpleFragment vodIntroSimpleFragment = new VodIntroSimpleFragment();
					vodIntroSimpleFragment.setContent(content);
					fragment = vodIntroSimpleFragment;
				} else if (content.getContentType() == 4) {
					VodIntroReviewFragment vodIntroReviewFragment = new VodIntroReviewFragment();
					vodIntroReviewFragment.setContent(content);
					fragment = vodIntroReviewFragment;
				} else {
					VodIntroFragment vodIntroFragment = new VodIntroFragment();
					vodIntroFragment.setContent(content);
					fragment = vodIntroFragment;
				}
			} else if ("专辑列表".equals(title)) {
				VodListFragment vodListFragment = new VodListFragment();
				vodListFragment.setTabTitle(title);
				// The three list tabs share VodListFragment. They are told apart by the number
				// passed with content: 2 for the album list, 1 for the like list, 3 for the review
				// list.
				vodListFragment.setContent(content, 2);
				fragment = vodListFragment;
			} else if ("猜你喜欢".equals(title)) {
				VodListFragment vodListFragment = new VodListFragment();
				vodListFragment.setTabTitle(title);
				vodListFragment.setContent(content, 1);
				fragment = vodListFragment;
			} else if ("选集".equals(title)) {
				vodSegmentFragment = new VodSegmentFragment();
				vodSegmentFragment.setContent(content);
				vodSegmentFragment.setSegment(segment);
				vodSegmentFragment.setOnClickSegmentListener(onClickSegmentListener);
				fragment = vodSegmentFragment;
			} else if ("回顾".equals(title)) {
				VodListFragment vodListFragment = new VodListFragment();
				vodListFragment.setTabTitle(title);
				vodListFragment.setContent(content, 3);
				fragment = vodListFragment;
			}
			return fragment;
		}
	}

	/**
	 * When a segment is tapped in the list, the selection is updated everywhere, two crumbs are
	 * appended to content, and that segment plays from the beginning.
	 */
	private OnClickSegmentListener onClickSegmentListener = new OnClickSegmentListener() {
		@Override
		public void onClickSegment(Segment segment) {
			selectedCurrentSegment(segment);
			content.addCrumb("点播详情页", 1);
			content.addCrumb("专辑列表", 3);
			player.setContent(content, segment, 0);
		}
	};

	/**
	 * The currently selected segment, shared with the segment and download-segment fragments.
	 */
	private Segment segment;

	/**
	 * Keeps the field and both segment fragments, if they have been created, pointing at the same
	 * segment.
	 */
	private void selectedCurrentSegment(Segment segment) {
		this.segment = segment;
		if (vodSegmentFragment != null) {
			vodSegmentFragment.setSegment(segment);
		}
		if (vodSegmentDownloadFragment != null) {
			vodSegmentDownloadFragment.setSegment(segment);
		}
	}

	/**
	 * Called by the player when it moves to another segment on its own, so the list highlights
	 * stay in sync.
	 */
	private OnSegmentChangeListener onSegmentChangeListener = new OnSegmentChangeListener() {
		@Override
		public void onSegmentChange(Segment newSegment) {
			selectedCurrentSegment(newSegment);
		}
	};

	/**
	 * Picks the next item in the album list when playback ends. If the current item is not in the
	 * list, the list's first item is chosen; otherwise the next index is used. For example, with 3
	 * items and the current at index 1, index 2 is loaded; at index 2, ++index gives 3, which is
	 * not below 3, so null is returned and nothing reloads.
	 */
	private OnPlayCompletionListener onPlayCompletionListener = new OnPlayCompletionListener() {
		@Override
		public Content onPlayCompletion(Content oldContent) {
			Content next_content = null;
			int index = oldContent.indexOfContentForSpecial(oldContent);
			if (index == -1) {// 没有
				if (oldContent.hasSpecialList()) {
					next_content = oldContent.getSpecialList().get(0);
				}
			} else {// 有
				int size = oldContent.getSpecialList().size();
				if (++index < size) {
					next_content = oldContent.getSpecialList().get(index);
				}
			}
			// A new item reloads the whole page through getContent, with segment and watch time
			// reset. The same item is also returned to the player.
			if (next_content != null) {
				cid = next_content.getId();
				segment = null;
				lastWatchTime = 0;
				getContent();
			}
			return next_content;
		}
	};

	/**
	 * Copies the category corner into the column before ColumnSubHandler toggles the subscription.
	 * The button is then redrawn from the local table.
	 */
	@OnClick(value = { R.id.column_sub_layout })
	public void OnSubState(View v) {
		if (content != null) {
			try {
				Column column = content.getColumn();
				if (column != null) {
					if (column.getCategory() != null) {
						column.setCornerPic(column.getCategory().getCorner());
					}
					// bAdd is true when this click added the subscription, and only that case is
					// tracked as an event.
					boolean bAdd = ColumnSubHandler.handleSubState(subDao, column, this);// 订阅,取消订阅
					initSubState();// 更新状态
					if (bAdd) {
						TrackEventHandler.trackEvent(content.getTitle(), "订阅", column.getName(), context);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(value = { R.id.back_btn })
	public void onClickBack(View v) {
		finish();
	}

	/**
	 * Sends a like for cid, unless StatHandler.isOperation returns true for this content. On
	 * success, the label shows the stored count plus one (for example 12 becomes 赞13) and the
	 * action is recorded in zanDao. The count inside content itself is not changed.
	 */
	@OnClick(value = { R.id.btn_top })
	public void onClickTop(View v) {
		try {
			if (content == null) {
				return;
			}
			if (StatHandler.isOperation(content, zanDao, context)) {
				return;
			}
			StatHandler.count(StatOp.top, cid, new OnStatResultListener() {
				@Override
				public void onStatResult(boolean isSuccess) {
					try {
						if (isSuccess) {
							btnTop.setText("赞"
									+ String.valueOf(content.getTopCount() + 1));
							StatHandler.insertZan(content,
									StatOp.top.getValue(), zanDao);
						} else {
							showToast("顶失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as onClickTop, but for the step counter and the 踩 label.
	 */
	@OnClick(value = { R.id.btn_step })
	public void onClickStep(View v) {
		try {
			if (content == null) {
				return;
			}
			if (StatHandler.isOperation(content, zanDao, context)) {
				return;
			}
			StatHandler.count(StatOp.step, cid, new OnStatResultListener() {

				@Override
				public void onStatResult(boolean isSuccess) {
					try {
						if (isSuccess) {
							btnStep.setText("踩"
									+ String.valueOf(content.getStepCount() + 1));
							StatHandler.insertZan(content,
									StatOp.step.getValue(), zanDao);
						} else {
							showToast("踩失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires login. It toggles collection through CollectHandler and updates the icon only when
	 * the handler completes. Adding also tracks an event and reports one more collection count for
	 * cid.
	 */
	@OnClick(value = { R.id.btn_collect_layout })
	public void onClickCollect(View v) {
		if (content != null) {
			User user = User.getInstance();
			if (user.isLogined()) {
				if (content.isIscollected()) {// 取消收藏
					CollectHandler.deleteContentCollection(content, content.getId() + "", new Callback() {
						@Override
						public void onComplete() {
							btnCollect.setImageResource(R.drawable.btn_collect);
						}
					});
				} else {// 添加收藏
					CollectHandler.addContentCollection(content, 0, new Callback() {
						@Override
						public void onComplete() {
							TrackEventHandler.trackEvent(content.getTitle(), "收藏", content.getColumn() != null ? content.getColumn().getName() : "", context);
							btnCollect.setImageResource(R.drawable.btn_collected);
							StatHandler.count(StatHandler.StatOp.collection, cid, new OnStatResultListener() {
								@Override
								public void onStatResult(boolean isSuccess) {
									if (isSuccess) {
										p("收藏次数统计+1");
									} else {
										p("收藏次数统计失败");
									}
								}
							});
						}
					});
				}
			} else {
				// Opens the login screen without a request code, so returning from it does not
				// retry the collect.
				OpenHandler.openLoginActivity(this);
			}
		}
	}

	/**
	 * Requires login. A collection opens a segment picker above the player, while a single video
	 * is downloaded at once through DownloadHandler.
	 */
	@OnClick(value = { R.id.btn_download_layout })
	public void onClickDownload(View v) {
		if (content != null) {
			User user = User.getInstance();
			if (user.isLogined()) {
				if (content.isMultiple()) {// 合集
					vodSegmentDownloadFragment = new VodSegmentDownloadFragment();
					vodSegmentDownloadFragment.setContent(content);
					vodSegmentDownloadFragment.setSegment(segment);
					openFragemnt(vodSegmentDownloadFragment);
				} else {
					try {
						TrackEventHandler.trackEvent(content.getTitle(), "下载", content.getColumn() != null ? content.getColumn().getName() : "", context);
						DownloadHandler downloadHandler = new DownloadHandler(this);
						downloadHandler.download(content);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			} else {
				OpenHandler.openLoginActivity(this);
			}
		}
	}

	/**
	 * Sets the column name as the share source when there is one, then opens the share dialog with
	 * content, even if content is null.
	 */
	@OnClick(value = { R.id.btn_share })
	public void onClickShare(View v) {
		if (content != null && content.getColumn() != null) {
			content.setComeFrom(content.getColumn().getName());
		}
		ShareDialogFragment shareDialog = new ShareDialogFragment(this, content);
		shareDialog.show();
	}

	/**
	 * Opens the comment list for the current cid in the panel below the player.
	 */
	@OnClick(value = { R.id.btn_comment_layout })
	public void onClickComment(View v) {
		CommentFragment commentFragment = new CommentFragment();
		commentFragment.setCid(cid);
		openFragemnt(commentFragment);
	}

	/**
	 * Adds the fragment on top of player_bottom_container rather than replacing what is there, and
	 * puts it on the back stack so Back removes it.
	 */
	private void openFragemnt(Fragment fragment) {
		try {
			FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
			// The four animations are, in order, enter, exit, pop-enter and pop-exit, so a page
			// slides in from the right and goes back out to the right.
			fts.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			fts.addToBackStack(null);
			fts.add(R.id.player_bottom_container, fragment);
			// commitAllowingStateLoss does not throw when called after the activity state has been
			// saved. In that case the added fragment is not kept if the state is restored.
			fts.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The player reports the payment result. On success the page reloads fully through getContent,
	 * instead of only rechecking play rights.
	 */
	private OnPayResultListener onPayResultListener = new OnPayResultListener() {
		@Override
		public void onPayResult(boolean isPaySuccess) {// 付款结果
			if (isPaySuccess) {// 付款成功
				getContent();
			}
		}
	};

	/**
	 * Only the re-login result is handled. A RESULT_OK return runs the rights check again for the
	 * current item, and any other result leaves the page as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		p("onActivityResult " + requestCode + " " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_AGAIN_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				if (content != null) {
					contentPlayPower(content);
				}
			}
		}
	}

}
