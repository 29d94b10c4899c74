/*
 * Retrofit interface that posts a columnId plus any extra form fields taken from a map, and
 * expects an array of classify beans.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.WoClassify;
import com.torvevo.pandatv.http.NetResponseObjectArray;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetColumnContentList {
    /**
     * Retrofit rejects a null map, key or value with an exception when the request is built.
     */
    @POST("getColumnContentList")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoClassify>> getColumnContentList(@Field("columnId") String columnId, @FieldMap Map<String, Object> map);
}
