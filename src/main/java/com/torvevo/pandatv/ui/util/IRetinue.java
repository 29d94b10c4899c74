package com.torvevo.pandatv.ui.util;

/**
 * 支持数据返回的一个标记性接口
 */
public interface IRetinue {
}
