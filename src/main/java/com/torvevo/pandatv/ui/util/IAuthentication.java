/*
 * Authorization state queried by callers: toast texts, whether and in which mode (BTN_MODE_LOGIN
 * 301 or BTN_MODE_BIND 302) to show the button, and play-all and full-screen permission, all
 * refreshed through setAuthCode.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;

public interface IAuthentication {
    int BTN_MODE_LOGIN = 301;
    int BTN_MODE_BIND = 302;
    boolean isShowToast();

    /**
     * 是否显示授权按钮
     */
    boolean isShowBtn();

    int getBtnMode();

    boolean canPlayAll();

    /**
     * 是否可在竖屏切换到横屏状态
     */
    boolean isFullScreenAllow();

    String getToastStr();

    String getPilotToastStr();

    /**
     * 刷新权限数据，设置权限状态
     */
    void setAuthCode(Context context, int authCode);
}
