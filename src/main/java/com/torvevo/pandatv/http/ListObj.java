/*
 * Serializable wrapper around the list node of a paged response, together with a ShowType value.
 */
package com.torvevo.pandatv.http;

import java.io.Serializable;
import java.util.List;

public class ListObj<T> implements Serializable {
    private static final long serialVersionUID = 9059680301413755607L;
    private List<T> list;
    private int ShowType;
    /**
     * Treats a missing list as empty, returning 0 instead of failing on null.
     */
    public int size() {
        return list != null ?  list.size() : 0;
    }

    public List<T> getList() {
        return list;
    }

    public ListObj setList(List<T> list) {
        this.list = list;
        return this;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    /**
     * Prints only the list; ShowType is left out of the output.
     */
    @Override
    public String toString() {
        return "ListObj{" +
                "list=" + list +
                '}';
    }
}
