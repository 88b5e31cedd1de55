package com.sky.skyid.helper;

import android.accounts.AccountManagerFuture;

import java.util.concurrent.TimeUnit;

/**
 * A finished future whose result is false: what a removal reports when there was no account.
 */
public class FalseAccountManagerFuture implements AccountManagerFuture<Boolean> {

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Boolean getResult() {
        return false;
    }

    @Override
    public Boolean getResult(long timeout, TimeUnit unit) {
        return false;
    }
}
