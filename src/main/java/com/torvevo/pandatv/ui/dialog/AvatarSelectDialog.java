/*
 * Lets the user pick an avatar image from the gallery or the camera, crop it, and hands the
 * cropped path to an OnSelectCallBack. In the gallery flow, a chooser opens with request 19001.
 * onActivityResult then turns the returned Uri into a file path inside a ResultAsyncTask and
 * starts CircleCropActivity. Its result is forwarded as MODE_RESULT before the dialog dismisses.
 * The camera flow checks the CAMERA permission first, either requesting it or showing an
 * AlertDialogFragment that explains it and can open the app settings. toCrop runs the same crop
 * step for a path supplied from outside.
 */
package com.torvevo.pandatv.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.activity.CircleCropActivity;
import com.torvevo.pandatv.ui.util.PhotoUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ResultAsyncTask;

import org.xutils.x;

public class AvatarSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Mode codes for onSelectCallBack, and within this class only MODE_RESULT is sent, carrying
     * the cropped image path.
     */
    public static final int MODE_PHOTO = 301;
    public static final int MODE_CAMERA = 302;
    public static final int MODE_RESULT = 303;

    public final int SETTING_REQUEST = 808;
    public final int PERMISSION_REQUEST = 809;

    private CustomFontTextView pic_tv;
    private CustomFontTextView phone_tv;
    private CustomFontTextView cancel_tv;

    private OnSelectCallBack selectCallBack;


    @Override
    protected int getContentRes() {
        return R.layout.dialog_avatar_select;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {

        pic_tv = (CustomFontTextView) dialog.findViewById(R.id.dialog_avatar_pic);
        phone_tv = (CustomFontTextView) dialog.findViewById(R.id.dialog_avatar_photo);
        cancel_tv = (CustomFontTextView) dialog.findViewById(R.id.dialog_avatar_cancle);
        pic_tv.setOnClickListener(this);
        phone_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        // If the host context implements the callback, it replaces any listener set earlier
        // through setSelectCallBack.
        if (context instanceof OnSelectCallBack) {
            selectCallBack = (OnSelectCallBack) context;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JLog.e("requestCode-----=" + requestCode + "  resultCode=" + resultCode + "\ndata=" + data);
        // 19001 is the request code the gallery chooser uses in onClick.
        if (requestCode == 19001) {
            if (data != null && data.getData() != null) {
                JLog.e("path=" + data.getData().getPath() + "\nauth=" + data.getData()
                        .getAuthority() + "\nep=" + data.getData().getEncodedPath());
                // The Uri is handed to ResultAsyncTask and read back in doInBackground as obj,
                // where parseUri turns it into a file path.
                new ResultAsyncTask<String>(data.getData()) {
                    @Override
                    protected String doInBackground(Void... voids) {
                        return parseUri((Uri) obj);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        JLog.e("parse result " + s);
                        // The task can finish after the dialog is gone, so an empty path or a
                        // detached fragment skips the crop step.
                        if (!TextUtils.isEmpty(s) && isAdded()) {
                            Intent intent = new Intent(getContext(), CircleCropActivity.class);
                            intent.putExtra("ex_img_path", s);
                            startActivityForResult(intent, CircleCropActivity.REQUEST_CROP);
                        }
                    }
                }.ex();
            }
        } else if (requestCode == CircleCropActivity.REQUEST_CROP) {
            // Only a result carrying ex_img_result reaches the callback, but the dialog dismisses
            // whether or not a path came back.
            String path = null;
            if (data != null && data.hasExtra("ex_img_result")) {
                path = data.getStringExtra("ex_img_result");
                if (selectCallBack != null) {
                    selectCallBack.onSelectCallBack(MODE_RESULT, path);
                }
            }
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cancel_tv) {
            dismiss();
        } else if (view == pic_tv) {
            Intent albumIntent = new Intent(Intent.ACTION_PICK);
            albumIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(albumIntent,
                    "Choose Image"), 19001);
        } else if (view == phone_tv) {
            // checkCameraPermission returns null when the rationale flag is set, which shows the
            // explaining dialog, false to request the permission directly, and true to open the
            // camera.
            Boolean has = checkCameraPermission();
            if (has == null)
                showAlterDialog();
            else if (has) {
                photo();
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                }, PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Scans for the CAMERA entry because the two arrays pair each permission with its
            // result by index, and a denial shows the explaining dialog.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showAlterDialog();
                    } else {
                        photo();
                    }
                }
            }
        }
    }


    private String parseUri(Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) path = uri.getPath();
                // 文件
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
                // 内容提供
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContext().getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null
                );
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Created once and reused, and showAlterDialog skips show while it is still added so it never
     * appears twice.
     */
    private AlertDialogFragment dialogFragment;

    /**
     * Opens this app's system details page so the user can grant the camera permission by hand,
     * using SETTING_REQUEST as the request code.
     */
    private void toSetting() {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(localIntent, SETTING_REQUEST);
    }

    private void showAlterDialog() {
        if (dialogFragment == null) {
            dialogFragment = new AlertDialogFragment();
            dialogFragment.setMsgStr("此功能必须获取到摄像头(拍照)权限才能正常使用");
            dialogFragment.setOkStrRes(R.string.go_setting);
            dialogFragment.setOnViewClick(new AlertDialogFragment.OnViewClick() {
                @Override
                public boolean onViewClick(View view, int viewItem, int activeItem) {
                    if (viewItem == AlertDialogFragment.VIEW_ITEM_OK) {
                        // With the rationale flag set, the permission is requested again, and
                        // otherwise the settings page opens, since a request may no longer show a
                        // prompt.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            requestPermissions(new String[]{
                                    Manifest.permission.CAMERA,
                            }, PERMISSION_REQUEST);
                        } else
                            toSetting();
                    }
                    return true;
                }
            });
        } else if (dialogFragment.isAdded()) {
            JLog.e("dialog has added ");
            return;
        }
        dialogFragment.show(getFragmentManager(), "dialog_permission");
    }

    /**
     * Gives true when granted, null when not granted and the rationale flag is set, and false when
     * not granted otherwise, such as before the first request.
     */
    private Boolean checkCameraPermission() {
        int per = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (per != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                return null;
            }
            return false;
        } else {
            return true;
        }
    }

    private void photo() {
        PhotoUtils.openCamera(getActivity());
    }


    /**
     * Starts CircleCropActivity for the given image path, the same step the gallery flow uses. It
     * returns false and does nothing when the path is null or no callback is set, since the crop
     * result would have nowhere to go.
     */
    public boolean toCrop(String path) {
        boolean crop = false;
        if (path != null && selectCallBack != null) {
            Intent intent = new Intent(getContext(), CircleCropActivity.class);
            intent.putExtra("ex_img_path", path);
            startActivityForResult(intent, CircleCropActivity.REQUEST_CROP);
            crop = true;
        }
        return crop;
    }


    public AvatarSelectDialog setSelectCallBack(OnSelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
        return this;
    }

    public interface OnSelectCallBack {
        void onSelectCallBack(int mode, String result);
    }
}
