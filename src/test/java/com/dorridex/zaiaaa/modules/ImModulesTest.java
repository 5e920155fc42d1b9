/*
 * Robolectric tests of the TIMClient and ChatClient React Native modules against the in-process
 * IMServer. They cover sign-in and sign-out events, the new-message listener, paging, send status,
 * conversation and group lists, friends, profiles, deletion, forced offline and the test user
 * signature format. Each test signs in fresh users with timestamped ids, and the modules act for
 * whoever signed in last. send() injects messages straight into the server as any sender. Results
 * are read from a TestPromise's value or error code, or from the events TestHost records under a
 * name.
 */
package com.dorridex.zaiaaa.modules;

import android.util.Base64;

import com.dorridex.zaiaaa.TestHost;
import com.dorridex.zaiaaa.TestPromise;
import com.dorridex.zaiaaa.chatutils.GenerateTimUseSig;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.tencent.imsdk.IMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImModulesTest {
    /**
     * A group the server already knows. Joining it succeeds, and the tests expect it to be a
     * Public group with the name asserted below.
     */
    private static final String LOBBY = "@TGS#lobby";
    private TestHost host;
    private TimModule tim;
    private TimChatModule chat;

    @Before
    public void setUp() {
        host = new TestHost();
        tim = host.module("TIMClient");
        chat = host.module("ChatClient");
        // Initialises the SDK before any test signs in.
        tim.init(0);
    }

    /** Signs in a new user through TIMClient; the server creates the user. */
    private String login(String name) {
        // The nanoTime suffix keeps ids unique across tests; the event id "login" is not checked.
        String id = name + System.nanoTime();
        tim.login(id, "login");
        return id;
    }

    /**
     * Goes around both modules and hands the message to the server as if `from` had sent it, so
     * the sender need not be signed in.
     */
    private static void send(String from, TIMConversationType type, String to, TIMElem elem) throws Exception {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        IMServer.getInstance().send(from, type, to, msg);
    }

    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    /**
     * Bridge values arrive as Object. This unchecked cast lets tests read their keys.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    /**
     * Reads `key` from the index-th map in a promise value that holds a list.
     */
    private static Object field(TestPromise promise, int index, String key) {
        return map(((List<?>) promise.value).get(index)).get(key);
    }

    @Test
    public void loginAndLogoutReachJs() {
        // An empty id yields an error login event carrying eventId e1. A real user then gives a
        // success event. The first logout succeeds, and the second fails because no one is signed
        // in any more.
        tim.login("", "e1");
        login("alice");
        tim.logout("e2");
        tim.logout("e3");
        List<Map<String, Object>> logins = host.events("timlib-login");
        assertEquals("error", logins.get(0).get("type"));
        assertEquals("e1", logins.get(0).get("eventId"));
        assertEquals("success", logins.get(1).get("type"));
        List<Map<String, Object>> logouts = host.events("timlib-logout");
        assertEquals("success", logouts.get(0).get("type"));
        assertEquals("error", logouts.get(1).get("type"));
    }

    @Test
    public void newMessagesReachJsUntilRemoved() throws Exception {
        // Alice signs in, then bob does, so alice is signed out when the first message is sent to
        // her. Signing her in again delivers it as the first listener event. The custom element
        // with "{}" data adds no event, "hi" is the second event, and after removeMessageListener
        // "unheard" is not reported, giving exactly 2 events.
        String me = login("alice");
        String bob = login("bob");
        send(bob, TIMConversationType.C2C, me, text("while you were away"));
        tim.login(me, "again");
        TIMCustomElem custom = new TIMCustomElem();
        custom.setData("{}".getBytes());
        send(bob, TIMConversationType.C2C, me, custom);
        send(bob, TIMConversationType.C2C, me, text("hi"));
        tim.removeMessageListener();
        send(bob, TIMConversationType.C2C, me, text("unheard"));

        List<Map<String, Object>> got = host.events("addMessageListener");
        assertEquals(2, got.size());
        assertEquals(bob, got.get(1).get("convId"));
        assertEquals("while you were away", map(got.get(0).get("newMessage")).get("text"));
        assertEquals("hi", map(got.get(1).get("newMessage")).get("text"));
        assertEquals(false, map(got.get(1).get("newMessage")).get("isSelf"));
    }

    @Test
    public void queryMessageListPagesNewestFirstAndReportsRead() throws Exception {
        // Bob signs in first so alice is the current user. She receives m1 to m5, which makes 5
        // unread.
        String bob = login("bob");
        String me = login("alice");
        for (int i = 1; i <= 5; i++) {
            send(bob, TIMConversationType.C2C, me, text("m" + i));
        }
        TestPromise unread = new TestPromise();
        tim.getUnReadCount(unread);
        assertEquals(5, map(unread.value).get("totalCount"));

        TestPromise first = new TestPromise();
        // Arguments: type 1, conversation bob, page size 2 and true to start from the newest. The
        // first page begins with m5 (m5, m4). false continues with older messages (m3, m2), and
        // true again restarts at m5.
        chat.queryMessageList(1, bob, 2, true, first);
        TestPromise next = new TestPromise();
        chat.queryMessageList(1, bob, 2, false, next);
        TestPromise again = new TestPromise();
        chat.queryMessageList(1, bob, 2, true, again);
        assertEquals("m5", map(((List<?>) map(first.value).get("data")).get(0)).get("text"));
        assertEquals("m3", map(((List<?>) map(next.value).get("data")).get(0)).get("text"));
        assertEquals("m2", map(((List<?>) map(next.value).get("data")).get(1)).get("text"));
        assertEquals("m5", map(((List<?>) map(again.value).get("data")).get(0)).get("text"));

        // Loading the pages marked the conversation read, so the unread total drops from 5 to 0.
        unread = new TestPromise();
        tim.getUnReadCount(unread);
        assertEquals(0, map(unread.value).get("totalCount"));
    }

    @Test
    public void sendTextMessageReportsItsStatus() {
        String bob = login("bob");
        String me = login("alice");
        // Querying a conversation selects it as the target of sendTextMessage. The message to bob
        // yields a "sending" then a "send" event carrying bob's id and the text.
        chat.queryMessageList(1, bob, 10, true, new TestPromise());
        chat.sendTextMessage("你好");
        // A conversation with an unknown id: the next send yields "sending" then "send_failed".
        chat.queryMessageList(1, "nobody" + System.nanoTime(), 10, true, new TestPromise());
        chat.sendTextMessage("lost");

        List<Map<String, Object>> status = host.events("observeMsgStatus");
        assertEquals("sending", status.get(0).get("status"));
        assertEquals("send", status.get(1).get("status"));
        assertEquals(bob, status.get(1).get("convId"));
        assertEquals("你好", status.get(1).get("text"));
        assertEquals("sending", status.get(2).get("status"));
        assertEquals("send_failed", status.get(3).get("status"));
        // Signing in as bob shows alice's message as the last message of his first chat.
        tim.login(bob, "peer");
        TestPromise chats = new TestPromise();
        tim.getChatList(chats);
        assertEquals(me, field(chats, 0, "convId"));
        assertEquals("你好", map(field(chats, 0, "lastMsg")).get("text"));
    }

    @Test
    public void conversationListsCarryProfilesGroupsAndUnreadCounts() throws Exception {
        String bob = login("bob");
        String me = login("alice");
        send(bob, TIMConversationType.C2C, me, text("hi"));
        // Joining with an empty request message, after which admin posts to the group, so alice
        // has one C2C and one group conversation.
        tim.joinGroup(LOBBY, "", new TestPromise());
        send("admin", TIMConversationType.Group, LOBBY, text("welcome"));

        TestPromise all = new TestPromise();
        // The group comes first with convType 2, its name and the latest text. Bob's C2C entry
        // follows with his profile and 1 unread.
        tim.getConversationList(all);
        assertEquals(2, field(all, 0, "convType"));
        assertEquals("大厅", map(field(all, 0, "groupInfo")).get("groupName"));
        assertEquals("welcome", map(field(all, 0, "lastMsg")).get("text"));
        assertEquals(bob, map(field(all, 1, "userProfile")).get("id"));
        assertEquals(1, field(all, 1, "unreadCount"));
        TestPromise chats = new TestPromise();
        // getChatList returns only the C2C entry and getGroupChatList only the group. The unread
        // total is 2 (1 + 1), with groupCount 1.
        tim.getChatList(chats);
        assertEquals(1, ((List<?>) chats.value).size());
        TestPromise groups = new TestPromise();
        tim.getGroupChatList(groups);
        assertEquals(LOBBY, field(groups, 0, "convId"));
        TestPromise unread = new TestPromise();
        tim.getUnReadCount(unread);
        assertEquals(2, map(unread.value).get("totalCount"));
        assertEquals(1, map(unread.value).get("groupCount"));
    }

    @Test
    public void friendRequestsAndChecks() {
        String bob = login("bob");
        String carol = login("carol");
        login("alice");
        TestPromise added = new TestPromise();
        // Adding an existing user resolves with their id and result_code 0. checkFriend then
        // reports true for bob and false for carol, who was never added.
        tim.addFriend(bob, added);
        assertEquals(bob, map(added.value).get("id"));
        assertEquals(0, map(added.value).get("result_code"));
        TestPromise isFriend = new TestPromise();
        tim.checkFriend(bob, isFriend);
        assertEquals(true, map(isFriend.value).get("isFriend"));
        TestPromise stranger = new TestPromise();
        tim.checkFriend(carol, stranger);
        assertEquals(false, map(stranger.value).get("isFriend"));
        TestPromise unknown = new TestPromise();
        // An unknown user rejects with code 20003.
        tim.addFriend("nobody" + System.nanoTime(), unknown);
        assertEquals("20003", unknown.code);
    }

    @Test
    public void groupsAndProfiles() {
        String me = login("alice");
        TestPromise joined = new TestPromise();
        // Joining the known group resolves with result "success"; a group id the server lacks
        // rejects with 10010.
        tim.joinGroup(LOBBY, "hello", joined);
        assertEquals("success", map(joined.value).get("result"));
        TestPromise missing = new TestPromise();
        tim.joinGroup("@TGS#none", "hello", missing);
        assertEquals("10010", missing.code);

        TestPromise list = new TestPromise();
        tim.getGroupList(list);
        assertEquals(LOBBY, field(list, 0, "groupId"));
        assertEquals("Public", field(list, 0, "groupType"));
        TestPromise info = new TestPromise();
        tim.getGroupInfo(JavaOnlyArray.of(LOBBY), info);
        assertEquals("大厅", map(info.value).get("groupName"));

        TestPromise card = new TestPromise();
        // Setting a member card resolves with "success" in a group alice has joined, and rejects
        // with code "error" for a group she has not joined.
        tim.modifyMemberInfo(JavaOnlyMap.of("userId", me, "groupId", LOBBY, "name", "班长"), card);
        assertEquals("success", card.value);
        TestPromise notMember = new TestPromise();
        tim.modifyMemberInfo(JavaOnlyMap.of("userId", me, "groupId", "@TGS#chat", "name", "x"), notMember);
        assertEquals("error", notMember.code);

        TestPromise updated = new TestPromise();
        // updateProfile resolves with a text message in both outcomes. The failure text below
        // comes after logout, not a rejection.
        tim.updateProfile("小明", "http://img/a.png", updated);
        assertEquals("修改用户资料成功", updated.value);
        TestPromise profile = new TestPromise();
        tim.getUsersProfile(JavaOnlyArray.of(me), profile);
        assertEquals("小明", map(profile.value).get("name"));
        assertEquals("http://img/a.png", map(profile.value).get("avatar"));
        TestPromise nobody = new TestPromise();
        // Like addFriend, an unknown user id rejects with 20003.
        tim.getUsersProfile(JavaOnlyArray.of("nobody" + System.nanoTime()), nobody);
        assertEquals("20003", nobody.code);
        tim.logout("out");
        TestPromise offline = new TestPromise();
        tim.updateProfile("x", null, offline);
        assertEquals("修改用户资料失败", offline.value);
    }

    @Test
    public void deleteConversationSettlesAndRefreshes() throws Exception {
        String bob = login("bob");
        String me = login("alice");
        send(bob, TIMConversationType.C2C, me, text("hi"));
        TestPromise deleted = new TestPromise();
        // Type 1 with bob's id deletes the C2C conversation. The promise resolves true, the list
        // becomes empty, and the first IMEventListener event is onRefreshConversation.
        tim.deleteConversation(JavaOnlyMap.of("type", 1, "convId", bob), deleted);
        assertEquals(true, deleted.value);
        TestPromise all = new TestPromise();
        tim.getConversationList(all);
        assertEquals(0, ((List<?>) all.value).size());
        assertEquals("onRefreshConversation", host.events("IMEventListener").get(0).get("event"));

        // Simulates the same user signing in on another device. The newest listener event is then
        // onForceOffline.
        IMServer.getInstance().signInElsewhere(me);
        List<Map<String, Object>> events = host.events("IMEventListener");
        assertEquals("onForceOffline", events.get(events.size() - 1).get("event"));
    }

    @Test
    public void testUserSigIsSignedWithTheSecretKey() throws Exception {
        // The signature is base64 with '*', '-' and '_' standing in for '+', '/' and '='.
        // Reversing that substitution yields zlib-compressed JSON.
        String sig = GenerateTimUseSig.genTestUserSig("alice");
        byte[] packed = Base64.decode(sig.replace('*', '+').replace('-', '/').replace('_', '='), Base64.DEFAULT);
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // Inflates 256 bytes at a time until the stream reports it is finished.
        while (!inflater.finished()) {
            out.write(buffer, 0, inflater.inflate(buffer));
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        assertEquals("alice", json.getString("TLS.identifier"));
        // Rebuilds the signed text in the fixed order identifier, sdkappid, time, expire, each
        // field followed by a newline, using the time and expiry read back from the JSON.
        String content = "TLS.identifier:alice\nTLS.sdkappid:" + GenerateTimUseSig.SDKAPPID + "\nTLS.time:"
                + json.getLong("TLS.time") + "\nTLS.expire:" + json.getLong("TLS.expire") + "\n";
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec("your-secret-key".getBytes("UTF-8"), "HmacSHA256"));
        // The signature must equal base64 of HMAC-SHA256 over that text, keyed with the same key
        // string.
        assertEquals(Base64.encodeToString(hmac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP), json.getString("TLS.sig"));
    }
}
