package com.dorridex.zaiaaa;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** React Native's part for tests: a current activity, the context, the app's modules by JS name, and what JS received. */
public class TestHost {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ReactApplicationContext context = new ReactApplicationContext(activity);
    private final Map<String, NativeModule> modules = new HashMap<>();

    public TestHost() {
        context.onHostResume(activity);
        for (ReactPackage reactPackage : MainApplication.instance().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) modules.get(name);
    }

    /** The payload maps of the events of that name that reached JS. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> events(String name) {
        return (List<Map<String, Object>>) (List<?>) context.getEmitted(name);
    }
}
