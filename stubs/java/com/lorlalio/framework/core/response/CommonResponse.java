package com.lorlalio.framework.core.response;

/**
 * Stand-in for the framework's service answer: whether it succeeded, and its data.
 */
public class CommonResponse<T> {
    private final boolean success;
    private final T data;

    public CommonResponse(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
