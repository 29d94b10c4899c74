/*
 * Contract for one playback clarity option: its stream and url strings plus a selection flag that
 * can be read and set.
 */
package com.welmenia.ijkplayLib.bean;

/**
 * Description : 视频清晰度bean
 */

public interface IPlayClarity {

    String getStream();

    String getUrl();

    boolean isSelect();
    void setSelect(boolean select);
}
