// Stand-in for xUtils 2's ResponseInfo: the answer RequestCallBack.onSuccess receives. result is the body (a String)
// for HttpUtils.send and the written File for HttpUtils.download; nothing is cached, so resultFormCache is false for
// every answer HttpUtils gives.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final boolean resultFormCache;

    public ResponseInfo(T result, boolean resultFormCache) {
        this.result = result;
        this.resultFormCache = resultFormCache;
    }
}
