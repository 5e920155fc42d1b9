/*
 * Robolectric tests for the payment, map-app, one-tap-login and dictation modules. Each module
 * gets a ReactApplicationContext around a bare, resumed Activity, so it sees a current activity.
 * Callback results are collected in `calls`, so tests can count invocations and inspect their
 * arguments.
 */
package com.dorridex.zaiaaa.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dorridex.zaiaaa.TestPromise;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiscModulesTest {
    private ReactApplicationContext ctx;
    /**
     * Each callback invocation appends its argument array, in order.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    };

    @Before
    public void setUp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new ReactApplicationContext(a);
        // Resuming the host makes the activity the context's current activity.
        ctx.onHostResume(a);
    }

    @Test
    public void payResolvesTheUnpaidResultFromItsOwnThread() throws InterruptedException {
        TestPromise p = new TestPromise();
        // pay settles the promise from another thread, so the test polls up to 100 times at 20 ms
        // (about 2 seconds) before checking the unpaid status 6001.
        new AlipayModule(ctx).pay("out_trade_no=1", p);
        for (int i = 0; i < 100 && p.value == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("6001", ((Map<?, ?>) p.value).get("resultStatus"));
    }

    @Test
    public void geoAppListNamesInstalledMapAppsInOrder() {
        GeoModule geo = new GeoModule(ctx);
        TestPromise none = new TestPromise();
        // With no map app installed the list is empty.
        geo.getGeoAppList(none);
        assertTrue(((List<?>) none.value).isEmpty());

        // Installed in the order Tencent then Baidu, yet the result lists Baidu first. The order
        // comes from the module, not from installation.
        for (String pn : new String[]{GeoModule.PN_TENCENT_MAP, GeoModule.PN_BAIDU_MAP}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pn;
            shadowOf(ctx.getPackageManager()).installPackage(info);
        }
        TestPromise two = new TestPromise();
        geo.getGeoAppList(two);
        List<?> apps = (List<?>) two.value;
        assertEquals(2, apps.size());
        assertEquals("baidu", ((Map<?, ?>) apps.get(0)).get("tag"));
        assertEquals("腾讯地图", ((Map<?, ?>) apps.get(1)).get("title"));
    }

    private void activeNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void oneTapLoginOnMobileNetwork() {
        // A connected mobile network plus a SIM operator name. preLogin resolves with that
        // operator name.
        activeNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("中国移动");
        AuthManager auth = new AuthManager(ctx);
        TestPromise pre = new TestPromise();
        auth.preLogin(pre);
        assertEquals("中国移动", pre.value);

        TestPromise first = new TestPromise();
        TestPromise second = new TestPromise();
        // Two token requests give two non-empty, different tokens.
        auth.getToken(first);
        auth.getToken(second);
        assertTrue(((String) first.value).length() > 0);
        assertNotEquals(first.value, second.value);
    }

    @Test
    public void getTokenWithoutMobileNetworkRejects() {
        // With no active network getToken rejects with code -2.
        activeNetwork(null);
        TestPromise p = new TestPromise();
        new AuthManager(ctx).getToken(p);
        assertEquals("-2", p.code);
    }

    /** Starts a dictation and types the lines into its dialog. */
    private void dictate(IFlyManager ifly, String lines) {
        // start shows its dialog through the main looper, so idling is needed before the dialog
        // can be found. button1 is the positive button, and the second idle delivers the result.
        ifly.start(callback);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(android.R.id.edit)).setText(lines);
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dictationHandsTheJoinedTextToTheCallbackOnce() {
        IFlyManager ifly = new IFlyManager(ctx);
        // initSDK must come before start. Without it no dialog appears and no callback runs.
        ifly.initSDK("5f0c1a2b");
        // The two typed lines come back joined without the newline, as (null, text).
        dictate(ifly, "今天天气\n很好");
        assertEquals(1, calls.size());
        assertArrayEquals(new Object[]{null, "今天天气很好"}, calls.get(0));
        // A second dictation adds exactly one more callback call.
        dictate(ifly, "明天");
        assertArrayEquals(new Object[]{null, "明天"}, calls.get(1));
    }

    @Test
    public void startBeforeInitGivesNothing() {
        new IFlyManager(ctx).start(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.isEmpty());
    }
}
