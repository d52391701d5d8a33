/*
 * Wraps every server reply. isSuccess compares the code as text, hasData checks that a payload
 * exists, and subclasses may tighten hasData.
 */
package com.talrivex.magnifier.model.newmodel;

/**
 * Server envelope {code, msg, data}; code "200" means success.
 */
public class Response<T> {
    private String code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // The constant comes first, so a null code gives false instead of throwing.
        return "200".equals(code);
    }

    public boolean hasData() {
        return data != null;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
