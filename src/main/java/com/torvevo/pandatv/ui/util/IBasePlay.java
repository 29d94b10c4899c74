/*
 * Exposes a playable item's id, title, image string, SId and favorite state.
 */
package com.torvevo.pandatv.ui.util;

public interface IBasePlay {
    String getId();

    String getTitle();

    String getImage();

    String getSId();

    boolean isFav();
}
