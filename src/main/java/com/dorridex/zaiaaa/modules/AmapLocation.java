/*
 * Registers a React Native module named "AmapLocation" that keeps the application context but
 * exposes no methods to JavaScript.
 */
package com.dorridex.zaiaaa.modules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class AmapLocation extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mReactContext;
    public AmapLocation(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "AmapLocation";
    }
}
