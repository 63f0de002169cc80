/*
 * Generic holder for the server's status code, message and typed data payload.
 */
package com.telrelix.huiworker.http;

/**
 * 功能：接口返回的通用结构 {"code":200,"msg":"...","data":...}，code 为 200 时成功
 */
public class BaseResp<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    /**
     * A response with no code leaves it at 0, which counts as failure.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
