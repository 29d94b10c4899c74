/*
 * Holds one cached value of type T and tests whether data matches a tag.
 */
package com.torvevo.pandatv.ui.util;

public interface IDataTemp<T> {
    T getDataTemp();
    void setDataTemp(T t);
    boolean matchTemp(T tempTag, Object data);
}
