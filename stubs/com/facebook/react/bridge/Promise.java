// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.bridge;

/** The JS promise of a call; the caller (host, example or test) passes its own. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code);
}
