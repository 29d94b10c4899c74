/*
 * Stand-in for the ijkplayLib fork's OnControlPanelVisibilityChangeListener: the player's control
 * panel was shown (true) or hidden (false).
 */
package com.welmenia.ijkplayLib.listener;

public interface OnControlPanelVisibilityChangeListener {
    void change(boolean isShowing);
}
