package com.torvevo.pandatv.http;

import java.lang.reflect.Type;

public interface INetCallback<T> {

    int NET_CODE_USER_ERROR = 401;//用户无权限

    /**
     * Local codes 30 to 32 sit below the HTTP status range, so they cannot clash with server codes
     * such as 401.
     */
    int NET_CODE_NULLDATA = 30;//网络是连接状态 返回数据为空
    int NET_CODE_TIMEOUT=31; // 请求超时
    int NET_CODE_UNCONNECT = 32;//无网络

    /**
     * 子线程 执行方法
     */
    T doInBackground(T t);

    /**
     * 这是 数据请求前 执行
     */
    void onPrepare();

    /**
     * 这是 数据请求成功回调
     */
    void onSuc(T t);

    /**
     * 这是 数据请求结束时执行
     */
    void onEnd();

    /**
     * 这是 数据请求失败
     */
    void onError(Throwable ex, String errorMsg);

    /**
     * 这是 数据请求失败 附带 错误码
     */
    void  onError(Throwable ex, String errorMsg, int netCode);

    void setIsTest(boolean isTest);

    Class<T> getParseClass();

    Type getParseType();
}
