/*
 * Shows the completed downloads held by the shared DownloadManager in a list, lets the user play
 * one, and offers an edit mode for selecting and deleting them. The adapter keeps no rows of its
 * own: its count, items and selections read the manager's complete list through getDownloadInfos
 * each time. Check marks live on the DownloadInfo objects, so row checkboxes, row taps, the
 * select-all button and the delete action all share that one state. While the fragment is started,
 * a "download_finish" broadcast makes it reload the manager's list and redraw. The select-all
 * button's label ("全选" or "取消") records which action its next click performs.
 */
package com.torvevo.pandatv.ui.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.download.DownloadInfo;
import com.torvevo.pandatv.download.DownloadManager;
import com.torvevo.pandatv.download.DownloadService;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Used as the ListView's empty view, so it appears whenever the adapter reports zero completed
     * downloads.
     */
    @ViewInject(R.id.empty_layout)
    private View emptyLayout;

    @ViewInject(R.id.hint_text)
    private TextView hintText;

    private DownloadedAdapter adapter;

    private DownloadManager downloadManager;
    /**
     * Made visible only while edit mode is on; startEdit and stopEdit toggle it.
     */
    @ViewInject(R.id.bottom)
    private ViewGroup bottomLayout;

    @ViewInject(R.id.btn_edit)
    private Button btnEdit;

    @ViewInject(R.id.btn_select_all)
    private Button btnSelectAll;

    /**
     * Told of edit-mode changes through the adapter's setEditable; may be null, in which case
     * nothing is notified.
     */
    private OnEditStatusChangeListener onEditStatusChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_offline_downloaded,
                null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills every @ViewInject field and binds the @OnClick methods, so it must run before any
        // injected view below is touched.
        ViewUtils.inject(this);

        listView.setEmptyView(emptyLayout);
        hintText.setText("您还没有缓存视频");
        downloadManager = DownloadService
                .getDownloadManager(getActivity().getApplicationContext());
        // The list is reloaded before the adapter is attached, so the first getCount already sees
        // current data.
        downloadManager.refreshDownloadInfoList();
        adapter = new DownloadedAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onStart() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("download_finish");
            // The receiver is active only between onStart and onStop, so broadcasts sent while the
            // fragment is stopped are missed; onResume's redraw covers the gap.
            getActivity().registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // registration in onStart failed; the catch keeps onStop going.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (downloadManager != null) {
                downloadManager.refreshDownloadInfoList();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @OnClick(R.id.btn_edit)
    public void onClickEdit(View v) {
        // Reloading first means startEdit's empty-list check and the rows drawn afterwards both
        // use fresh data.
        downloadManager.refreshDownloadInfoList();
        if (adapter.isEditable) {
            stopEdit();
        } else {
            startEdit();
        }
        adapter.notifyDataSetChanged();
    }

    private void startEdit() {
        try {
            if (downloadManager == null) {
                return;
            }
            // With no completed downloads edit mode is not entered, and the button keeps its "编辑"
            // label.
            if (downloadManager.getCompleteDownloadInfoListCount() == 0) {
                return;
            }
            // Clearing old check marks first means each edit session starts with nothing selected
            // and the select-all label reset to "全选".
            deselectAll();
            adapter.setEditable(true);
            bottomLayout.setVisibility(View.VISIBLE);
            btnEdit.setText("完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopEdit() {
        try {
            deselectAll();
            adapter.setEditable(false);
            bottomLayout.setVisibility(View.GONE);
            btnEdit.setText("编辑");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除按钮
     */
    @OnClick(R.id.btn_detele)
    public void onClickDetele(View v) {
        List<DownloadInfo> downloadInfos;
        try {
            // Null (no list) and an empty list both lead to the "select something first" toast.
            downloadInfos = adapter.getCheckItems();
            if (downloadInfos == null || downloadInfos.size() == 0) {
                showToast("请先选择要删除的内容");
            } else {
                for (DownloadInfo downloadInfo : downloadInfos) {
                    // A DbException here is caught outside the loop, so any items after the
                    // failing one are left in place and edit mode stays on.
                    downloadManager.removeDownload(downloadInfo);
                    // A file that cannot be deleted is caught per item so the remaining selections
                    // are still processed.
                    try {
                        File file = new File(downloadInfo.getFileSavePath());
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                stopEdit();
                adapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every call asks the manager again; nothing is cached in the fragment.
     */
    private List<DownloadInfo> getDownloadInfos() {
        return downloadManager.getCompleteDownloadInfoList();
    }

    private void selectAll() {
        if (getDownloadInfos() == null) {
            return;
        }
        for (DownloadInfo downloadInfo : getDownloadInfos()) {
            downloadInfo.setChecked(true);
        }
        btnSelectAll.setText("取消");
    }

    private void deselectAll() {
        if (getDownloadInfos() == null) {
            return;
        }
        for (DownloadInfo downloadInfo : getDownloadInfos()) {
            downloadInfo.setChecked(false);
        }
        btnSelectAll.setText("全选");
    }

    /**
     * 全选或取消全选
     */
    @OnClick(R.id.btn_select_all)
    public void onClickSelectAll(View v) {
        // The button label is the only record of select-all state, so the strings here must match
        // those set in selectAll, deselectAll and the checkbox handlers exactly; any other label
        // makes a click do nothing.
        if (btnSelectAll.getText().equals("全选")) {
            selectAll();
        } else if (btnSelectAll.getText().equals("取消")) {
            deselectAll();
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Returns true for an empty list because the loop never runs; for three items with the second
     * unchecked it stops at the second and returns false.
     */
    private boolean isSelectedAll() {
        if (getDownloadInfos() == null) {
            return false;
        }
        boolean isSelectedAll = true;
        for (DownloadInfo downloadInfo : getDownloadInfos()) {
            if (downloadInfo.isChecked() == false) {
                isSelectedAll = false;
                break;
            }
        }
        return isSelectedAll;
    }

    public OnEditStatusChangeListener getOnEditStatusChangeListener() {
        return onEditStatusChangeListener;
    }

    public void setOnEditStatusChangeListener(
            OnEditStatusChangeListener onEditStatusChangeListener) {
        this.onEditStatusChangeListener = onEditStatusChangeListener;
    }

    class DownloadedAdapter extends MyBaseAdapter {

        /**
         * Read directly by onClickEdit and getView, and through isEditable() by onItemClick.
         */
        private boolean isEditable = false;

        public DownloadedAdapter(Context context) {
            super(context);
        }

        public boolean isEditable() {
            return isEditable;
        }

        public void setEditable(boolean isEditable) {
            this.isEditable = isEditable;
            if (onEditStatusChangeListener != null) {
                // The second argument is always 0 here.
                onEditStatusChangeListener.onEditStatusChange(isEditable, 0);
            }
        }

        @Override
        public int getCount() {
            return getDownloadInfos() != null ? getDownloadInfos().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getDownloadInfos() != null ? getDownloadInfos().get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            public CheckBox checkBox;
            public ImageView imageView;
            public TextView title;
            public TextView duration;
            public TextView status;
            public View point;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            ViewHolder viewHolder = null;
            final DownloadInfo info = (DownloadInfo) getItem(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.offline_downloaded_item,
                        null);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                viewHolder.point = convertView.findViewById(R.id.point);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolder.duration = (TextView) convertView
                        .findViewById(R.id.duration);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.image);
                viewHolder.status = (TextView) convertView
                        .findViewById(R.id.status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep the visibility of their last binding, so it is set on every call.
            if (isEditable) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            if (info != null) {
                viewHolder.title.setText(info.getFullTitle());
                viewHolder.status.setText(getFileSizeStr(info));

                // Set before the new click listener is attached; setChecked does not trigger an
                // OnClickListener, so drawing a row never changes the selection.
                viewHolder.checkBox.setChecked(info.isChecked());
                // A fresh listener replaces the old one on each bind so a recycled checkbox
                // updates the item now at this position.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        info.setChecked(cb.isChecked());
                        // Keeps the select-all label in step with the selection: checking the last
                        // unchecked item turns it to "取消", unchecking any turns it back to "全选".
                        if (isSelectedAll()) {
                            btnSelectAll.setText("取消");
                        } else {
                            btnSelectAll.setText("全选");
                        }

                    }
                });

                // The dot marks items that are not yet watched.
                if (info.isAlreadyWatch()) {
                    viewHolder.point.setVisibility(View.GONE);
                } else {
                    viewHolder.point.setVisibility(View.VISIBLE);
                }

                imageLoader.displayImage(info.getImgUrl(),
                        viewHolder.imageView, options, new AnimateFirstDisplayListener());
            }

            return convertView;
        }

        /**
         * Returns a representative frame of the video at path; the finally block releases the
         * retriever even when setDataSource throws.
         */
        public Bitmap getFrame(String path) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                return mmr.getFrameAtTime();
            } finally {
                releaseRetriever(mmr);
            }
        }

        /**
         * Errors from release are printed and swallowed so they do not replace the frame being
         * returned or an exception already in flight.
         */
        private void releaseRetriever(MediaMetadataRetriever mmr) {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Metadata is read on a new thread because opening the file can be slow; the formatted
         * text is handed back through post so the TextView is changed only on the UI thread.
         */
        public void setDuration(final TextView textview, final String path) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    String duration;
                    try {
                        mmr.setDataSource(path);
                        // The duration key yields the length in milliseconds as a string.
                        duration = mmr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        releaseRetriever(mmr);
                    }
                    final String time = Utils.formatTime(Integer.valueOf(duration));
                    textview.post(new Runnable() {

                        @Override
                        public void run() {
                            textview.setText(time);
                        }
                    });
                }
            }).start();

        }

        /**
         * A missing file and a zero-byte file both show "文件不存在"; for example, a 0-byte file gives
         * fileSize 0 and falls to the else branch.
         */
        public String getFileSizeStr(DownloadInfo info) {
            long fileSize = 0l;
            File file = new File(info.getFileSavePath());
            if (file.exists()) {
                fileSize = file.length();
            }
            String fileSizeDisplayString = "";
            if (fileSize > 0) {
                fileSizeDisplayString = Utils.byteToKbOrMb(fileSize);
            } else {
                fileSizeDisplayString = "文件不存在";
            }
            return fileSizeDisplayString;
        }

        /**
         * 返回已选中的条目
         */
        public List<DownloadInfo> getCheckItems() {
            // Returns null when the manager has no list, otherwise a new list holding only checked
            // items, which may be empty.
            if (getDownloadInfos() == null) {
                return null;
            } else {
                List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
                for (DownloadInfo downloadInfo : getDownloadInfos()) {
                    if (downloadInfo.isChecked()) {
                        downloadInfos.add(downloadInfo);
                    }
                }
                return downloadInfos;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadInfo info;
        try {
            // Goes through the ListView to the adapter's getItem, so info is the manager's current
            // object at that position.
            info = (DownloadInfo) parent.getItemAtPosition(position);
            if (adapter.isEditable()) {
                // In edit mode a row tap toggles the same check mark as the row's checkbox, then
                // updates the select-all label the same way.
                info.setChecked(!info.isChecked());
                if (isSelectedAll()) {
                    btnSelectAll.setText("取消");
                } else {
                    btnSelectAll.setText("全选");
                }
                adapter.notifyDataSetChanged();
            } else {
                // Outside edit mode the saved file is opened in the player by title and path; the
                // watch time is recorded afterwards, and the unwatched dot changes on the next
                // redraw, such as onResume.
                OpenHandler.openVideoPlayerActivity(context, info.getFullTitle(), info.getFileSavePath());
                info.setWatchTime(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
