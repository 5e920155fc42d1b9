// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushMap(ReadableMap map);
}
