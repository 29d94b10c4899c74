/*
 * Holds one filter choice's display name. It is Serializable, and toString renders it as
 * FilterItem{name='动作'}.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 筛选条件中的一项, 如 "动作"、"内地"、"2016"; "全部" 表示不按这一组筛选
 */
public class FilterItem implements Serializable {
    private static final long serialVersionUID = -4180522710952474633L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FilterItem{" +
                "name='" + name + '\'' +
                '}';
    }
}
