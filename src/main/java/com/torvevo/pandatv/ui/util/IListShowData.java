/*
 * Data a list item shows: image, title and id, plus a prevue flag.
 */
package com.torvevo.pandatv.ui.util;

public interface IListShowData {
    String getImage();
    String getTitle();
    String getId();

    /**预告属性为1*/
    boolean isPrevue();
}
