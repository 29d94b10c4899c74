// Stand-in for xUtils 2's HttpRequest, of which the project uses only the request method enum that HttpUtils.send
// takes.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
