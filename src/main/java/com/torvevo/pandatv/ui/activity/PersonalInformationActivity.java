/*
 * Shows the logged-in user's phone number, nickname and round avatar, and handles logout, nickname
 * editing and avatar replacement. onResume refills the views from UserManager each time the screen
 * comes back, so changes made while it was hidden show up. The avatar flow goes through
 * AvatarSelectDialog: a camera result that reaches onActivityResult is passed to the dialog's
 * toCrop, and results come back through onSelectCallBack, which either shows and uploads the
 * chosen file or opens CircleCropActivity. Both dialogs are created on first click and then
 * reused, so a callback set at creation stays in place.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.beans.WoUser;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.dialog.AvatarSelectDialog;
import com.torvevo.pandatv.ui.dialog.NickNameDialog;
import com.torvevo.pandatv.ui.util.GlideCircleTransform;
import com.torvevo.pandatv.ui.util.PhotoUtils;
import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;
import com.torvevo.pandatv.utils.ResultAsyncTask;
import com.torvevo.pandatv.utils.UserManager;
import com.torvevo.pandatv.utils.Utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_information)
public class PersonalInformationActivity extends BaseActivity implements AvatarSelectDialog.OnSelectCallBack {

    @ViewInject(R.id.personal_item_nickname_tx)
    private CustomFontTextView nickName;
    @ViewInject(R.id.personal_item_pone_num)
    private CustomFontTextView phoneNum;
    @ViewInject(R.id.personal_item_avatar_img)
    private ImageView avatar;
    private AvatarSelectDialog avatarSelectDialog;
    /**
     * Preference key under which onSelectCallBack stores the path of the last chosen avatar file.
     */
    public static final String KEY_PIC = "key_pic";
    private NickNameDialog nickNameDialog;
    public final String NICKNAME = "fragment_dia_nickname";
    /**
     * Tag used both to show the avatar dialog and, in onActivityResult, to find it again by tag
     * when the field is null.
     */
    public final String AVATAR = "avatar";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleUtils utils = new TitleUtils(this);
        utils.setTitle(R.string.personal_information);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When nobody is logged in, nothing is refreshed and the views keep whatever text and
        // image they already had.
        if (UserManager.getInstance().isLogin()) {
            WoUser user = UserManager.getInstance().getUser();
            phoneNum.setText(user.getPhone());
            nickName.setText(user.getNickname());
            // A remote avatar URL takes precedence; the cached file is tried only when the user's
            // avatar string is null or empty.
            if (!TextUtils.isEmpty(user.getAvatar())) {
                GlideUtil.getGlid(this, user.getAvatar())
                        .transform(new GlideCircleTransform(this))
                        .into(avatar);
            } else {
                // fall back to the locally cached avatar file
                File dir = new File(getExternalCacheDir(), "avatar");
                File file = Utils.getImgCacheDir(dir, "icons");
                // The file is named after the user's uid, so uid 1001 gives "1001.jpg" inside the
                // icons directory under the avatar cache folder.
                File file1 = new File(file, UserManager.getInstance().getUser().getUid() + ".jpg");
                if (file1.exists()) {
                    // skipMemoryCache makes Glide read the file again, because a new avatar is
                    // written under the same name and a memory hit would show the old picture.
                    GlideUtil.getGlid(this, file1.getAbsolutePath())
                            .skipMemoryCache(true)
                            .transform(new GlideCircleTransform(this))
                            .into(avatar);
                }
            }

        }
    }

    @Event({R.id.personal_btn_logout, R.id.personal_item_avatar, R.id.personal_item_pone_num, R.id.personal_item_pwd, R.id.personal_item_nickname})
    private void itemClick(View v) {
        switch (v.getId()) {
            case R.id.personal_btn_logout:

                // The server is told first, while the token is still set; then the token is
                // cleared locally and the login marked expired. Result 0 is set before finish so
                // the caller receives it.
                loginout();
                UserManager.getInstance().getUser().setToken(null);
                UserManager.getInstance().setLoginExpired(true);
                setResult(0);
                finish();
                toast("退出登录");
                break;
            case R.id.personal_item_avatar:

                // Kept in a field because onActivityResult needs the same dialog instance to hand
                // the camera photo to toCrop.
                if (avatarSelectDialog == null) {
                    avatarSelectDialog = new AvatarSelectDialog();
                }
                avatarSelectDialog.show(getSupportFragmentManager(), AVATAR);
                break;
            case R.id.personal_item_nickname:
                if (nickNameDialog == null) {
                    nickNameDialog = new NickNameDialog();
                    // The callback is attached only when the dialog is first created; it ignores
                    // msg and re-reads the nickname from UserManager, so the label shows whatever
                    // the user object holds when the dialog calls back.
                    nickNameDialog.setCallBack(new BaseDialogFragment.ICallBack() {
                        @Override
                        public void onCallBackMsg(BaseDialogFragment fragment, Message msg) {
                            nickName.setText(UserManager.getInstance().getUser().getNickname());
                        }
                    });
                }
                nickNameDialog.show(getSupportFragmentManager(), NICKNAME);


                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JLog.e("requestCode==" + requestCode + "  resultCode=" + resultCode + "\ndata=" + data);
        // For request 19001, a returned Intent is only logged. Only the null case goes on to crop.
        // This path needs avatarSelectDialog, which is created when the avatar item is clicked or
        // found again by its tag after the activity was recreated.
        if (requestCode == PhotoUtils.REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (data != null) {
                JLog.e("data=" + data.getData());
            } else {
                // no data returned: the camera wrote the photo to PhotoUtils.fileImagePath
                File tempFile = PhotoUtils.fileImagePath;
                // The photo file is checked for existence because a camera that is cancelled or
                // fails may leave the path set but write nothing.
                if (tempFile != null && tempFile.exists()) {
                    String p = tempFile.getPath();
                    if (avatarSelectDialog == null) {
                        avatarSelectDialog = (AvatarSelectDialog) getSupportFragmentManager().findFragmentByTag(AVATAR);
                    }
                    if (avatarSelectDialog != null) {
                        avatarSelectDialog.toCrop(p);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        JLog.e("requestCode==" + requestCode + "  resultCode=" + resultCode + "\ndata=" + data);
    }

    @Override
    public void onSelectCallBack(int mode, String path) {
        // MODE_RESULT means path already holds the final image; any other mode ignores path and
        // starts CircleCropActivity for cropping.
        if (mode == AvatarSelectDialog.MODE_RESULT) {
            ResultAsyncTask<String> asyncTask = new ResultAsyncTask<String>(path) {
                @Override
                protected String doInBackground(Void... params) {
                    // Glide's clearDiskCache has to run off the main thread, which is why it sits
                    // in doInBackground while the reload happens in onPostExecute.
                    JLog.e(Glide.getPhotoCacheDir(PersonalInformationActivity.this).toString());
                    Glide.get(PersonalInformationActivity.this)
                            .clearDiskCache();
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {

                    JLog.e("log tag=" + this.logTag);
                    // Reloading with skipMemoryCache after the disk cache was cleared keeps either
                    // cache from returning the previous avatar for the same path.
                    GlideUtil.getGlid(PersonalInformationActivity.this, this.logTag)
                            .skipMemoryCache(true)
                            .transform(new GlideCircleTransform(PersonalInformationActivity.this))
                            .into(avatar);
                }
            };
            asyncTask.ex();
            // The preference is saved and the upload starts straight away, without waiting for the
            // cache clearing and image reload to finish.
            SharedPreferencesUtil.setParams(this, KEY_PIC, path);
            reviseUserInfo(path);

        } else {

            Intent intent = new Intent(this, CircleCropActivity.class);
            startActivityForResult(intent, CircleCropActivity.REQUEST_CROP);
        }
    }


    /**
     * Sends the current token to the server; neither the success nor the error handler changes
     * local state, so logout goes ahead locally whatever the server answers.
     */
    private void loginout() {
        NetUtils.getInstance().getAdapter().logout(UserManager.getInstance().getUser().getToken()
                , new AbsNetCallBack<String>(WoUser.class) {
                    @Override
                    public void onSuc(String data) {
                        if (!TextUtils.isEmpty(data)) {

                        }
                    }

                    @Override
                    public void onError(Throwable ex, String msg) {
                        super.onError(ex, msg);
                    }
                });
    }

    private void reviseUserInfo(String path) {
        // When not logged in, token and nickname stay null and are passed to the request as null.
        String token = null;
        String nickname = null;
        if (UserManager.getInstance().isLogin()) {
            token = UserManager.getInstance().getToken();
            nickname = UserManager.getInstance().getUser().getNickname();
        }
        File file = new File(path);
        // The whole image file becomes the request body, and the current nickname is sent again
        // with it so the update carries both fields.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        NetUtils.getInstance().getAdapter().reviseUserInfo(token, nickname, requestFile, new AbsNetCallBack<String>(WoUser.class) {
            @Override
            public void onSuc(String data) {

            }

            @Override
            public void onError(Throwable ex, String msg) {
                // Only failure is reported to the user; on success nothing changes here, because
                // the new image is already on screen from the local file.
                toast(msg);
                super.onError(ex, msg);
            }
        });
    }


}
