// Stand-in for xUtils 2's RequestCallBack: what HttpUtils tells about one request, always on the main thread.
// onStart when the request begins, onLoading with the progress of a download (total is -1 when the server does not
// tell the length), then exactly one of onSuccess, onFailure or onCancelled. The user tag is any object the caller
// wants to find again in the callbacks.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    protected Object userTag;

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    /** The request has begun; nothing to do by default. */
    public void onStart() {
    }

    /** Progress of the transfer; nothing to do by default. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** The request was cancelled; nothing to do by default. */
    public void onCancelled() {
    }
}
