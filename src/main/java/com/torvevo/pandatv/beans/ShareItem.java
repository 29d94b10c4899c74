/*
 * Describes one entry of a share list: an icon drawable resource, a label and an optional tag. The
 * label comes either as a string resource id or as a literal string, depending on the constructor.
 * The field not used stays 0 or null, so a reader has to check which one is set.
 */
package com.torvevo.pandatv.beans;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class ShareItem {
    private String itemName;
    @StringRes
    private int itemNameRes;
    @DrawableRes
    private int iconRes;
    private String tag;

    public ShareItem(int iconRes, @StringRes int itemNameRes) {
        this.iconRes = iconRes;
        this.itemNameRes = itemNameRes;
    }

    public ShareItem(int iconRes, String itemName) {
        this.itemName = itemName;
        this.iconRes = iconRes;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemNameRes() {
        return itemNameRes;
    }

    public void setItemNameRes(int itemNameRes) {
        this.itemNameRes = itemNameRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Unlike the other setters, this returns this, so a tag can be attached right after
     * construction.
     */
    public ShareItem setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String toString() {
        return "ShareItem{" +
                "itemName='" + itemName + '\'' +
                ", itemNameRes=" + itemNameRes +
                ", iconRes=" + iconRes +
                ", tag='" + tag + '\'' +
                '}';
    }
}
