/*
 * Posts to a path chosen at call time, sends the map entries as form fields, and expects a String
 * body.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TestStringWithField {
    @POST("{pp}")
    @FormUrlEncoded
    Call<String> testString(@Path("pp") String m, @FieldMap Map<String, Object> map);
}
