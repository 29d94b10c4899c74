/*
 * Callback that receives the new list position when the selected playback clarity changes.
 */
package com.welmenia.ijkplayLib.example.widget;

public interface IClarityChanged {
    void onClarityChanged(int newPosition);
}
