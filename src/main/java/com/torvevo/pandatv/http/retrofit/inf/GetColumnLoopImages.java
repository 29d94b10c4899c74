/*
 * Retrofit interface that posts a single form-encoded columnId and expects an array response of
 * banner beans.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.http.NetResponseObjectArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetColumnLoopImages {
    @POST("getColumnLoopImages")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoBanner>> getColumnLoopImages(@Field("columnId") String columnId);
}
