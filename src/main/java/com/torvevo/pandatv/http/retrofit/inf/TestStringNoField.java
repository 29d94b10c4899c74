/*
 * Posts to a path given entirely at call time and expects a String body.
 */
package com.torvevo.pandatv.http.retrofit.inf;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TestStringNoField {
    @POST("{mm}")
    Call<String> testString(@Path("mm") String m);
}
