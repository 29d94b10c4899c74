package com.torvevo.pandatv.utils;

/**
 * 跟数据库 收藏有关的
 * 对象 给它数据库的 缓存对象的方式
 */

public interface ICollectData<T> {
    /**
     * Gets and sets the cached database object tied to this entity.
     */
    T getCollectData();
    void setCollectData(T t);
}
