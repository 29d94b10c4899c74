/*
 * Minimal HTTP client contract: the parsed result of get or post reaches the caller through an
 * INetCallback.
 */
package com.torvevo.pandatv.http;

import android.content.Context;

public interface NetServer {

    void setContext(Context context);//替换上下文


    boolean hasSetContext();//是否设置过上下文（应该仅设置一次）

    /**
     * 执行get请求
     */
    <T> void get(String url, INetCallback<T> netCallback);
    /**
     * 执行post请求
     */
    <T> void post(String url, Params params, INetCallback<T> netCallback);
}
