/*
 * Lists the app's own native modules and view managers for the React Native host. Every call
 * builds new instances bound to the given context, and each module takes that context in its
 * constructor. The list order is the order in which the host, or HostExample and TestHost,
 * register them by name.
 */
package com.dorridex.zaiaaa;

import com.dorridex.zaiaaa.modules.AlipayModule;
import com.dorridex.zaiaaa.modules.AmapLocation;
import com.dorridex.zaiaaa.modules.AuthManager;
import com.dorridex.zaiaaa.modules.GeoModule;
import com.dorridex.zaiaaa.modules.IFlyManager;
import com.dorridex.zaiaaa.modules.TimChatModule;
import com.dorridex.zaiaaa.modules.TimModule;
import com.dorridex.zaiaaa.rnchat.ReactChatViewManager;
import com.dorridex.zaiaaa.rnchat.ReactConversationListManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own native modules and views, as React Native's host registers them.
 */
public class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Fixed-size list from Arrays.asList; callers cannot add to it.
        return Arrays.<NativeModule>asList(
                new TimModule(reactContext),
                new TimChatModule(reactContext),
                new AlipayModule(reactContext),
                new AmapLocation(reactContext),
                new GeoModule(reactContext),
                new AuthManager(reactContext),
                new IFlyManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // View managers get no context; they receive one later from the host when they create
        // views.
        return Arrays.<ViewManager>asList(new ReactChatViewManager(), new ReactConversationListManager());
    }
}
