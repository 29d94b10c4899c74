/*
 * Base callback for paged responses whose result is a NetResponseObjectArray<T>. The lifecycle
 * hooks are left empty, and the chained setters return this subclass type.
 */
package com.torvevo.pandatv.http;

import java.lang.reflect.Type;

/**
 * 主流的带分页的 请求结果 解析
 * */
public abstract class AbsPageNetCallback<T> extends AbsNetCallBack<NetResponseObjectArray<T>> {

    public AbsPageNetCallback(Type type) {
        super(type);
    }

    /**
     * Stores the page number in int1, so getInt1 can later tell which page a response belongs to.
     */
    public AbsPageNetCallback(Type type, int pageIndex) {
        super(type);
        setInt1(pageIndex);
    }

    /**
     * Attaches an arbitrary context object, which is readable through getObj when the response
     * arrives.
     */
    public AbsPageNetCallback(Object obj, Type type) {
        super(type);
        setObj(obj);
    }


    @Override
    public void onPrepare() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onError(Throwable ex, String errorMsg) {
    }

    @Override
    public AbsPageNetCallback<T> setInt1(int int1) {
        super.setInt1(int1);
        return this;
    }

    @Override
    public AbsPageNetCallback<T> setInt2(int int2) {
        super.setInt2(int2);
        return this;
    }

    @Override
    public AbsPageNetCallback<T> setObj(Object obj) {
        super.setObj(obj);
        return this;
    }

}
