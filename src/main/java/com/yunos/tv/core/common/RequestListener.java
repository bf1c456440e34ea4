package com.yunos.tv.core.common;

/**
 * Result of a gateway request: the data with code 200, else the error code and message.
 */
public interface RequestListener<T> {
    /**
     * BusinessRequest calls this on the main thread; data may be null even with code 200.
     */
    void onRequestDone(T data, int code, String msg);
}
