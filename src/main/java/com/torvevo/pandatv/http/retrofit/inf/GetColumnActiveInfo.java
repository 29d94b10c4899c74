/*
 * Retrofit interface that posts one form field, columnId, and expects an array response of banner
 * beans.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.http.NetResponseObjectArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetColumnActiveInfo {
    /**
     * The relative path is resolved against the base URL of the Retrofit instance that creates
     * this service.
     */
    @POST("getColumnActivityInfo")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoBanner>> getColumnActiveInfo(@Field("columnId") String columnId);
}
