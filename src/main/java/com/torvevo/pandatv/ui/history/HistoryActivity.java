/*
 * Shows the viewing history loaded from HistoryDao in a list and lets the user pick entries and
 * delete them. The history list is reloaded in onResume, and HistoryAdapter reads it straight from
 * the activity's histories field. Each History carries its own checked flag. The select-all label,
 * the adapter's edit mode and the delete action all read or change those flags. Tapping the edit
 * button switches the edit mode on or off, which shows or hides the checkboxes and the bottom bar.
 * Tapping a row opens that history entry for playback.
 */
package com.torvevo.pandatv.ui.history;

import android.content.Context;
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
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.History;
import com.torvevo.pandatv.database.HistoryDao;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_history)
public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.empty_layout)
	private View emptyLayout;
	@ViewInject(R.id.bottom)
	private ViewGroup bottomLayout;
	
	@ViewInject(R.id.btn_back)
	private ImageView btnBack;
	@ViewInject(R.id.btn_edit)
	private TextView btnEdit;
	@ViewInject(R.id.btn_select_all)
	private Button btnSelectAll;
	@ViewInject(R.id.hint_text)
	private TextView hintText;
	
	private HistoryAdapter adapter;
	private HistoryDao dao;
	
	private List<History> histories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		dao = new HistoryDao(this);
		adapter = new HistoryAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyLayout);
		
		hintText.setText("您还没有历史观看记录");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "历史记录");
	}
	
	@Override
	protected void onResume() {
		try {
			// The list is reloaded on every resume, so entries recorded while another screen was
			// open appear on return. If the read fails, the old list stays in place.
			histories = dao.getHistories();
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}

	@OnClick(R.id.btn_back)
	public void onClickBack(View view) {
		finish();
	}
	
	@OnClick(R.id.btn_edit)
	public void onClickEdit(View view) {
		
		// Reads the adapter's private isEditable field directly. This works because HistoryAdapter
		// is an inner class.
		if (adapter.isEditable) {
			stopEdit();
		} else {
			startEdit();
		}
	}
	
	private void startEdit() {
		// Clears all checks first, so a new edit session or the normal view never starts with
		// ticks left over from an earlier session.
		deselectAll();
		adapter.setEditable(true);
		adapter.notifyDataSetChanged();
		bottomLayout.setVisibility(View.VISIBLE);
		btnEdit.setText("完成");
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
		if (histories != null) {
			for (History history : histories) {
				history.setChecked(true);
			}
			btnSelectAll.setText("取消");
		}
	}
	
	private void deselectAll() {
		// When histories is null, nothing is changed, including the select-all label.
		if (histories != null) {
			for (History history : histories) {
				history.setChecked(false);
			}
			btnSelectAll.setText("全选");
		}
	}
	
	@OnClick(R.id.btn_select_all)
	public void onClickSelectAll(View view) {
		// The label text itself is the toggle state. The compared strings must match exactly the
		// ones set by selectAll and deselectAll, or a tap changes nothing except the redraw.
		if (btnSelectAll.getText().equals("全选")) {
			selectAll();
		}
		else if (btnSelectAll.getText().equals("取消")) {
			deselectAll();
		}
		adapter.notifyDataSetChanged();
	}
	
	private boolean isSelectedAll() {
		// An empty list returns true, because the loop never finds an unchecked entry. A null list
		// returns false.
		if (histories != null) {
			for (History history : histories) {
				if (!history.isChecked()) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	@OnClick(R.id.btn_delete)
	public void onClickDetele(View view) {
		try {
			// getCheckItems returns a new list. This lets the loop below remove entries from
			// histories without changing the list it is iterating over.
			List<History> list = adapter.getCheckItems();
			if (list == null || list.size() == 0) {
				showToast("请先选择要删除的内容");
			} else {
				for (History history : list) {
					// Each entry is removed from the database and then from the in-memory list. If
					// the DAO throws partway, the entries handled earlier stay deleted and the
					// screen stays in edit mode.
					dao.deteleHistory(history);
					histories.remove(history);
				}
				// stopEdit also calls notifyDataSetChanged, which redraws the list without the
				// deleted rows.
				stopEdit();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		History history = (History) parent.getItemAtPosition(position);
		OpenHandler.openVodHistory(context, history);
	}

	/**
	 * Adapter for histories. In edit mode it shows a checkbox on each row, and that checkbox
	 * writes straight into the History's checked flag.
	 */
	class HistoryAdapter extends MyBaseAdapter {

		private boolean isEditable = false;
		
		public HistoryAdapter(Context context) {
			super(context);
		}
		
		public boolean isEditable() {
			return isEditable;
		}

		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
		}

		@Override
		public int getCount() {
			return histories != null ? histories.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return histories != null ? histories.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not anything stored in History.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so injection only happens
			// when a row is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.history_list_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final History history = (History) getItem(position);
			holder.title.setText(history.getFullTitle());
			holder.playtime.setText("观看至" + Utils.formatTime(history.getLastWatchTime()) + "分钟");
			holder.status.setText(Utils.getHumanizationTime(history.getTimestamp()));
			
			holder.checkBox.setChecked(history.isChecked());
			// The listener is replaced on every bind, so a recycled row writes to the History now
			// shown, not the one it showed before.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkbox = (CheckBox) v;
					history.setChecked(checkbox.isChecked());
					// This updates only the select-all label to match the current checks. The list
					// is not redrawn.
					if (isSelectedAll()) {
						btnSelectAll.setText("取消");
					} else {
						btnSelectAll.setText("全选");
					}
				}
			});
			
			if (isEditable) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
				
			imageLoader.displayImage(history.getImgUrl(), holder.imageView, options, new AnimateFirstDisplayListener());
			return convertView;
		}
		
		public List<History> getCheckItems() {
			// Returns null only when histories is null. If nothing is checked, it returns an empty
			// list.
			if (histories == null) {
				return null;
			} else {
				List<History> list = new ArrayList<History>();
				for (History history : histories) {
					if (history.isChecked()) {
						list.add(history);
					}
				}
				return list;
			}
		}

		class ViewHolder {
			@ViewInject(R.id.image)
			public ImageView imageView;
			@ViewInject(R.id.title)
			public TextView title;
			@ViewInject(R.id.duration)
			public TextView duration;
			@ViewInject(R.id.playtime)
			public TextView playtime;
			@ViewInject(R.id.status)
			public TextView status;
			@ViewInject(R.id.checkbox)
			public CheckBox checkBox;
		}
	}
}
