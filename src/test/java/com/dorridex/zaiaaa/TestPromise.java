package com.dorridex.zaiaaa;

import com.facebook.react.bridge.Promise;

/** The JS side of one promise: what it was first settled with (later settlements are ignored, as in JS). */
public class TestPromise implements Promise {
    public volatile Object value;
    public volatile String code;
    public volatile String message;
    private boolean settled;

    @Override
    public synchronized void resolve(Object value) {
        if (!settled) {
            settled = true;
            this.value = value;
        }
    }

    @Override
    public synchronized void reject(String code, String message) {
        if (!settled) {
            settled = true;
            this.code = code;
            this.message = message;
        }
    }

    @Override
    public void reject(String code) {
        reject(code, null);
    }
}
