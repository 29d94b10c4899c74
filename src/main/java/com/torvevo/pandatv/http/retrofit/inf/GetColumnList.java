/*
 * Retrofit interface for a POST with no parameters that returns an array of column beans.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.http.NetResponseObjectArray;

import retrofit2.Call;
import retrofit2.http.POST;

public interface GetColumnList {
    @POST("getColumnList")
    Call<NetResponseObjectArray<WoColumn>> getColumnList();
}
