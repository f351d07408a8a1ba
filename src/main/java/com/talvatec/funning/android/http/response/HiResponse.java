package com.talvatec.funning.android.http.response;

/**
 * The server's reply envelope: {"code": .., "msg": .., "data": ..}; code 200 is success.
 */
public class HiResponse<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
