/*
 * Retrofit interface that posts every map entry as a form field and expects an object response
 * carrying a string.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.http.NetResponseObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SetUserPlayRecord {
    /**
     * The caller's map supplies every field name.
     */
    @POST("setUserPlayRecord")
    @FormUrlEncoded
    Call<NetResponseObject<String>> setUserPlayRecord(@FieldMap Map<String, Object> map);
}
