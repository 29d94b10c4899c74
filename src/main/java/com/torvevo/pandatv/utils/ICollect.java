/*
 * Entity that can be collected, exposing its id, its type and whether it is already collected.
 */
package com.torvevo.pandatv.utils;

/**
 * 收藏 某个实体 接口
 */
public interface ICollect {
    String getCollectId();

    int getCollectType();

    boolean haseCollected();
}
