// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** JS's event emitter; ReactContext.getJSModule gives one that records each event. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
