/*
 * Receives a result of type T through onSuccess, or an SpsError through onError.
 */
package com.sky.sps.client;

import com.sky.sps.errors.SpsError;

public interface SpsCallback<T> {
    void onSuccess(T t);
    void onError(SpsError error);

}
