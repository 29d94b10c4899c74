/*
 * Compares an entity's old and new data against any Object, using two checks: isSame and
 * isSimilar.
 */
package com.torvevo.pandatv.utils;

/** 根据某种规则 对比同一个实体的新旧数据 */
public interface ISameCheck {
    boolean isSame(Object obj);
    boolean isSimilar(Object obj);
}
