/*
 * Stand-in for the ijkplayLib fork's OnShowThumbnailListener: lets the app fill the player's
 * thumbnail ImageView.
 */
package com.welmenia.ijkplayLib.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
