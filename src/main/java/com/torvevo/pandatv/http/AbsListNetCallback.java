/*
 * Base callback for responses whose body is a bare JSON list. It fixes the result type to List<T>,
 * leaves the lifecycle hooks empty, and narrows the chained setters, so new
 * X(type).setInt1(1).setObj(o) keeps the AbsListNetCallback type.
 */
package com.torvevo.pandatv.http;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 有些接口返回的List类型字段 不带wrapper字段，用此抽象类型即可解析
 * java当类型参数为集合类型时，获取class类对象，通过Type.getClass无法获取泛型参数   (ParameterizedType) type.getActualTypeArguments()
 * 原因在 class类似泛型擦除  类型泛型时无法获取属性字段的泛型参数 (且泛型一定要用类对象 而非类实例，类擦除原因)
 * */
public abstract class AbsListNetCallback<T> extends AbsNetCallBack<List<T>> {

    public AbsListNetCallback(Type type) {
        super(type);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onEnd() {

    }

    /**
     * Covariant override: the parent stores the value, and returning this keeps a chain typed as
     * this subclass instead of the raw AbsNetCallBack.
     */
    @Override
    public AbsListNetCallback<T> setInt1(int int1) {
        super.setInt1(int1);
        return this;
    }

    @Override
    public AbsListNetCallback<T> setInt2(int int2) {
        super.setInt2(int2);
        return this;
    }

    @Override
    public AbsListNetCallback<T> setObj(Object obj) {
        super.setObj(obj);
        return this;
    }

    @Override
    public void onError(Throwable ex, String errorMsg) {

    }

}
