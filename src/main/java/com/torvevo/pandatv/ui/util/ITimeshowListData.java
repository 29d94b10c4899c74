/*
 * Read access to one list item's id, image, title, record, video type and sId, plus the members of
 * IDataDate.
 */
package com.torvevo.pandatv.ui.util;

import com.torvevo.pandatv.utils.IDataDate;

public interface ITimeshowListData extends IDataDate {
    public String getId();

    public String getImage();

    public String getTitle();

    public int getRecord();

    public int getVideoType();

    public String getSId();
}
