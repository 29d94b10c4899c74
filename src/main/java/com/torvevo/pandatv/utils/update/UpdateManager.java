/*
 * Compares local and server versions, shows an update notice dialog, and downloads and installs
 * the new APK. The notice's positive button only forwards to OnDialogAction.onPositiveButtonClick.
 * The download starts when onUpdateAction is called. A background downloadApkThread streams the
 * file from version's download URL into external storage. It writes the shared fields curSize,
 * allSize and progress and posts messages to mHandler. mHandler refreshes the download dialog and,
 * at the end, checks that the APK is signed like the installed app before starting the package
 * installer. activeDownloadId and cancelUpdate let a newer download or a cancel stop an older
 * thread. Failures reach the caller on the main looper as a toast plus action.onUploadFailed.
 */
package com.torvevo.pandatv.utils.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVersionInfo;
import com.torvevo.pandatv.ui.dialog.AlertDialogFragment;
import com.torvevo.pandatv.ui.dialog.DownLoadDialogFragment;
import com.torvevo.pandatv.ui.dialog.UpdateDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {

    /**
     * Fragment tags used when showing the notice and download dialogs through a FragmentManager.
     */
    public static final String TAG_NOTICE = "tag_notice";
    public static final String TAG_DOWNLOAD = "tag_download";

    /**
     * Message codes sent by the download thread to mHandler: a progress tick, or end of stream.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;

    public static final int PERMISSION_REQUEST = 8001;

    private ProgressBar mProgress;
    private DownLoadDialogFragment mDownloadDialog;
    /**
     * progress, allSize and curSize are written by the download thread and read by mHandler on the
     * UI side. showNoticeDialog resets them to 0.
     */
    private int progress;
    private downloadApkThread downloadThread;
    /**
     * Id of the most recently started download thread. An older thread sees a mismatch, stops its
     * loop, and neither installs nor dismisses the dialog.
     */
    private volatile long activeDownloadId;
    private String mSavePath;
    private int allSize = 0;
    private int curSize = 0;
    private Context mContext;
    /**
     * Set by the download dialog's cancel button to end the read loop after the current chunk.
     * onUpdateAction clears it.
     */
    private boolean cancelUpdate = false;
    private CustomFontTextView tv_cancel;
    private CustomFontTextView tvProgress;
    private String updateContent;
    private UpdateDialogFragment noticeDialog;
    /**
     * Defaults to true, so a download proceeds unless notifyPermission has reported a denial
     * before the thread starts.
     */
    private boolean permissionResult = true;
    public static boolean  isUpdating = false;
    private OnDialogAction action;
    private WoVersionInfo version;

    /**
     * Must be set before the notice dialog's buttons are used, because the button handlers call
     * action without a null check.
     */
    public void setAction(OnDialogAction action) {
        this.action = action;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * UpdateManager must be constructed on the main thread for dialog updates and the install to
     * run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // Example: curSize 512000, allSize 1024000 and progress 50 display as
                    // "512000/1024000 (50%)".
                    mDownloadDialog.setProgress(progress, curSize + "/" + allSize + " (" + progress + "%)");
                    break;
                case DOWNLOAD_FINISH:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isForce = false;

    public UpdateManager(Context context, WoVersionInfo version) {
        this.mContext = context;
        this.version = version;
    }

    /**
     * Returns true when the notice is shown or already on screen, and false when serverVersion is
     * not strictly greater than localVersion, e.g. 3 vs 3.
     */
    public boolean checkUpdate(int localVersion, int serverVersion, boolean isForce, String updateContent, FragmentManager fragmentManager) {
        if (isUpdate(localVersion, serverVersion)) {
            return showNoticeDialog(isForce, updateContent, fragmentManager);
        } else {
            return false;
        }
    }

    /**
     * Shows the notice only when both strings are non-empty and localVersion sorts before
     * serverVersion. For example, "1.2" vs "1.3" compares negative and shows it, while equal
     * strings return false.
     */
    public boolean checkUpdates(String localVersion, String serverVersion, boolean isForce, String updateContent, FragmentManager fragmentManager) {
        if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(serverVersion) && isUpdates(localVersion, serverVersion) < 0) {
            return showNoticeDialog(isForce, updateContent, fragmentManager);
        } else {
            return false;
        }
    }

    private boolean isUpdate(int localVersion, int serverVersion) {
        return serverVersion > localVersion;
    }

    private int isUpdates(String localVersion, String serverVersion) {
        // Plain String.compareTo, so the comparison is character by character, not numeric.
        return localVersion.compareTo(serverVersion);
    }

    /**
     * The dialog is built once and reused, so its force flag and message come from the first call.
     * Later calls update only this.isForce and this.updateContent, which the download dialog's
     * cancel path passes back in.
     */
    private boolean showNoticeDialog(boolean isForce, String updateContent, FragmentManager fragmentManager) {
        this.isForce = isForce;
        this.updateContent = updateContent;
        this.curSize = 0;
        this.allSize = 0;
        this.progress = 0;
        if (noticeDialog == null) {
            noticeDialog = new UpdateDialogFragment().setForce(isForce);
            noticeDialog.setMsgStr(updateContent);
            noticeDialog.setOnViewClick(new AlertDialogFragment.OnViewClick() {
                @Override
                public boolean onViewClick(View view, int viewItem, int mode) {
                    boolean absorb = false;

                    // 12: right (update) button, 11: left (cancel) button
                    if (viewItem == AlertDialogFragment.VIEW_ITEM_OK) {
                        absorb = true;
                        action.onPositiveButtonClick();
                    } else if (viewItem == AlertDialogFragment.VIEW_ITEM_CANCLE) {
                        // In force mode, declining the update ends the process instead of
                        // notifying the caller.
                        if (noticeDialog.isForce()) {
                            noticeDialog.dismiss();
                            System.exit(0);
                        } else {
                            noticeDialog.dismiss();
                            action.OnNegativeButtonClick();
                        }
                    }
                    return absorb;
                }
            });
        } else {
            // Avoids showing the same fragment twice while it is already resumed, yet still
            // reports true.
            if (noticeDialog.isResumed()) {
                return true;
            }
        }
        noticeDialog.show(fragmentManager, TAG_NOTICE);
        return true;
    }

    /**
     * Clears a previous cancel so the new download's loop is not stopped at once.
     */
    public void onUpdateAction(FragmentManager fragmentManager) {
        cancelUpdate = false;
        showDownloadDialog(fragmentManager);
    }

    /**
     * Counts the dialog as closed when it was never created, is not resumed, or is hidden.
     * isNoticeDissed applies the same rule to the notice.
     */
    private boolean isDownloadDissed() {
        return mDownloadDialog == null || !mDownloadDialog.isResumed() || mDownloadDialog.isHidden();
    }

    private boolean isNoticeDissed() {
        return noticeDialog == null || !noticeDialog.isResumed() || noticeDialog.isHidden();
    }

    /**
     * True only when neither the notice nor the download dialog is on screen.
     */
    public boolean hasCheckUpdateFinish() {
        return isDownloadDissed() && isNoticeDissed();
    }

    /**
     * Cancelling dismisses the download dialog, stops the loop through cancelUpdate, and reopens
     * the notice with the dialog activity's fragment manager. If the download dialog is already
     * resumed, the method returns before starting a second download.
     */
    private void showDownloadDialog(FragmentManager fragmentManager) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownLoadDialogFragment();
            mDownloadDialog.setCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDownloadDialog.dismiss();
                    cancelUpdate = true;
                    showNoticeDialog(isForce, updateContent, mDownloadDialog.getActivity().getSupportFragmentManager());
                }
            });
        } else {
            if (mDownloadDialog.isResumed()) {
                return;
            }
        }
        mDownloadDialog.show(fragmentManager, TAG_DOWNLOAD);
        JLog.e("has call down dialog show");
        downloadApk();
    }

    /**
     * The id is stored before start(), so the new thread counts as active from its first check,
     * and any older thread's loop condition fails on its next pass.
     */
    private void downloadApk() {
        downloadApkThread thread = new downloadApkThread();
        activeDownloadId = thread.getId();
        thread.start();
    }

    /**
     * Posts to the main looper because it is called from the download thread, and Toast and the
     * caller's callback must run on the UI thread.
     */
    private void postDownloadFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "更新失败！", Toast.LENGTH_SHORT).show();
                if (action != null) {
                    action.onUploadFailed();
                }
            }
        });
    }

    /**
     * Records the permission outcome that a download thread reads once, at the start of run().
     */
    public void notifyPermission(boolean permissionResult) {
        this.permissionResult = permissionResult;
        if (downloadThread != null && downloadThread.isAlive() && !downloadThread.isInterrupted()) {
            downloadThread.notify();
        }
    }

    /**
     * Checks that external storage is mounted and permission was granted, then downloads. Each
     * failure branch posts a toast and onUploadFailed on the main looper.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (permissionResult) {
                        download(this.getId());
                        // Sets this thread's interrupt flag, which notifyPermission reads through
                        // isInterrupted().
                        this.interrupt();
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.updateFail_permission, Toast.LENGTH_SHORT).show();
                                if (action != null) {
                                    action.onUploadFailed();
                                }
                            }
                        });
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "无SD卡，更新失败！", Toast.LENGTH_SHORT).show();
                            if (action != null) {
                                action.onUploadFailed();
                            }
                        }
                    });
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                postDownloadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                postDownloadFailed();
            }

            // Runs after success, failure or cancel. Only the active thread dismisses, so a
            // superseded thread cannot close the dialog of a newer download.
            if (getId() == activeDownloadId) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadDialog.dismissAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Saves to <external storage>/download/<currentVersion>.apk. mSavePath is stored here for
     * installApk, which rebuilds the same path.
     */
    private void download(long id) throws MalformedURLException, IOException {
        String sdpath = Environment.getExternalStorageDirectory() + "/";
        mSavePath = sdpath + "download";

        URL url = new URL(version.getDownloadUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn.connect();
            int length = conn.getContentLength();
            // getContentLength returns -1 when the server sends no length, and the progress
            // expression then yields 0.
            allSize = length;
            is = conn.getInputStream();

            File file = new File(mSavePath);
            if (!file.exists()) {
                file.mkdir();
            }
            File ApkFile = new File(mSavePath, version.getCurrentVersion() + ".apk");
            // Opening the stream replaces any earlier file with the same version name.
            fos = new FileOutputStream(ApkFile);
            int count = 0;
            byte buf[] = new byte[1024];
            do {
                int numread = is.read(buf);
                count += numread;
                curSize = count;
                // Example: 256000 of 1024000 bytes gives (256000/1024000)*100 = 25.
                progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                mHandler.sendEmptyMessage(DOWNLOAD);
                // End of stream: the finish message is sent only if this thread is still active. A
                // cancelled or superseded loop exits through the while condition instead and
                // leaves a partial file uninstalled.
                if (numread <= 0) {
                    if (id == activeDownloadId) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    }
                    break;
                }
                fos.write(buf, 0, numread);
            } while (!cancelUpdate && id == activeDownloadId);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Runs on mHandler's thread after DOWNLOAD_FINISH. It returns silently if the file is missing,
     * and deletes it and reports failure if the signature check fails.
     */
    private void installApk() {
        File apkfile = new File(mSavePath, version.getCurrentVersion() + ".apk");
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeInstalledApp(apkfile)) {
            apkfile.delete();
            if (action != null) {
                action.onUploadFailed();
            }
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri u;
        if(Build.VERSION.SDK_INT >= 24) {
            u = FileProvider.getUriForFile(mContext, "com.torvevo.pandatv.fileprovider",
                    apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            u = Uri.fromFile(apkfile);
        }
        i.setDataAndType(u, "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * The archive must parse, carry signatures and have this app's package name. The signature
     * sets are then compared as sets, ignoring order: installed {A} vs archive {A} passes, archive
     * {A, B} fails.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Callbacks to the owner: the notice's two buttons, and download or install failures.
     */
    public interface OnDialogAction {
        void onPositiveButtonClick();

        void OnNegativeButtonClick();

        void onUploadFailed();
    }
}
