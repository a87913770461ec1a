package com.valdanix.dto;

/**
 * Stand-in for the maker's service result: success or failure, a message and the returned value.
 */
public class Result<T> {

    private boolean success;

    private String msg;

    private T ret;

    public static <T> Result<T> newSuccess() {
        return newSuccess(null);
    }

    public static <T> Result<T> newSuccess(T ret) {
        Result<T> result = new Result<>();
        result.success = true;
        result.ret = ret;
        return result;
    }

    public static <T> Result<T> newFaild(String msg) {
        Result<T> result = new Result<>();
        result.msg = msg;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getRet() {
        return ret;
    }
}
