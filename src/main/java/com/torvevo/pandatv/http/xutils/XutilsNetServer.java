/*
 * Builds xUtils RequestParams for the app's network interface. post copies every entry of the
 * caller's Params into a RequestParams whose URL comes from getUrl(method). get, postO and
 * getColumnList have empty bodies here.
 */
package com.torvevo.pandatv.http.xutils;

import android.util.ArrayMap;

import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.http.INetAdapter;
import com.torvevo.pandatv.http.INetCallback;
import com.torvevo.pandatv.http.NetServer;
import com.torvevo.pandatv.http.Params;

import java.util.List;

import org.xutils.http.RequestParams;

public abstract class XutilsNetServer implements INetAdapter, NetServer {
    private final String URL_BASE="";

    @Override
    public <T> void get(String method, INetCallback<T> callback) {

    }

    @Override
    public <T> void post(String method, Params params, INetCallback<T> callback) {
        // The URL is fixed before any parameters are added, so a null Params, or one with a null
        // map, still yields a request for that URL with no parameters.
        RequestParams rp = new RequestParams(getUrl(method));
        if (params!=null&&params.getParams()!=null){
            ArrayMap<String, Object> map = params.getParams();
            // ArrayMap is walked by index, so keyAt(i) and valueAt(i) always refer to the same
            // entry, and insertion into RequestParams follows the map's internal order.
            for (int i = 0; i < map.size(); i++) {
                rp.addParameter(map.keyAt(i), map.valueAt(i));
            }
        }
    }
    private <T> void postO(RequestParams params, INetCallback<T> callback){
    }
    @Override
    public void getColumnList(INetCallback<List<WoColumn>> callback) {

    }
    /**
     * The result is the local url prefix with method appended unchanged; the leading-slash check
     * does not alter anything.
     */
    private String getUrl(String method){
        String url="";
        if (method.startsWith("/")) {
        }
        return url+method;
    }
}
