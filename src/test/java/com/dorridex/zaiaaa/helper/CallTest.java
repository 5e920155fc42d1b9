/*
 * Robolectric tests that drive a one-to-one call between two users in one process and check the
 * TRTCActivity screen on each side through request, accept, reject, cancel, hang-up, in-call
 * toggles and permission denial. setUp grants camera and microphone and creates both users through
 * the TIMClient module. call() dials from alice, opens the caller screen from the intent the host
 * activity started, then switches to bob and opens the callee screen from the invitation intent.
 * Before checking the other side, a test must call onDevice, because both screens share the static
 * TRTCActivity instance field and the single signed-in TIM session.
 */
package com.dorridex.zaiaaa.helper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.TestHost;
import com.dorridex.zaiaaa.modules.TimModule;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Granted in setUp so the call screens open without a permission prompt; the denial test
     * revokes them again.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private Application app;
    private TestHost host;
    private TimModule tim;
    private String alice;
    private String bob;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        host = new TestHost();
        tim = host.module("TIMClient");
        tim.init(0);
        // The nanoTime suffix makes the ids unique per test, so the "create" logins start from
        // fresh accounts with no leftover conversations.
        bob = "bob" + System.nanoTime();
        alice = "alice" + System.nanoTime();
        // The second argument is the event id of the login. Bob signs in first and alice last, so
        // alice is the signed-in user when call() dials bob.
        tim.login(bob, "create");
        tim.login(alice, "create");
    }

    /** Two devices share this process: switch to the one where user is signed in and screen is the call. */
    private void onDevice(String user, TRTCActivity screen) {
        // Replaces the screen that TRTCActivity holds statically with this device's screen, or
        // with null when the device has none open yet, before that user signs in.
        ReflectionHelpers.setStaticField(TRTCActivity.class, "instance", screen);
        tim.login(user, "device");
    }

    private static TRTCActivity open(Intent intent) {
        return Robolectric.buildActivity(TRTCActivity.class, intent).setup().get();
    }

    /** Alice calls bob; returns both screens, bob's from the request that reached his device. */
    private TRTCActivity[] call(int callType) {
        tim.call(bob, callType);
        // The dialling intent is started from the host activity. Type 1 marks the caller side
        // here, and Type 2 marks the callee side below.
        Intent dial = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(1, dial.getIntExtra("Type", 0));
        TRTCActivity caller = open(dial);
        // Leaves the room so the callee starts with no room joined, which is checked before
        // returning.
        TRTCCloud.sharedInstance(app).exitRoom(); // the caller's room is on the caller's device
        // Switching to bob with no screen open lets the invitation arrive. It is started from the
        // application, so it is read from shadowOf(app) and not from the host activity.
        onDevice(bob, null);
        Intent invitation = shadowOf(app).getNextStartedActivity();
        assertEquals(2, invitation.getIntExtra("Type", 0));
        assertEquals(alice, invitation.getStringExtra("callId"));
        // The defaults differ (0 against -1), so an invitation without a room id fails the check
        // instead of matching a dial intent that also lacks one.
        assertEquals(dial.getIntExtra("room_id", 0), invitation.getIntExtra("room_id", -1));
        TRTCActivity callee = open(invitation);
        // The callee has not joined the room yet; joining happens only on accept.
        assertFalse(TRTCCloud.sharedInstance(app).isInRoom());
        return new TRTCActivity[]{caller, callee};
    }

    private static int visibility(TRTCActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void requestAcceptHangUp() {
        // Call type 0. The caller shows the dialling bar and waiting text, and the callee shows
        // the invitation bar with alice's id in the timer label.
        TRTCActivity[] screens = call(0);
        TRTCActivity caller = screens[0];
        TRTCActivity callee = screens[1];
        assertEquals(View.VISIBLE, visibility(caller, R.id.ll_bootom_call));
        assertEquals("正在邀请对方视频通话...", ((TextView) caller.findViewById(R.id.tv_waring)).getText().toString());
        assertEquals(View.VISIBLE, visibility(callee, R.id.ll_bottom_invitation));
        assertEquals(alice, ((TextView) callee.findViewById(R.id.tv_yuyin_timer)).getText().toString());

        // Accepting puts bob in the room and swaps in the conversation bar. Alice's screen only
        // shows its conversation views after the test switches back to her device.
        callee.findViewById(R.id.ll_video_yes).performClick();
        assertEquals(View.VISIBLE, visibility(callee, R.id.ll_bootom_conversation));
        assertTrue(TRTCCloud.sharedInstance(callee).isInRoom());
        onDevice(alice, caller);
        assertEquals(View.VISIBLE, visibility(caller, R.id.ll_bootom_conversation));
        assertEquals(View.VISIBLE, visibility(caller, R.id.rl_video_conversation));

        // Hanging up finishes the caller at once. The callee is seen finishing only after bob's
        // device is current again.
        caller.findViewById(R.id.ll_hangup).performClick();
        assertTrue(caller.isFinishing());
        onDevice(bob, callee);
        assertTrue(callee.isFinishing());
    }

    @Test
    public void rejectAndCancelCloseBothSides() {
        // Call type 1 path. The callee rejects, which finishes its own screen, and the caller
        // finishes once alice's device is current.
        TRTCActivity[] screens = call(1);
        screens[1].findViewById(R.id.ll_video_no).performClick();
        assertTrue(screens[1].isFinishing());
        onDevice(alice, screens[0]);
        assertTrue(screens[0].isFinishing());

        // Second call in the same test. This time the caller cancels before any answer by tapping
        // the dialling bar, and both screens finish.
        screens = call(1);
        onDevice(alice, screens[0]);
        screens[0].findViewById(R.id.ll_bootom_call).performClick();
        assertTrue(screens[0].isFinishing());
        onDevice(bob, screens[1]);
        assertTrue(screens[1].isFinishing());
    }

    @Test
    public void inCallControls() {
        // Index 1 is bob's screen. He accepts first so the in-call controls are shown.
        TRTCActivity screen = call(0)[1];
        screen.findViewById(R.id.ll_video_yes).performClick();
        ImageView mic = screen.findViewById(R.id.iv_no_voice);
        // Each tap flips the mic state. The first tap shows mute, and the second restores mute_f.
        screen.findViewById(R.id.ll_no_voice).performClick();
        assertEquals(R.drawable.mute, shadowOf(mic.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.ll_no_voice).performClick();
        assertEquals(R.drawable.mute_f, shadowOf(mic.getDrawable()).getCreatedFromResId());
        // One speaker tap shows hands_free, and the SDK's private mAudioRoute, read by reflection,
        // is then the earpiece route.
        screen.findViewById(R.id.ll_big_voice).performClick();
        ImageView speaker = screen.findViewById(R.id.iv_big_voice);
        assertEquals(R.drawable.hands_free, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, (int) ReflectionHelpers.getField(TRTCCloud.sharedInstance(app), "mAudioRoute"));

        // The screen's private listener is taken by reflection to simulate remote video becoming
        // available. The remote user's id ends up as the content description of the local preview
        // view.
        TRTCCloudListener listener = ReflectionHelpers.getField(screen, "mTRTCCloudListener");
        listener.onUserVideoAvailable(alice, true);
        assertEquals(alice, screen.<TXCloudVideoView>findViewById(R.id.local_video_preview).getContentDescription());
    }

    @Test
    public void deniedPermissionOffersTheAppSettings() {
        // Undoes the grant from setUp before the call is placed.
        shadowOf(app).denyPermissions(PERMISSIONS);
        tim.call(bob, 0);
        TRTCActivity screen = open(shadowOf(host.activity).getNextStartedActivity());
        // Opening the screen without permissions makes it request them, which Robolectric records
        // as an ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // Request code 100 with results -1 (denied) for the camera and 0 (granted) for audio. One
        // denial is enough to bring up the explanation dialog.
        screen.onRequestPermissionsResult(100, PERMISSIONS, new int[]{-1, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the intent started by the dialog button can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package URI.
        assertEquals("package:com.dorridex.zaiaaa", settings.getDataString());
    }
}
