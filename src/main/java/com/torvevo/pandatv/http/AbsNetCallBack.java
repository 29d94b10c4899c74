/*
 * Shared base for INetCallback implementations. It holds either a Class or a Type that tells the
 * parser what to build, plus three caller-defined slots (obj, int1, int2) that travel with a
 * request. It also gives empty lifecycle hooks, so subclasses must supply onSuc.
 */
package com.torvevo.pandatv.http;

import java.lang.reflect.Type;

public abstract class AbsNetCallBack<T> implements INetCallback<T> {

    /**
     * Only one of cls and type is set, depending on the constructor used; the other stays null,
     * and getParseClass or getParseType returns that null.
     */
    protected Class<T> cls;
    protected Type type;
    protected Object obj;
    protected int int1;
    protected int int2;
    protected boolean isTesting;

    public AbsNetCallBack(Class<T> cls) {
        this.cls = cls;
    }

    public AbsNetCallBack(Type type) {
        this.type = type;
    }

    @Override
    public T doInBackground(T data) { return data;
    }
    @Override
    public void onPrepare() { }
    @Override
    public void onEnd() { }
    @Override
    public void onError(Throwable ex, String errorMsg) { }
    /**
     * The coded variant drops netCode and forwards to the two-argument onError, so a subclass that
     * overrides only that one still receives coded failures.
     */
    @Override
    public void onError(Throwable ex, String errorMsg, int netCode) {
        onError(ex, errorMsg);
    }

    public int getInt1() {
        return int1;
    }

    public AbsNetCallBack setInt1(int int1) {
        this.int1 = int1;
        return this;
    }

    public int getInt2() {
        return int2;
    }

    public AbsNetCallBack setInt2(int int2) {
        this.int2 = int2;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public AbsNetCallBack<T> setObj(Object obj) {
        this.obj = obj;
        return this;
    }


    @Override
    public Class<T> getParseClass() {
        return cls;
    }


    @Override
    public Type getParseType() {
        return type;
    }


    @Override
    public void setIsTest(boolean isTest) {
        this.isTesting = isTest;
    }
}
