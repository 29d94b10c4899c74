// Stand-in for xUtils 2's RequestParams: the query and body parameters of one request, in the order added. A POST
// sends its body parameters as a form, or as multipart/form-data once a file is added; a GET has no body, so its
// string body parameters go into the query (files cannot be sent by GET and are left out, with a warning).
package com.lidroid.xutils.http;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestParams {
    private static final String TAG = "RequestParams";

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** The request for url with these parameters; IllegalArgumentException for a URL that is not http(s). */
    Request toRequest(HttpRequest.HttpMethod method, String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) URL: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (String[] param : queryParams) {
            urlBuilder.addQueryParameter(param[0], param[1]);
        }
        if (method == HttpRequest.HttpMethod.GET) {
            for (String[] param : bodyParams) {
                urlBuilder.addQueryParameter(param[0], param[1]);
            }
            if (!fileParams.isEmpty()) {
                Log.w(TAG, "a GET sends no files: " + fileParams.size() + " left out of " + url);
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
        return new Request.Builder().url(urlBuilder.build()).post(body()).build();
    }

    private RequestBody body() {
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : bodyParams) {
                form.add(param[0], param[1] == null ? "" : param[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : bodyParams) {
            multipart.addFormDataPart(param[0], param[1] == null ? "" : param[1]);
        }
        for (Object[] param : fileParams) {
            File file = (File) param[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart((String) param[0], file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }
}
