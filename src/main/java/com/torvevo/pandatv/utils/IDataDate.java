/*
 * Entity carrying a java.sql.Date, the non-null pattern used to format it, and the formatted
 * string.
 */
package com.torvevo.pandatv.utils;

import android.support.annotation.NonNull;

import java.sql.Date;

/** 有日期的实体 接口 */

public interface IDataDate {
    Date getDataDate();

    void setDataDate(Date date);

    @NonNull
    String getDatePattern();

    String getDateString();
}
