/*
 * Turns an auth code into flags and messages that are read back through the IAuthentication
 * getters. Code 0 hides the toast and the button and allows full screen; any other code shows a
 * toast, resets the button to login mode and forbids full screen unless its case allows it.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;

import com.torvevo.pandatv.R;

public class OndemandAuthentication implements IAuthentication {
    private boolean isShowToast;
    private boolean isShowBtn;
    private boolean canFullScreen;
    private String toastStr = "";
    private String pilotToastStr = "";
    private int btnMode =BTN_MODE_LOGIN;

    @Override
    public void setAuthCode(Context context, int authCode) {

        // Code 0 leaves both strings and btnMode unchanged.
        if (authCode == 0) {
            isShowToast = false;
            isShowBtn = false;
            canFullScreen = true;
        } else {
            isShowToast = true;
            canFullScreen = false;
            btnMode = BTN_MODE_LOGIN;
            // Cases set only some fields, so the others keep earlier values: code 5 changes
            // nothing beyond the defaults above, and codes 3 and 6 leave pilotToastStr as it was.
            switch (authCode) {
                case 1:
                    isShowBtn = true;
                    toastStr = context.getString(R.string.toast_uni_login_continue);
                    pilotToastStr = context.getString(R.string.login_continue_play);
                    break;
                case 2:
                    isShowBtn = true;
                    toastStr = context.getString(R.string.toast_uni_login_continue);
                    pilotToastStr = context.getString(R.string.login_continue_play);
                    break;
                case 3:
                    isShowBtn = false;
                    toastStr = context.getString(R.string.toast_ununi_fail);
                    break;
                case 4:
                    isShowBtn = true;
                    canFullScreen = true;
                    // Code 4 is the only case that selects BTN_MODE_BIND.
                    btnMode = BTN_MODE_BIND;
                    toastStr = context.getString(R.string.ip_limit);
                    pilotToastStr = context.getString(R.string.bind_continue_play);
                    break;
                case 5:
                    break;
                case 6:
                    isShowBtn = false;
                    canFullScreen = true;
                    toastStr = context.getString(R.string.ip_limit);
                    break;
            }
        }

    }

    @Override
    public boolean isShowToast() {
        return isShowToast;
    }

    @Override
    public boolean isShowBtn() {
        return isShowBtn;
    }

    @Override
    public int getBtnMode() {
        return btnMode;
    }

    @Override
    public boolean isFullScreenAllow() {
        return canFullScreen;
    }

    /**
     * True before any code is set and after code 0; false after any other code, including unlisted
     * ones.
     */
    @Override
    public boolean canPlayAll() {
        return !isShowToast;
    }

    @Override
    public String getToastStr() {
        return toastStr;
    }

    @Override
    public String getPilotToastStr() {
        return pilotToastStr;
    }

    private void parseAuthCode(Context context,int code) {
    }
}
