/*
 * Retrofit interface for a POST with no parameters that returns one filter bean in an object
 * response.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.WoFilter;
import com.torvevo.pandatv.http.NetResponseObject;

import retrofit2.Call;
import retrofit2.http.POST;

public interface GetVideoFilterConditions {
    /**
     * Unlike NetAdapterService's method of the same name, this one sends no columnId field.
     */
    @POST("getVideoFilterConditions")
    Call<NetResponseObject<WoFilter>> getVideoFilterConditions();
}
