/*
 * Tracks a set of distinct int IDs under a lock, so repeated adds of one ID count once. removeOne
 * reports when the set becomes empty.
 */
package com.torvevo.pandatv.utils;

import android.util.SparseBooleanArray;

/**
 * 组合排序辅助类，针对ID
 */
public class GroupOrderHelperSingled {

    private SparseBooleanArray count;
    private Object syncObj = new Object();

    public GroupOrderHelperSingled() {
        count = new SparseBooleanArray();
    }

    public boolean addOne(int id) {

        synchronized (syncObj) {
            int index = count.indexOfKey(id);
            count.put(id, true);
            // True only when the ID was not present before this call.
            return index < 0;
        }
    }

    public boolean removeOne(int id) {

        synchronized (syncObj) {
            count.delete(id);
            // Removing an absent ID leaves the set unchanged but still reports whether it is
            // empty.
            return count.size() <= 0;
        }
    }

    public int getCount() {
        return count.size();
    }
}
