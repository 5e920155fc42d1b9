// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
