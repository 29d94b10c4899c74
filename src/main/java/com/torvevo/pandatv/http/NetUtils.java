package com.torvevo.pandatv.http;

import android.content.Context;

import com.torvevo.pandatv.http.retrofit.RetrofitNetServer;

/**
 * 网络请求入口: 所有页面通过 NetUtils.getInstance().getAdapter() 取得数据接口
 */
public class NetUtils {

    private static NetUtils instance;

    /**
     * One object serves both roles: the data calls (INetAdapter) and the context holder (NetServer).
     */
    private final RetrofitNetServer server;

    private NetUtils() {
        server = new RetrofitNetServer();
    }

    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    /**
     * Passed on to the server once; later calls are ignored while the server reports a context.
     */
    public void setContext(Context context) {
        NetServer netServer = server;
        if (!netServer.hasSetContext()) {
            netServer.setContext(context);
        }
    }

    public INetAdapter getAdapter() {
        return server;
    }
}
