package com.torvevo.pandatv.utils;

/** 实体类的空 检查 接口 */

public interface IEmptyCheck {
    /**
     * Each entity decides by its own rule what counts as empty.
     */
    boolean isEmpty();
}
