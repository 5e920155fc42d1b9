/*
 * Runs the app's native modules the way the JS side would, inside a Robolectric test, and prints
 * each step. run builds a resumed activity and context, then registers every module the
 * application's packages create under its JS name. It then makes a fixed series of bridge calls
 * through call, which finds each method by reflection. Promises from promise print their outcome
 * instead of returning it. Between calls one user sends another a text through the IM server, so
 * the later conversation and unread queries have a message to report; the events the context
 * recorded are printed last.
 */
package com.dorridex.zaiaaa;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays React Native's host (whose bridge is native code) under Robolectric: loads the app's packages
 * from MainApplication and calls the modules as JS would. Run with `mvn -B test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * JS module name to instance; insertion order keeps the packages' order, and a later module
     * with the same name replaces the earlier one.
     */
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // Resuming the host makes the activity the context's current activity, which modules that
        // need one read.
        context.onHostResume(activity);
        for (ReactPackage reactPackage : MainApplication.instance().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
                System.out.println("module: " + module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                System.out.println("view manager: " + manager.getName());
            }
        }
        // Bridge arguments are passed as plain Java values; promise-taking methods get a printing
        // promise as their last argument.
        call("GeoModule", "getGeoAppList", promise("GeoModule.getGeoAppList"));
        call("TIMClient", "init", 1400000000);
        call("TIMClient", "login", "bob", "login-bob");
        call("TIMClient", "login", "alice", "login-alice");
        call("TIMClient", "joinGroup", "@TGS#lobby", "你好", promise("TIMClient.joinGroup"));

        TIMMessage hello = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("晚上一起吃饭吗？");
        hello.addElement(text);
        System.out.println("bob sends alice: " + text.getText());
        // Sent straight through the IM server rather than through a module, so the
        // getConversationList and getUnReadCount calls below see a message.
        IMServer.getInstance().send("bob", TIMConversationType.C2C, "alice", hello);

        call("TIMClient", "getConversationList", promise("TIMClient.getConversationList"));
        call("TIMClient", "getUnReadCount", promise("TIMClient.getUnReadCount"));
        call("TIMClient", "getGroupList", promise("TIMClient.getGroupList"));
        // Prints what the context recorded for each event name JS would listen to.
        for (String event : new String[]{"timlib-login", "addMessageListener", "IMEventListener"}) {
            System.out.println("event " + event + ": " + context.getEmitted(event));
        }
    }

    /** Calls the module's @ReactMethod of that name, as the bridge does for JS. */
    private void call(String module, String method, Object... args) throws Exception {
        System.out.println("JS calls " + module + "." + method);
        // Takes the first public method with that name and @ReactMethod, so overloads are not told
        // apart; an argument list that does not fit makes invoke throw IllegalArgumentException.
        for (Method m : modules.get(module).getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                m.invoke(modules.get(module), args);
                return;
            }
        }
        // Reached only when no annotated method matched the name.
        throw new NoSuchMethodException(module + "." + method);
    }

    /**
     * Never passes a result back; call only labels its printed output.
     */
    private static Promise promise(final String call) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(call + " resolved: " + value);
            }

            @Override
            public void reject(String code, String message) {
                System.out.println(call + " rejected: " + code + " " + message);
            }

            @Override
            public void reject(String code) {
                reject(code, null);
            }
        };
    }
}
