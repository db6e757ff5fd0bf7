/*
 * Result callback typed by the data it receives on success; failures carry string codes.
 */
package com.ixnevel.corelib.core.network.observer;

/**
 * Result of a request: the data of a status-1000 answer, or the failure (status or local error).
 */
public interface ObserverCallback<T> {
    void onSuccess(T data);

    void onFailure(String code, String message, boolean isHttpError);
}
