/*
 * xUtils string callback for responses whose body is a JSON array envelope. onSuccess parses the
 * raw text into a NetResponseJsonArray and passes only envelopes where isNetOk is true to
 * onNetSuc. Server errors and unparsable results are shown as a toast. onLoadEnd is called once on
 * every success, error and cancel path, so subclasses can use it to clear loading state.
 */
package com.torvevo.pandatv.http.xutils.response;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvevo.pandatv.http.NetResponseJsonArray;

import org.xutils.common.Callback;

/**
 * 网路请求回调
 */
public abstract class StringCommonArrayCallBack implements Callback.CommonCallback<String> {
    private Context context;
    public StringCommonArrayCallBack(Context context) {
        this.context = context;

    }

    @Override
    public void onSuccess(String result) {


        // Subclasses may return null from getGGson to get a default Gson.
        Gson gson = getGGson();
        if (gson == null) {
            gson = new Gson();
        }
        // Gson returns null for empty input, which the else branch reports as a data error.
        NetResponseJsonArray nr = gson.fromJson(result, NetResponseJsonArray.class);
        if (nr != null) {
            if (nr.isNetOk()) {
                onNetSuc(result,nr);
            } else {
                this.toast(nr.getError());
            }
            // Unlike StringCommonCallBack, onLoadEnd runs here after onNetSuc as well, so
            // subclasses must not end loading themselves inside onNetSuc.
            onLoadEnd();
        } else {
            this.toast("获取数据错误");
            onLoadEnd();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if(ex!=null){
            ex.printStackTrace();
        }
        // Errors only log the stack trace. No toast is shown, but onLoadEnd still runs.
        onLoadEnd();
    }

    @Override
    public void onCancelled(CancelledException cex) {
        onLoadEnd();
    }

    @Override
    public void onFinished() {

    }

    protected abstract void onNetSuc(String result, NetResponseJsonArray jsonData);

    protected abstract void onLoadEnd();

    /**
     * A null message, for example an envelope without an error text, is silently skipped.
     */
    protected void toast(String str) {
        if(str!=null) {
        	Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract Gson getGGson();

}
