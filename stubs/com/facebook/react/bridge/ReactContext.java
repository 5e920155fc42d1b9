// Stand-in for React Native's host API (its bridge is native code and cannot run here).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's context. The JS side is not here, so the event emitter records what JS would receive:
 * each emitted event as {name, payload}, in order.
 */
public class ReactContext extends ContextWrapper {
    private Activity mCurrentActivity;
    private final List<Object[]> mEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    synchronized (mEvents) {
                        mEvents.add(new Object[]{eventName, data});
                    }
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEmitter);
    }

    /** The host calls this when an activity comes to the front. */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** Payloads of the events named eventName that reached JS so far. */
    public List<Object> getEmitted(String eventName) {
        List<Object> payloads = new ArrayList<>();
        synchronized (mEvents) {
            for (Object[] event : mEvents) {
                if (event[0].equals(eventName)) {
                    payloads.add(event[1]);
                }
            }
        }
        return payloads;
    }
}
