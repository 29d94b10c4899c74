/*
 * Shows the user's saved videos in a pull-to-refresh list, fetched page by page through
 * Api.listContentCollectionByMemberId and appended into the inner adapter. Pulling down resets the
 * Page and reloads, and pulling up advances it. Both go through getMyCollect, whose callback
 * clears the adapter only on the first page. An edit mode reveals a checkbox on each row and a
 * bottom bar with select-all and delete. The checked flag lives on each Content, so the rows, the
 * select-all label and the delete request all read the same state. A successful delete removes the
 * rows locally, then reloads from the first page.
 */
package com.torvevo.pandatv.ui.collect;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.view.CustomPullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentView names the layout and ViewInject fills the annotated fields, both applied by
 * ViewUtils.inject in onCreate, so these fields are null until then.
 */
@ContentView(R.layout.activity_mycollect)
public class MyCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>{
	@ViewInject(R.id.mycollect_listview)
	private CustomPullToRefreshListView listview;
	
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	
	@ViewInject(R.id.empty_layout)
	private View emptyLayout;
	
	@ViewInject(R.id.hint_text)
	private TextView hintText;
	
	@ViewInject(R.id.collect_back_btn)
	private ImageView btnBack;
	
	@ViewInject(R.id.btn_edit)
	private TextView btnEdit;
	
	@ViewInject(R.id.btn_select_all)
	private Button btnSelectAll;
	
	@ViewInject(R.id.bottom)
	private ViewGroup bottomLayout;
	
	private MyCollectListAdpater adapter;
	
	private Page page;
	/**
	 * Holds only the batch parsed by the latest successful fetch, or an empty list after a
	 * failure, while the adapter keeps the accumulated rows; selectAll and deselectAll walk this
	 * list.
	 */
	private ArrayList<Content> list;
	
	boolean isSelectedAll = true;//记录是否全选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, which dereferences the injected views.
		ViewUtils.inject(MyCollectActivity.this);
		init();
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
		// The page name passed here labels this screen for the tracker.
		MobileAppTracker.onPause(this,"我的收藏");
	}

	private void init() {
		
		page = new Page();
		listview.setEmptyView(emptyLayout);
		listview.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		hintText.setText("您还没有收藏视频");
		adapter = new MyCollectListAdpater(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		getMyCollect();
	}


	/**
	 * 获取收藏列表
	 */
	private void getMyCollect() {
		Api.listContentCollectionByMemberId(page, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The loading layout is hidden and the refresh indicator stopped before
					// parsing, so a parse error caught below still leaves the UI idle.
					progress.setVisibility(View.GONE);
					listview.onRefreshComplete(1);
					String json = responseInfo.result;
					list = JsonParser.listContentCollectionByMemberId(json);
					// Pages after the first are appended, since setCollctList adds to the existing
					// rows rather than replacing them.
					if(adapter != null && page.isFirstPage()) {
						adapter.clearList();
					}
					adapter.setCollctList(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Pull-up advances the Page before requesting, and this path calls rollBackPage on
				// it; the indicator and loading layout are reset as in onSuccess.
				page.rollBackPage();
				listview.onRefreshComplete(1);
				progress.setVisibility(View.GONE);
				list = new ArrayList<Content>();
				adapter.notifyDataSetChanged();
			}
		});
	}


	
	/**
	 * 点击进入播放页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Content content = (Content) parent.getItemAtPosition(position);
		// Records the collection screen as the origin before the player activity is opened with
		// this content.
		content.addCrumb("我的收藏", 1);
		OpenHandler.openVodActivity(MyCollectActivity.this, content);
	}
	
	/**点击返回*/
	@OnClick(R.id.collect_back_btn)
	public void onClickBack(View v){
		finish();
	}
	
	/**点击编辑*/
	@OnClick(R.id.btn_edit)
	public void onClickEdit(View v){
		// Both directions clear every check first, so entering or leaving edit mode starts with no
		// selection.
		if(adapter.isEditable()) {
			stopEdit();
		} else {
			startEdit();
		}
	}
	
	private void startEdit() {
		deselectAll();
		adapter.setEditable(true);
		adapter.notifyDataSetChanged();
		bottomLayout.setVisibility(View.VISIBLE);
		btnEdit.setText("完成");
		// Resource 0 removes the icon background so the text label shows; stopEdit restores the
		// icon and empties the text.
		btnEdit.setBackgroundResource(0);
		btnBack.setVisibility(View.GONE);
	}
	
	private void stopEdit() {
		deselectAll();
		adapter.setEditable(false);
		adapter.notifyDataSetChanged();
		bottomLayout.setVisibility(View.GONE);
		btnEdit.setText("");
		btnEdit.setBackgroundResource(R.drawable.history_delete_btn);
		btnBack.setVisibility(View.VISIBLE);
	}
	
	private void selectAll() {
		if(list != null) {
			for(Content content : list) {
				content.setChecked(true);
			}
			btnSelectAll.setText("取消");
		}
	}
	
	private void deselectAll() {
		if(list != null) {
			for(Content content : list) {
				content.setChecked(false);
			}
			btnSelectAll.setText("全选");
		}
	}
	
	/**点击全选*/
	@OnClick(R.id.btn_select_all)
	public void onClickSelectAll(View v){
		// The button label doubles as the selection state: "全选" selects everything and "取消" clears
		// it; the checkbox listener in getView keeps the label in step when rows are toggled one
		// by one.
		if(btnSelectAll.getText().equals("全选")) {
			selectAll();
		} else if (btnSelectAll.getText().equals("取消")){
			deselectAll();
		}
		// Rebinding pushes the new checked flags into the visible checkboxes.
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * False when nothing has been loaded; for an empty list the loop never runs and the result is
	 * true.
	 */
	private boolean isSelectedAll() {
		if(list != null) {
			for(Content content : list) {
				if(!content.isChecked()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**点击删除*/
	@OnClick(R.id.btn_delete)
	public void onClickDetele(View v){
		try {
			final List<Content> contents = adapter.getCheckItems();
			if(contents != null && contents.size() != 0) {
				String contentIds = "";
				// Builds a comma-separated id string: for example, ids 12 and 34 give "12,34," and
				// the trim below yields "12,34".
				for(Content content : contents){
					contentIds += content.getId() + ",";
				}
				if(!TextUtils.isEmpty(contentIds)){
					contentIds = contentIds.substring(0, contentIds.length()-1);
				}
				Api.deleteContentCollection(contentIds, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String json = responseInfo.result;
							Result result = JsonParser.collectRelative(json);
							if(result != null) {
								if(result.getStatus().equals("1")) {
									ToastUtils.showToast("删除成功");
									for(Content content : contents) {
										// Removal matches the captured Content objects themselves,
										// so it still finds them even though stopEdit has already
										// cleared their checked flags.
										adapter.collctList.remove(content);
									}
									adapter.notifyDataSetChanged();
									// Covers the list until getMyCollect's callback hides it after
									// the reload from the first page.
									progress.setVisibility(View.VISIBLE);
									page.setFirstPage();
									getMyCollect();
								} else {
									ToastUtils.showToast("删除失败");
								}
							} else {
								ToastUtils.showToast("删除失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast("删除失败");
					}
				});
				// Runs right after the request is sent, without waiting for its result; contents
				// was captured beforehand, so the callback still knows which rows to remove.
				stopEdit();
			} else {
				showToast("请先选择要删除的内容");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page.setFirstPage();
		getMyCollect();
		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page.nextPage();
		getMyCollect();
	}

	/**
	 * Rows accumulate across pages in collctList; edit mode only toggles checkbox visibility,
	 * while the checked state is kept on each Content.
	 */
	class MyCollectListAdpater extends MyBaseAdapter {
		
		private boolean isEditable = false;

		private ArrayList<Content> collctList;

		public MyCollectListAdpater(Context context) {
			super(context);
		}

		public ArrayList<Content> getCollctList() {
			return collctList;
		}
		
		public boolean isEditable() {
			return isEditable;
		}

		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
		}

		public void setCollctList(ArrayList<Content> mCollctList) {
			// Created lazily on the first batch; getCount, getItem and getCheckItems treat a null
			// list as empty or absent.
			if(collctList == null) {
				collctList = new ArrayList<Content>();
			}
			collctList.addAll(mCollctList);
		}

		@Override
		public int getCount() {
			return collctList == null ? 0 : collctList.size();
		}

		@Override
		public Object getItem(int position) {
			return collctList == null ? null : collctList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just the row positions.
			return collctList == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its child views in the tag, so findViewById runs once per row
			// view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate( R.layout.activity_collect_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Content content = (Content) getItem(position);
			if (content != null) {
				holder.date.setVisibility(View.GONE);
				holder.title.setText(content.getTitle());
				// The recycled checkbox still carries the listener bound to its previous Content;
				// detaching it first keeps setChecked from writing this row's state into that
				// other item.
				holder.checkbox.setOnCheckedChangeListener(null);
				holder.checkbox.setChecked(content.isChecked());
				imageLoader.displayImage(content.getImg(), holder.img, options, new AnimateFirstDisplayListener());
				// The tag carries the current Content, so the listener updates the row it now
				// belongs to.
				holder.checkbox.setTag(content);
				holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Content content = (Content) buttonView.getTag();
						content.setChecked(isChecked);
						// Sets the label to "取消" once every item in the latest batch is checked,
						// otherwise to "全选".
						if(isSelectedAll()) {
							btnSelectAll.setText("取消");
						} else {
							btnSelectAll.setText("全选");
						}
					}
				});
				// Visibility follows the editable flag, so startEdit and stopEdit only need
				// notifyDataSetChanged to show or hide every checkbox.
				if(isEditable) {
					holder.checkbox.setVisibility(View.VISIBLE);
				} else {
					holder.checkbox.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		
		public List<Content> getCheckItems(){
			if(collctList == null) {
				// Null before any batch has been added; onClickDetele checks for both null and
				// empty.
				return null;
			}
			List<Content> checkedItems = new ArrayList<Content>();
			for(Content content : collctList) {
				if(content.isChecked()) {
					checkedItems.add(content);
				}
			}
			return checkedItems;
		}

		public void clearList() {
			if (collctList != null) {
				collctList.clear();
			}
		}
		
		class ViewHolder {
			private TextView title;
			private TextView date;
			private ImageView img;
			private CheckBox checkbox;
		}

	}

}
