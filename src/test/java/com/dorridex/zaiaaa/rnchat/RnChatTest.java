/*
 * Robolectric tests for the React Native chat views: the conversation list manager, the chat view
 * manager and TimModule.rnInvokeChatView. Login, message sending and row text come from
 * ChatActivityTest helpers. setUp signs in peer and then me, so me is the current user, and wraps
 * a bare resumed Activity in a React context. showList builds the conversation list view, lets the
 * main looper run and keeps its ListView for the row checks.
 */
package com.dorridex.zaiaaa.rnchat;

import static com.dorridex.zaiaaa.chat.ChatActivityTest.lastRow;
import static com.dorridex.zaiaaa.chat.ChatActivityTest.login;
import static com.dorridex.zaiaaa.chat.ChatActivityTest.row;
import static com.dorridex.zaiaaa.chat.ChatActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.TestPromise;
import com.dorridex.zaiaaa.chat.ChatActivity;
import com.dorridex.zaiaaa.modules.TimModule;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RnChatTest {
    private static final TIMConversationType C2C = TIMConversationType.C2C;
    private static final String LOBBY = "@TGS#lobby";
    private String peer;
    private String me;
    private Activity host;
    private ReactApplicationContext app;
    private ConversationView view;
    private ListView rows;

    @Before
    public void setUp() {
        // Order matters: the user signed in last (me) is the one the views load for.
        peer = login();
        me = login();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        app = new ReactApplicationContext(host);
        app.onHostResume(host);
    }

    private void showList() {
        view = new ReactConversationListManager().createView(new ThemedReactContext(app, host));
        host.setContentView(view);
        // Runs pending main-thread work so the list is filled before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        rows = ((ConversationLayout) view.findViewById(R.id.conversation_layout)).getConversationList();
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-press listener directly, passing a freshly built row view for that
        // position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
    }

    private static ListView popMenu() {
        // The menu opened by a long press is the newest popup window, and its content is a
        // ListView.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void assertChatOf(String id, Intent started) {
        // Opening a chat starts ChatActivity with a ChatInfo extra whose id is the conversation.
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, ((ChatInfo) started.getSerializableExtra("chatInfo")).getId());
    }

    @Test
    public void rnInvokeChatViewOpensTheChat() {
        JavaOnlyMap map = new JavaOnlyMap();
        // Type 1 with a convId makes rnInvokeChatView start the C2C chat from the host activity.
        map.putInt("type", 1);
        map.putString("convId", peer);
        new TimModule(app).rnInvokeChatView(map);
        assertChatOf(peer, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheChat() throws Exception {
        send(peer, C2C, me, "hi");
        showList();
        rows.performItemClick(null, 0, 0);
        // Tapping a row starts the chat from the application, not from the host activity.
        assertChatOf(peer, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pinAndDelete() throws Exception {
        // The message to admin is sent last, so its conversation is at the top and shown under
        // admin's display name.
        send(me, C2C, peer, "a");
        send(me, C2C, "admin", "b");
        showList();
        assertEquals("管理员\nb", row(rows, 0));
        // Long-pressing peer's row offers pinning as item 0. Pinning moves peer above admin.
        longPress(rows, 1);
        assertEquals("置顶聊天", row(popMenu(), 0));
        popMenu().performItemClick(null, 0, 0);
        assertEquals(peer + "\na", row(rows, 0));
        // On a pinned row item 0 becomes the unpin action, and item 1 deletes, which leaves one
        // row.
        longPress(rows, 0);
        assertEquals("取消置顶", row(popMenu(), 0));
        popMenu().performItemClick(null, 1, 0);
        assertEquals(1, rows.getCount());
    }

    @Test
    public void refreshShowsNewMessages() throws Exception {
        showList();
        // A message that arrives after the list is built does not show until command 1 refreshes
        // it. The row then carries the text and an unread count of 1.
        send(peer, C2C, me, "新消息");
        assertEquals(0, rows.getCount());
        new ReactConversationListManager().receiveCommand(view, 1, null);
        assertEquals(peer + "\n新消息  (1)", row(rows, 0));
    }

    @Test
    public void chatViewOfType2ShowsTheGroup() throws Exception {
        // Alice joins the group and admin posts in it. setChatInfo with type 2 makes the chat view
        // show that group's messages.
        new TimModule(app).joinGroup(LOBBY, "", new TestPromise());
        send("admin", TIMConversationType.Group, LOBBY, "大家好");
        ReactChatViewManager manager = new ReactChatViewManager();
        RCTChatView chatView = manager.createView(new ThemedReactContext(app, host));
        JavaOnlyMap info = new JavaOnlyMap();
        info.putString("convId", LOBBY);
        info.putInt("type", 2);
        manager.setChatInfo(chatView, info);
        host.setContentView(chatView);
        ChatLayout chat = chatView.findViewById(R.id.chat_layout);
        assertEquals("大家好", lastRow(chat.getMessageLayout()));

        // Long-pressing message row 1 offers delete at menu index 1. Deleting leaves one row and
        // clears the group conversation's last message.
        longPress(chat.getMessageLayout(), 1);
        assertEquals("删除", row(popMenu(), 1));
        popMenu().performItemClick(null, 1, 0);
        assertEquals(1, chat.getMessageLayout().getCount());
        assertNull(TIMManager.getInstance().getConversation(TIMConversationType.Group, LOBBY).getLastMsg());
    }
}
