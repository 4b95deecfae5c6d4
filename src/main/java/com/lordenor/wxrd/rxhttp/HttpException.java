package com.lordenor.wxrd.rxhttp;

/**
 * A failed request: the message to show, the raw result, and the code (-1 no network).
 */
public class HttpException extends Exception {

    public String message;
    public String result;
    public int code;

    public HttpException(String message, String result, int code) {
        super(message);
        this.message = message;
        this.result = result;
        this.code = code;
    }
}
