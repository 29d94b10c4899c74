/*
 * Stand-in for the ijkplayLib fork's OnPlayerBackListener: the player's back button was pressed.
 */
package com.welmenia.ijkplayLib.listener;

public interface OnPlayerBackListener {
    void onPlayerBack();
}
