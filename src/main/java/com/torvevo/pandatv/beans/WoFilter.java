/*
 * Groups the four option lists of a filter, type, region, year and sort, each a list of
 * FilterItem. Fields start null and setters store the given ArrayList by reference, so a list that
 * was never set comes back as null.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class WoFilter implements Serializable {
    private ArrayList<FilterItem> type;
    private ArrayList<FilterItem> region;
    private ArrayList<FilterItem> year;
    private ArrayList<FilterItem> sort;

    public ArrayList<FilterItem> getType() {
        return type;
    }

    public void setType(ArrayList<FilterItem> type) {
        this.type = type;
    }

    public ArrayList<FilterItem> getRegion() {
        return region;
    }

    public void setRegion(ArrayList<FilterItem> region) {
        this.region = region;
    }

    public ArrayList<FilterItem> getYear() {
        return year;
    }

    public void setYear(ArrayList<FilterItem> year) {
        this.year = year;
    }

    public ArrayList<FilterItem> getSort() {
        return sort;
    }

    public void setSort(ArrayList<FilterItem> sort) {
        this.sort = sort;
    }
}
