package com.dorridex.zaiaaa;

import com.facebook.react.bridge.Promise;

/** The JS side of one promise: what it was settled with. */
public class TestPromise implements Promise {
    public volatile Object value;
    public volatile String code;
    public volatile String message;

    @Override
    public void resolve(Object value) {
        this.value = value;
    }

    @Override
    public void reject(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void reject(String code) {
        reject(code, null);
    }
}
