// Stand-in for xUtils 2's HttpException: the error HttpUtils hands to onFailure, for an I/O
// failure or a reply status outside 2xx.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
