/*
 * Logs each HTTP exchange through JLog at a chosen detail level and passes the request and
 * response on unchanged. intercept builds one message for the outgoing request, times the rest of
 * the chain, then builds a second message for the response. At NONE it does none of this and only
 * proceeds. Bodies are printed only at BODY and only for text-like media types, decoded with the
 * declared charset or else UTF-8.
 */
package com.torvevo.pandatv.http.retrofit;

import com.jiongbull.jlog.JLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络请求日志: 按级别把请求和响应写到 JLog
 * The response body is read from a copy of the buffer, so the caller can still read it afterwards.
 */
public class CustomHttpLoggingInterceptor implements Interceptor {

    public enum Level {
        /** 不打印 */
        NONE,
        /** 请求行和响应行 */
        BASIC,
        /** 另加请求头和响应头 */
        HEADERS,
        /** 另加文本内容(表单、json、m3u8 等) */
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * volatile, so a level set on one thread is seen by the threads running intercept.
     */
    private volatile Level level = Level.NONE;

    public CustomHttpLoggingInterceptor setLevel(Level level) {
        // Null is treated as NONE, so intercept never meets a null level.
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The level is read once, so both messages of one exchange use the same level even if
        // setLevel runs in between.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        StringBuilder sb = new StringBuilder();
        RequestBody requestBody = request.body();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        if (requestBody != null) {
            // contentLength is -1 when the length is unknown, and is printed as it is.
            sb.append(" (").append(requestBody.contentLength()).append("-byte body)");
        }
        if (logHeaders) {
            appendHeaders(sb, request.headers());
        }
        if (logBody && requestBody != null) {
            MediaType type = requestBody.contentType();
            if (isText(type)) {
                Buffer buffer = new Buffer();
                // Writes the body a second time into a private buffer, only for printing.
                requestBody.writeTo(buffer);
                sb.append('\n').append(buffer.readString(charsetOf(type)));
            } else {
                sb.append("\n(").append(type).append(" body not logged)");
            }
        }
        JLog.e(sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            JLog.e("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Covers only proceed, the rest of the chain; for example, 250000000 ns becomes 250 ms.
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        sb.setLength(0);
        // Uses the response's own request URL, which can differ from the sent one after redirects
        // followed further down the chain.
        sb.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (logHeaders) {
            appendHeaders(sb, response.headers());
        }
        ResponseBody body = response.body();
        if (logBody && body != null) {
            MediaType type = body.contentType();
            if (isText(type)) {
                BufferedSource source = body.source();
                // Pulls the whole body into the source's buffer; reading a clone leaves it there
                // for the real consumer.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                sb.append('\n').append(buffer.clone().readString(charsetOf(type)));
            } else {
                sb.append("\n(").append(type).append(" body not logged)");
            }
        }
        JLog.e(sb.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    /**
     * Text is what can be printed: text/*, json, xml, form data and HLS playlists.
     */
    private static boolean isText(MediaType type) {
        // A body with no content type is never printed.
        if (type == null) {
            return false;
        }
        // For example, application/vnd.api+json has a subtype containing json, so it is printed;
        // image/png matches nothing, so it is not.
        String sub = type.subtype().toLowerCase();
        return "text".equals(type.type()) || sub.contains("json") || sub.contains("xml")
                || sub.contains("x-www-form-urlencoded") || sub.contains("mpegurl");
    }

    private static Charset charsetOf(MediaType type) {
        // A declared charset wins; for example, text/plain; charset=GBK decodes as GBK, while one
        // with no charset decodes as UTF-8.
        Charset charset = type != null ? type.charset(UTF8) : null;
        return charset != null ? charset : UTF8;
    }
}
