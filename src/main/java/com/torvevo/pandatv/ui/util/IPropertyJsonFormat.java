/*
 * Indexed properties up to getFormatCount: each flags formatting, yields an object and accepts a
 * string back.
 */
package com.torvevo.pandatv.ui.util;

public interface IPropertyJsonFormat {
    public boolean isShouldJsonFormat(int index);

    public Object getObjValue(int index);

    public void setStringValue(int index, String string);

    public int getFormatCount();
}
