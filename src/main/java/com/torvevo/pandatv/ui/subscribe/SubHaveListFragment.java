/*
 * Shows a pull-to-refresh, paged list of content from subscribed columns. The fragment arguments
 * choose the source: columnId 0 requests a composite list for the ids string, and a positive
 * columnId requests that column's subscribed content. A shared Page object tracks the current
 * page: pulling down resets it, pulling up advances it, and a failed load rolls it back. Every row
 * button goes to one MyClickListener, which opens details, records a like or dislike through
 * StatHandler and the local zan table, shares, or toggles a favourite. onResume refreshes the
 * favourite state of the loaded rows for the current login state.
 */
package com.torvevo.pandatv.ui.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.database.ContentZanDao;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.Callback;
import com.torvevo.pandatv.ui.handler.CollectHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.StatHandler;
import com.torvevo.pandatv.ui.handler.StatHandler.StatOp;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.share.ShareDialogFragment;
import com.torvevo.pandatv.ui.subscribe.adapter.SubHaveListAdapter;
import com.torvevo.pandatv.view.CustomPullToRefreshListView;

import java.util.ArrayList;

public class SubHaveListFragment extends BaseFragment {

	public static final int USER_LOGIN = 1;
	private CustomPullToRefreshListView listView;
	private RelativeLayout progress;

	private Context context;
	private SubHaveListAdapter adapter;
	private User user;
	private ArrayList<Content> list;
	private Page page;
	private ContentZanDao zanDao;

	private MyClickListener clickListener;
	private int columnId;
	private String ids;
	/**
	 * Also passed to the adapter, and chooses the breadcrumb label when a detail page is opened.
	 */
	private int flag;// 0表示综合 ；1表示列表点击更多

	/**
	 * Instance method that builds a separate fragment carrying the bundle; the bundle keys read in
	 * findView are columnId, flag and ids.
	 */
	public SubHaveListFragment getInstance(Bundle bundle) {
		SubHaveListFragment newFragment = new SubHaveListFragment();
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sub_have_list, null);
		findView(v);
		init();
		// The first load needs page and adapter, so it runs after init.
		getMoreListData();
		return v;
	}

	private void findView(View v) {
		listView = (CustomPullToRefreshListView) v.findViewById(R.id.guanzhu_more_list);
		listView.setOnRefreshListener(new OnListViewRefresh());
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		progress = (RelativeLayout) v.findViewById(R.id.loading_layout);

		Bundle data = getArguments();// 获得从activity中传递过来的值
		// Without arguments, columnId and flag stay 0 and ids stays null, so the composite request
		// is made with null ids.
		if (data != null) {
			columnId = data.getInt("columnId");
			flag = data.getInt("flag");
			ids = data.getString("ids");
		}
	}

	private void init() {
		context = getActivity();
		user = User.getInstance();
		zanDao = new ContentZanDao(getActivity());
		clickListener = new MyClickListener();
		page = new Page();
		adapter = new SubHaveListAdapter(getActivity());
		adapter.setFlag(flag);
		adapter.setOnclickListner(clickListener);
		listView.setAdapter(adapter);
	}

	/** 获取列表栏目中部分专辑的数据 */
	private void getMoreListData() {
		progress.setVisibility(View.VISIBLE);
		// A negative columnId matches neither branch, so no request is sent.
		if (columnId == 0) {//网络请求更多中综合的栏目专辑列表
			Api.compositeContentList(ids, page.getCurrentPage(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								listView.onRefreshComplete();
								String json = responseInfo.result;
								// 解析出组合接口的栏目列表
								list = JsonParser.compositeContentList(json);
								showUIData();
							} catch (Exception e) {
								e.printStackTrace();
								progress.setVisibility(View.GONE);
								// A failed parse or request rolls the page back, pairing with the
								// page step OnListViewRefresh takes before each load.
								page.rollBackPage();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progress.setVisibility(View.GONE);
							listView.onRefreshComplete();
							page.rollBackPage();
						}
					});
			
		} else if (columnId > 0) {//网络请求更多中除综合的栏目专辑列表
			Api.listSubscribedContent(columnId, page,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							listView.onRefreshComplete();
							try {
								String json = responseInfo.result;
								list = JsonParser.listSubscribedContent(json);
								showUIData();
							} catch (Exception e) {
								e.printStackTrace();
								progress.setVisibility(View.GONE);
								page.rollBackPage();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							listView.onRefreshComplete();
							progress.setVisibility(View.GONE);
							page.rollBackPage();
						}
					});
		}

	}

	private void showUIData() {
		progress.setVisibility(View.GONE);
		// An empty or null result leaves the current rows untouched. Only the first page clears
		// the adapter, so later pages are passed to setList on top of the rows already shown.
		if (list != null && list.size() > 0) {
			if (page.isFirstPage()) {
				adapter.clearList();
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}

	}

	/** ListView中顶按钮的监听事件 */
	public void onClickTop(final Content content) {
		try {
			// 点击顶按钮时，检查一下该栏目中有没有赞和踩，没有才点顶按钮
			if (StatHandler.isOperation(content, zanDao, context)) {
				return;
			} else {
				progress.setVisibility(View.VISIBLE);
				StatHandler.count(StatOp.top, content.getId(),
						new StatHandler.OnStatResultListener() {
							@Override
							public void onStatResult(boolean isSuccess) {
								try {
									progress.setVisibility(View.GONE);

									if (isSuccess) {
										showToast("赞成功");
										// The vote is recorded locally and the count is raised by
										// one only after the server reports success, so the row
										// updates without reloading the list.
										StatHandler.insertZan(content,
												StatOp.top.getValue(), zanDao);
										content.setTopCount(content
												.getTopCount() + 1);
										adapter.notifyDataSetChanged();
									} else {
										showToast("赞失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** ListView中踩按钮的监听事件 */
	public void onClickStep(final Content content) {
		try {
			// 点击踩按钮时，检查一下该栏目中有没有赞和踩，没有才点踩按钮
			if (StatHandler.isOperation(content, zanDao, context)) {
				return;
			} else {
				progress.setVisibility(View.VISIBLE);
				StatHandler.count(StatOp.step, content.getId(),
						new StatHandler.OnStatResultListener() {
							@Override
							public void onStatResult(boolean isSuccess) {
								try {
									progress.setVisibility(View.GONE);
									if (isSuccess) {
										showToast("踩成功");
										StatHandler.insertZan(content,
												StatOp.step.getValue(), zanDao);
										content.setStepCount(content
												.getStepCount() + 1);
										adapter.notifyDataSetChanged();

									} else {
										showToast("踩失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class OnListViewRefresh implements OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Resets to the first page so that showUIData clears the adapter before adding the new
			// rows.
			page.setFirstPage();
			getMoreListData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Advances the page before loading; the load rolls it back if the request fails.
			page.nextPage();
			getMoreListData();
		}
	}

	/** ListView按钮的监听类 */
	public class MyClickListener implements OnClickListener {
		private Content content;

		@Override
		public void onClick(View v) {
			// Each button carries its Content as the view tag, which the adapter is expected to
			// set.
			content = (Content) v.getTag();
			switch (v.getId()) {
			case R.id.sub_list_img://点栏目专辑内容详情
				// Builds the breadcrumb from the subscription tab plus "综合" or "更多", depending on
				// flag.
				content.addCrumb("我的订阅", 1);
				if (flag == 0) {
					content.addCrumb("综合", 3);
				} else {
					content.addCrumb("更多", 3);
				}
				OpenHandler.openVodActivity(context, content);
				break;
			case R.id.sub_list_zan://顶
				onClickTop(content);
				break;
			case R.id.sub_list_cai://踩
				onClickStep(content);
				break;
			case R.id.sub_list_share://分享
				content.setComeFrom("我的订阅");
				ShareDialogFragment dialog = new ShareDialogFragment(
						context, content);
				dialog.show();

				break;
			case R.id.sub_list_favourite://收藏
				// Only this branch checks for a missing tag; the other branches use content
				// directly.
				if (content!=null) {
					if (user.isLogined()) {
						if (content.isIscollected()) {
							//删除收藏
							CollectHandler.deleteContentCollection(content, content.getId()+"",new Callback() {
								
								@Override
								public void onComplete() {
									adapter.notifyDataSetChanged();
								}
							});
							
						}else {
							//添加收藏
							CollectHandler.addContentCollection(content,0,new Callback() {
								
								@Override
								public void onComplete() {
									// The add is tracked only after the collection call completes;
									// the delete path records no event.
									adapter.notifyDataSetChanged();
									TrackEventHandler.trackEvent(content.getTitle(), "收藏", "我的订阅", context);
								}
							});
							
						}
						
					}else {
						// Favourites need a login, so a guest is sent to the login screen instead.
						OpenHandler.openLoginActivity(getActivity());
					
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// For a logged-in user, each loaded row's favourite state is checked again and the list is
		// redrawn after every reply. Otherwise all rows are marked as not collected, since the
		// favourites belong to the user who logged out.
		if (adapter != null && adapter.getList() != null) {
			if (user.isLogined()) {
				for (Content content : adapter.getList()) {
					CollectHandler.isCollected(content, new Callback() {

						@Override
						public void onComplete() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}else {
				for (Content content : adapter.getList()) {
						content.setIscollected(false);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
