/*
 * Mutable holder for a request's outcome, with public fields for codes, raw result, success flag,
 * message, error and parameters. Both constructors leave every field they do not set at Java's
 * default values.
 */
package com.lordenor.wxrd.rxhttp;

import java.util.Map;

public class HttpResponse {

    public int code;
    public int requestCode;
    public String result;
    public boolean next;
    public String itemValue;
    public boolean success;
    public Throwable e;
    public String message;
    public Map<String, String> params;

    public HttpResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public HttpResponse() {
    }

}
