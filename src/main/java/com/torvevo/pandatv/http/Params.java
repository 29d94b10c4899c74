/*
 * Mutable builder of request parameters backed by an Android ArrayMap, with add methods returning
 * this for chaining.
 */
package com.torvevo.pandatv.http;

import android.util.ArrayMap;

import java.util.Map;

public class Params {

    protected ArrayMap<String, Object> params;
    public Params() {
        params = new ArrayMap<>();
    }

    /**
     * A null map falls back to a fresh empty one. A non-null map is used directly, so later
     * additions also change the caller's map.
     */
    public Params(ArrayMap map) {
        params = map;
        if (params == null) {
            params = new ArrayMap<>();
        }
    }
    public ArrayMap<String, Object> getParams(){
        return params;
    }

    public Params addParams(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * putAll overwrites any existing keys with the incoming values.
     */
    public Params addParamsAll(ArrayMap<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public Params addParamsAll(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

}
