/*
 * Indexed properties up to getParseCount: each flags parsing, yields a string, names a target Type
 * or Class, and accepts the parsed object.
 */
package com.torvevo.pandatv.ui.util;

import java.lang.reflect.Type;

public interface IPropertyJsonParse {
    public boolean isShouldJsonParse(int index);

    public String getStringValue(int index);

    public boolean isUseType(int index);

    public Type getFormatType(int index);

    public Class<?> getFormatClass(int index);

    public void setObjValue(int index, Object object);

    public int getParseCount();
}
