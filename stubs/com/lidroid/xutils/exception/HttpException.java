// Stand-in for xUtils 2 (not served here): why a request failed, handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * No status code is kept in this stub, unlike xUtils' HttpException, which gives it through
     * getExceptionCode.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
