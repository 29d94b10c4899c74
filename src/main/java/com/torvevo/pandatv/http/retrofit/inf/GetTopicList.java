/*
 * Declares no methods, so it defines no request.
 */
package com.torvevo.pandatv.http.retrofit.inf;

public interface GetTopicList {
}
