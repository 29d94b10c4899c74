/*
 * Counts outstanding members of a group under a lock; removeOne reports when the last one has been
 * removed.
 */
package com.torvevo.pandatv.utils;

/**
 * 组合排序辅助类
 */
public class GroupOrderHelper {

    private int count;
    private Object syncObj = new Object();

    public void addOne() {

        synchronized (syncObj) {
            count++;
        }
    }

    public boolean removeOne() {

        synchronized (syncObj) {
            if (count > 0) {
                // The count never goes below zero, so extra removals still report empty.
                count--;
            }

            return count <= 0;
        }
    }

    public int getCount() {
        return count;
    }
}
