/*
 * Implements SpsCall around a Retrofit Call and an optional callback. Because it implements the
 * raw SpsCall type, getCall returns a plain Object, while getRetrofitCall returns the Call typed
 * by RETURN.
 */
package com.sky.sps.api;

import androidx.annotation.Nullable;

import com.sky.sps.client.SpsCallback;

import retrofit2.Call;

public class SpsCallRetrofit<RETURN> implements SpsCall {

    private Call call;
    private SpsCallback<RETURN> callback;

    public SpsCallRetrofit(Call call, @Nullable SpsCallback<RETURN> callback) {
        this.call = call;
        this.callback = callback;
    }

    public final Call<RETURN> getRetrofitCall() {
        return call;
    }

    @Override
    @Nullable
    public final SpsCallback<RETURN> getCallback() {
        return callback;
    }

    @Override
    public final Object getCall() {
        return call;
    }
}
