// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.bridge;

/** A JS callback; the caller (host, example or test) passes its own. */
public interface Callback {
    void invoke(Object... args);
}
