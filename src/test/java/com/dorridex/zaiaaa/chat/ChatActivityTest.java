/*
 * Robolectric tests of the chat screen against the IM server. Before each test two fresh users log
 * in and the needed permissions are granted. Each test then opens ChatActivity for a ChatInfo and
 * drives it by clicking views found by label or class. It checks both the rows the message list
 * shows and the last element stored in the conversation with the peer. Picker and permission
 * results are fed back by hand, because nothing in the test answers those requests.
 */
package com.dorridex.zaiaaa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.TestPromise;
import com.dorridex.zaiaaa.helper.TRTCActivity;
import com.dorridex.zaiaaa.modules.TimModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final TIMConversationType C2C = TIMConversationType.C2C;
    private String peer;
    private String me;
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;
    private ChatLayout chat;

    /** Signs a new user in (the server creates it). */
    public static String login() {
        // nanoTime makes each id new, so every test starts with users that have no history or
        // friends.
        String id = "u" + System.nanoTime();
        // Re-initialises the kit with app id 0 on every login; the login callback's outcome is not
        // checked.
        TUIKit.init(RuntimeEnvironment.getApplication(), 0, TUIKit.getConfigs().setSdkConfig(new TIMSdkConfig(0)));
        TUIKit.login(id, "sig", new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        return id;
    }

    public static void send(String from, TIMConversationType type, String to, String text) throws Exception {
        IMServer.getInstance().send(from, type, to, MessageInfoUtil.buildTextMessage(text).getTIMMessage());
    }

    public static View find(View v, Object key) {
        // A Class key matches any instance of it; any other key matches a TextView whose text
        // equals it.
        if (key instanceof Class ? ((Class<?>) key).isInstance(v) : v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Depth-first in child order, so the first match wins when several views share a label.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String row(ListView list, int position) {
        // Builds the row's view afresh with no recycled view and assumes it is a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    public static String lastRow(ListView list) {
        // Position is count - 1, so the list must not be empty.
        return row(list, list.getCount() - 1);
    }

    @Before
    public void setUp() {
        // The peer logs in first and me second; the screen then acts as me.
        peer = login();
        me = login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void open(String id, TIMConversationType type) {
        ChatInfo info = new ChatInfo();
        info.setId(id);
        info.setType(type);
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("chatInfo", info)).setup();
        activity = controller.get();
        chat = activity.findViewById(R.id.chat_layout);
    }

    private TIMElem lastSent() {
        // Reads the stored conversation with the peer, not the screen, so it proves what was sent.
        return TIMManager.getInstance().getConversation(C2C, peer).getLastMsg().getElement(0);
    }

    private void more(String action) {
        // "+" opens the more-actions panel whose entries are matched by label.
        find(chat, "+").performClick();
        find(chat, action).performClick();
    }

    /** null data: the picker was cancelled. */
    private void pick(String action, int requestCode, Intent data) {
        more(action);
        // The picker must have been launched with GET_CONTENT before its result is delivered.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
        // Delivers the result straight to the fragment hosted in R.id.empty_view; null data
        // becomes RESULT_CANCELED.
        activity.getSupportFragmentManager().findFragmentById(R.id.empty_view)
                .onActivityResult(requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private Object isFriend() {
        TestPromise promise = new TestPromise();
        // Needs checkFriend to resolve at once with a map holding isFriend; a fresh module on the
        // app context is enough.
        new TimModule(new ReactApplicationContext(RuntimeEnvironment.getApplication())).checkFriend(peer, promise);
        return ((Map<?, ?>) promise.value).get("isFriend");
    }

    @Test
    public void withoutChatInfoItFinishes() {
        // An intent without a chatInfo extra must make the screen finish during setup.
        assertTrue(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("x", 1)).setup().get().isFinishing());
    }

    @Test
    public void befriendsAStrangerAndShowsSentAndIncomingText() throws Exception {
        assertEquals(false, isFriend());
        open(peer, C2C);
        // Opening a chat with a stranger makes them friends.
        assertEquals(true, isFriend());
        ((EditText) find(chat, EditText.class)).setText("你好");
        find(chat, "发送").performClick();
        assertEquals("你好", lastRow(chat.getMessageLayout()));
        assertEquals("你好", ((TIMTextElem) lastSent()).getText());
        send(peer, C2C, me, "在吗");
        assertEquals("在吗", lastRow(chat.getMessageLayout()));
        // Signing the same user in elsewhere must close the chat.
        IMServer.getInstance().signInElsewhere(me);
        assertTrue(activity.isFinishing());
        // The kit's static listener list, read by reflection, must no longer hold the activity's
        // listener after destroy.
        List<?> listeners = ReflectionHelpers.getStaticField(TUIKit.class, "sIMEventListeners");
        Object listener = ReflectionHelpers.getField(activity, "mIMEventListener");
        controller.destroy();
        assertFalse(listeners.contains(listener));
    }

    @Test
    public void phoneOffersTwoCallsInC2cOnly() {
        open(peer, C2C);
        // C2C chats show a phone icon in the title bar.
        assertNotNull(chat.getTitleBar().getRightIcon().getDrawable());
        chat.getTitleBar().getRightGroup().performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(sheet, "语音通话"));
        assertNotNull(find(sheet, "取消"));
        find(sheet, "视频通话").performClick();
        // Choosing a call closes the sheet, starts TRTCActivity and sends a request that
        // ChatLayoutHelper labels as a video call.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(TRTCActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[视频通话] 发起通话", lastRow(chat.getMessageLayout()));
        open("@TGS#lobby", TIMConversationType.Group);
        // Group chats get no call button at all.
        assertEquals(0, chat.getTitleBar().getRightGroup().getChildCount());
    }

    @Test
    public void cameraPictureIsSentAsAnImage() {
        open(peer, C2C);
        more("拍照");
        ViewGroup panel = (ViewGroup) find(chat, "相册").getParent();
        // The panel holds three entries, and the third carries a top drawable, index 1 of the
        // compound drawables.
        assertEquals(3, panel.getChildCount());
        assertNotNull(((TextView) panel.getChildAt(2)).getCompoundDrawables()[1]);
        // Running CameraActivity with the intent the chat started must produce a non-empty image
        // file that is then sent.
        Robolectric.buildActivity(CameraActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(new File(((TIMImageElem) lastSent()).getPath()).length() > 0);
        assertTrue(lastRow(chat.getMessageLayout()).startsWith("[图片] "));
    }

    @Test
    public void cameraOpensOnceEachAskedPermissionIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        open(peer, C2C);
        more("拍照");
        // Four rounds: each grants whatever was last asked for and reports it granted through
        // dispatchRequestPermissionsResult, called by reflection.
        for (int i = 0; i < 4; i++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
            ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, result));
        }
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryImageOrVideoIsSent() {
        open(peer, C2C);
        // Request code 188 is the gallery; the MIME type decides image or video, and the file
        // URI's path is sent as is.
        pick("相册", 188, new Intent().setDataAndType(Uri.parse("file:///sdcard/a.png"), "image/png"));
        assertEquals("/sdcard/a.png", ((TIMImageElem) lastSent()).getPath());
        pick("相册", 188, new Intent().setDataAndType(Uri.parse("file:///sdcard/b.mp4"), "video/mp4"));
        assertEquals("/sdcard/b.mp4", ((TIMVideoElem) lastSent()).getVideoPath());
        pick("相册", 188, null);
        // Expects three rows after the cancelled pick, so a cancel must not add a message.
        assertEquals(3, chat.getMessageLayout().getCount());
    }

    @Test
    public void pickedFileIsSent() {
        open(peer, C2C);
        pick("文件", ChatFragment.REQUEST_CODE_FILE, new Intent().setData(Uri.parse("content://docs/report.pdf")));
        // The file name comes from the content URI's last segment.
        assertEquals("report.pdf", ((TIMFileElem) lastSent()).getFileName());
        pick("文件", ChatFragment.REQUEST_CODE_FILE, null);
        // Expects two rows after the cancelled pick, so a cancel must not add a message.
        assertEquals(2, chat.getMessageLayout().getCount());
    }
}
