// Stand-in for xUtils 2's HttpException: why an HTTP request failed. getExceptionCode() is the HTTP status of an
// error answer, or 0 when no answer came (no connection, unreadable body, bad URL).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
