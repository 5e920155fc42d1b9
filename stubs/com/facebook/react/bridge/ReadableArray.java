// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    ArrayList<Object> toArrayList();
}
