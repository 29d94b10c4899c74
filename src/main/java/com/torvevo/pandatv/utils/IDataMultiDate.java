/*
 * Entity holding several dates, each one reached as an IDataDate by its index.
 */
package com.torvevo.pandatv.utils;

/** 多个日期 接口 */

public interface IDataMultiDate {
    IDataDate getDataDateInterface(int index);

}
