// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.bridge;

/** A module the host exposes to JS under getName(). */
public interface NativeModule {
    String getName();
}
