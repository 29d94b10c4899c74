/*
 * Retrofit interface for a POST with no parameters whose response wraps one keywords object, not
 * an array.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import com.torvevo.pandatv.beans.SearchKeyWords;
import com.torvevo.pandatv.http.NetResponseObject;

import retrofit2.Call;
import retrofit2.http.POST;

public interface GetSearchKeywords {
    @POST("getSearchKeyWords")
    Call<NetResponseObject<SearchKeyWords>> getSearchKeywords();
}
