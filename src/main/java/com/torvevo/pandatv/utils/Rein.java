/*
 * Holds the HTTP request a task may register so it can be aborted, and records whether stop
 * aborted one.
 */
package com.torvevo.pandatv.utils;

import org.apache.http.client.methods.HttpUriRequest;

public class Rein {
	private HttpUriRequest httpUriRequest;
	private boolean isCancelled = false;

	public HttpUriRequest getHttpUriRequest() {
		return httpUriRequest;
	}

	public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
		this.httpUriRequest = httpUriRequest;
	}
	
	public void stop() {
		// With no request set, or one already aborted, stop does nothing and isCancelled stays
		// false.
		if (httpUriRequest != null && !httpUriRequest.isAborted()) {
			httpUriRequest.abort();
			isCancelled = true;
		}
	}
	
	public boolean isCancelled() {
		return isCancelled;
	}
}
