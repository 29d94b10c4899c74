/*
 * Retrofit interface that posts a map of form fields built by the caller and expects an array of
 * video beans.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.http.NetResponseObjectArray;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SwitchVideosInCatagory {
    /**
     * Retrofit turns each map value into a string with its string converter, which defaults to
     * toString.
     */
    @POST("switchVideosInCatagory")
    @FormUrlEncoded
    Call<NetResponseObjectArray<WoVideo>> switchVideosInCatagory(@FieldMap Map<String, Object> map);
}
