/*
 * Receives an android.os.Message through a single callback method.
 */
package com.torvevo.pandatv.ui.util;

import android.os.Message;

public interface IFragmentCallBack {
    void onFragmentCallback(Message msg);
}
