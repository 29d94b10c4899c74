/*
 * Lists the stored messages of the saved user from the local database and supports an edit mode
 * for selecting and deleting them. Selection is tracked in three places: each Content's checked
 * flag, the count selectsize, and the list mSaveListConent. select-all and the per-row checkboxes
 * keep all three in step. Deleting passes the selected items to the adapter, resets the selection,
 * and leaves edit mode by clicking the complete button in code. Tapping a row or its look-all
 * control opens the detail screen and marks the message read for memberId.
 */
package com.torvevo.pandatv.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.SharedUser;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.database.MyMessgaeDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.user.adapter.MyMessageListAdapter;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_message)
public class MessageListActivity extends BaseActivity {

	@ViewInject(R.id.listview_my_message)
	private ListView mListView;
	@ViewInject(R.id.empty_layout)
	private View emptyLayout;
	@ViewInject(R.id.hint_text)
	private TextView hintText;
	@ViewInject(R.id.iv_bottom_backs)
	private ImageView ivBack;
	@ViewInject(R.id.iv_delete)
	private ImageView ivDelete;
	@ViewInject(R.id.tv_complete)
	private TextView ivComplete;
	@ViewInject(R.id.bottom)
	private ViewGroup bottomLayout;
	@ViewInject(R.id.btn_select_all)
	private Button btnSelectAll;
	private MyMessageListAdapter myMessageListAdapter;
	/**
	 * True while edit mode is on. It is passed to the adapter.
	 */
	private boolean EditFlag = false;
	private MyMessgaeDao messgaeDao;
	/**
	 * True means the next select-all tap checks everything, and false means it unchecks
	 * everything.
	 */
	private boolean selectFlag = true;
	private List<Content> mList;
	/**
	 * The number of checked rows. It is compared with mList.size() to choose the select-all label.
	 */
	private int selectsize = 0;
	/**
	 * Stays 0 when no saved user is found, and that value is used for the query and read-state
	 * updates.
	 */
	private  int memberId;
	/**
	 * The items picked for deletion. It is replaced with a new list after each delete.
	 */
	private  List<Content> mSaveListConent = new ArrayList<Content>();
	private SharedUser mSharedUser;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// findView must run first because it creates the adapter and DAO that initview wires
		// together, and loadData needs the memberId it sets.
		findView();

		initview();
		 loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on return, for example from the detail screen.
		if(myMessageListAdapter != null){
			myMessageListAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "消息列表");
	}

	private void findView() {
		mListView.setEmptyView(emptyLayout);
		hintText.setText("没有新消息哦");
		myMessageListAdapter = new MyMessageListAdapter(context);
		mListView.setAdapter(myMessageListAdapter);
		messgaeDao = new MyMessgaeDao(context);
		mSharedUser = new SharedUser(context);
		mUser = mSharedUser.readUserInfo();
		if(mUser !=null){
			memberId = mUser.getUserId();
			myMessageListAdapter.setMemberId(memberId);
		}
	}

	private void loadData() {
		try {
			// The adapter receives the queried list only when it passes Utils.NonNull.
			mList = messgaeDao.queryByListByUserId(memberId);
			if (Utils.NonNull(mList)) {
				myMessageListAdapter.setMlist(mList);
				myMessageListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initview() {
		myMessageListAdapter.setMessgaeDao(messgaeDao);
		mListView.setOnItemClickListener(new OnItemlistnener());
		myMessageListAdapter.setOnClickLookAll(new OnClickLookAll());
		myMessageListAdapter.setOnCheckedClick(new OnCheckeClick());
	}

	@OnClick(value = { R.id.iv_bottom_backs })
	public void onClickBack(View v) {
		try {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(value = { R.id.iv_delete, R.id.tv_complete, R.id.btn_select_all })
	public void onClick(View v) {
		// The delete icon enters edit mode: it hides delete and back and shows complete and the
		// bottom bar. The complete button reverses this.
		if (v == ivDelete) {
			ivDelete.setVisibility(View.GONE);
			ivBack.setVisibility(View.GONE);
			ivComplete.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			EditFlag = true;
			myMessageListAdapter.setEditable(EditFlag);
			myMessageListAdapter.notifyDataSetChanged();
		} else if (v == ivComplete) {
			ivBack.setVisibility(View.VISIBLE);
			ivDelete.setVisibility(View.VISIBLE);
			ivComplete.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			EditFlag = false;
			myMessageListAdapter.setEditable(EditFlag);
			myMessageListAdapter.notifyDataSetChanged();
		} else if (v == btnSelectAll) {
			// The list is cleared before refilling so that repeated taps do not add duplicates.
			// Example with 5 messages and selectFlag true: all 5 are checked, selectsize becomes
			// 5, five items are saved, and the label switches to cancel-all. The next tap unchecks
			// all 5, sets selectsize to 0 and leaves the list empty.
			mSaveListConent.clear();
			if (selectFlag) {
				selectsize = mList.size();
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setChecked(true);
				}
				mSaveListConent.addAll(mList);
				selectFlag = false;
				btnSelectAll.setText("取消全选");
			} else {
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setChecked(false);
				}
				selectsize = 0;
				selectFlag = true;
				btnSelectAll.setText("全选");
			}
			btnAllSelect();

		}
	}

	@OnClick(value = { R.id.ll_detele })
	public void onClickDetele(View v) {
		try {
			// The adapter receives the selected items only when the list passes Utils.NonNull. The
			// selection state is reset either way, and performClick leaves edit mode through the
			// same code as a tap on complete.
			if (Utils.NonNull(mSaveListConent)) {
				myMessageListAdapter.notifyDataChanged(mSaveListConent);
			}
			mSaveListConent = new ArrayList<Content>();
			selectsize = 0;
			selectFlag = true;
			btnSelectAll.setText("全选");
			ivComplete.performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 全选
	 */
	private void btnAllSelect() {
		myMessageListAdapter.setMlist(mList);
		myMessageListAdapter.notifyDataSetChanged();
	}

	class OnCheckeClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			Content content = (Content) v.getTag();
			// Checking a box adds its item and raises the count. Example with 3 rows: checking the
			// third brings selectsize to 3, which equals the list size, so the label becomes
			// cancel-all. Unchecking always returns the label to select-all and lowers the count.
			if (checkBox.isChecked()) {
				selectsize++;
				mSaveListConent.add(content);
				if (selectsize == mList.size()) {
					selectFlag = false;
					btnSelectAll.setText("取消全选");
				} else {
					selectFlag = true;
					btnSelectAll.setText("全选");
				}
			} else {
				selectFlag = true;
				btnSelectAll.setText("全选");
				selectsize--;
				mSaveListConent.remove(content);
			}
			// Rows are matched by id so the checkbox state is copied into the list entry for the
			// same message.
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getId() == content.getId()) {
					mList.get(i).setChecked(checkBox.isChecked());
				}
			}
			myMessageListAdapter.setMlist(mList);
		}
	}

	private class OnItemlistnener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the detail screen first, then marks the message read. A database error is only
			// logged, so the detail screen still opens.
			Content content = (Content) parent.getItemAtPosition(position);
			OpenHandler.openMessageDetailActivity(context, content);
			try {
				messgaeDao.updateReadState(content,memberId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 查看全部
	 */
	private class OnClickLookAll implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Does the same as a row tap, but takes the message from the clicked view's tag
			// instead of the list position.
			Content content = (Content) v.getTag();
			OpenHandler.openMessageDetailActivity(context, content);
			try {
				messgaeDao.updateReadState(content,memberId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
