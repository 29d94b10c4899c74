/*
 * History entry that exposes a title and a time, with the time kept as a String.
 */
package com.torvevo.pandatv.utils;

/**
 * 历史 基类接口
 */

public interface IHistory {
    String getTitle();
    String getTime();

}
