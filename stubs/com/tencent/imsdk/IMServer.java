// Stand-in for the IM server: one in-process server for all users (profiles, friendships, groups with
// members and name cards, conversations and messages). The SDK classes of this package act for the one
// logged-in user through it. Users come into being at their first login; the users and groups it starts
// with are read from im-server.txt beside this file. Tests and examples may call send() to act as another user.
package com.tencent.imsdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMServer {
    private static IMServer sInstance;

    /** A failed request: the SDK hands code and text to the caller's onError. */
    public static class Failure extends Exception {
        final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static class Group {
        String id;
        String type;
        String name;
        String faceUrl;
        final Map<String, String> nameCards = new LinkedHashMap<>();
    }

    private final Map<String, TIMUserProfile> mUsers = new HashMap<>();
    private final Map<String, Set<String>> mFriends = new HashMap<>();
    private final Map<String, Group> mGroups = new LinkedHashMap<>();
    /** owner -> "type:peer" -> messages, oldest first */
    private final Map<String, Map<String, List<TIMMessage>>> mConversations = new HashMap<>();
    private final Map<String, List<TIMMessage>> mOffline = new HashMap<>();
    private long mSeq;

    public static synchronized IMServer getInstance() {
        if (sInstance == null) {
            sInstance = new IMServer();
            sInstance.load();
        }
        return sInstance;
    }

    private void load() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                IMServer.class.getResourceAsStream("im-server.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if (f[0].equals("user")) {
                    mUsers.put(f[1], new TIMUserProfile(f[1], f[2], f[3]));
                } else if (f[0].equals("group")) {
                    Group group = new Group();
                    group.id = f[1];
                    group.type = f[2];
                    group.name = f[3];
                    group.faceUrl = f[4];
                    for (String member : f[5].split(",")) {
                        group.nameCards.put(member, "");
                    }
                    mGroups.put(group.id, group);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("im-server.txt", e);
        }
    }

    /** Creates the user at the first login; returns the messages that arrived while offline. */
    synchronized List<TIMMessage> login(String user) {
        // No signature is checked, so any id logs in, and an unknown one becomes a user named
        // after itself with an empty face URL; the Tencent IM service needs a valid UserSig for
        // the id.
        if (!mUsers.containsKey(user)) {
            mUsers.put(user, new TIMUserProfile(user, user, ""));
        }
        List<TIMMessage> missed = mOffline.remove(user);
        return missed == null ? Collections.<TIMMessage>emptyList() : missed;
    }

    /** The account signed in on another device: the SDK that holds it goes offline. */
    public synchronized void signInElsewhere(String user) {
        if (TIMManager.getInstance().isOnline(user)) {
            TIMManager.getInstance().forceOffline();
        }
    }

    synchronized TIMUserProfile user(String id) throws Failure {
        TIMUserProfile profile = id == null ? null : mUsers.get(id);
        if (profile == null) {
            throw new Failure(20003, "user not found: " + id);
        }
        return profile;
    }

    synchronized Group group(String id) throws Failure {
        Group group = mGroups.get(id);
        if (group == null) {
            throw new Failure(10010, "group not found: " + id);
        }
        return group;
    }

    synchronized List<Group> groupsOf(String user) throws Failure {
        user(user);
        List<Group> list = new ArrayList<>();
        for (Group group : mGroups.values()) {
            if (group.nameCards.containsKey(user)) {
                list.add(group);
            }
        }
        return list;
    }

    /**
     * The group's type is ignored here: any existing user becomes a member at once, while the IM
     * service lets only some group types be joined by request and can require approval.
     */
    synchronized void join(String user, String groupId) throws Failure {
        user(user);
        Group group = group(groupId);
        if (!group.nameCards.containsKey(user)) {
            group.nameCards.put(user, "");
        }
    }

    synchronized void setNameCard(String groupId, String user, String nameCard) throws Failure {
        Group group = group(groupId);
        if (!group.nameCards.containsKey(user)) {
            throw new Failure(10007, user + " is not a member of " + groupId);
        }
        group.nameCards.put(user, nameCard);
    }

    /** A friend request: to joins from's friend list. */
    synchronized void addFriend(String from, String to) throws Failure {
        // No approval step: the request takes effect at once and changes only from's list, so
        // relation(to, from, 1) stays 0, whereas the IM service can hold a request until the
        // target accepts.
        user(from);
        user(to);
        friendsOf(from).add(to);
    }

    /** 0 no relation, 1 other is in user's list, 2 user is in other's list, 3 both (checkType 2). */
    synchronized int relation(String user, String other, int checkType) throws Failure {
        user(user);
        user(other);
        int relation = friendsOf(user).contains(other) ? 1 : 0;
        if (checkType == 2 && friendsOf(other).contains(user)) {
            relation |= 2;
        }
        return relation;
    }

    private Set<String> friendsOf(String user) {
        Set<String> friends = mFriends.get(user);
        if (friends == null) {
            friends = new HashSet<>();
            mFriends.put(user, friends);
        }
        return friends;
    }

    private Map<String, List<TIMMessage>> conversationsOf(String owner) {
        Map<String, List<TIMMessage>> conversations = mConversations.get(owner);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            mConversations.put(owner, conversations);
        }
        return conversations;
    }

    synchronized List<TIMMessage> messages(String owner, TIMConversationType type, String peer) {
        List<TIMMessage> msgs = conversationsOf(owner).get(type + ":" + peer);
        return msgs == null ? new ArrayList<TIMMessage>() : msgs;
    }

    /** owner's conversation keys ("type:peer"), the latest message first. */
    synchronized List<String> conversationKeys(String owner) {
        final Map<String, List<TIMMessage>> conversations = conversationsOf(owner);
        List<String> keys = new ArrayList<>(conversations.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(lastSeq(conversations.get(b)), lastSeq(conversations.get(a)));
            }
        });
        return keys;
    }

    private static long lastSeq(List<TIMMessage> msgs) {
        return msgs.isEmpty() ? 0 : msgs.get(msgs.size() - 1).seq;
    }

    synchronized boolean deleteConversation(String owner, TIMConversationType type, String peer) {
        return conversationsOf(owner).remove(type + ":" + peer) != null;
    }

    /**
     * Stores msg in the sender's conversation and a copy in each receiver's; online receivers get it at
     * once, the others at their next login. Returns msg, now sent.
     */
    public TIMMessage send(String from, TIMConversationType type, String to, TIMMessage msg) throws Failure {
        List<TIMMessage> delivered = new ArrayList<>();
        synchronized (this) {
            user(from);
            List<String> receivers = new ArrayList<>();
            if (type == TIMConversationType.Group) {
                Group group = group(to);
                if (!group.nameCards.containsKey(from)) {
                    throw new Failure(10007, from + " is not a member of " + to);
                }
                receivers.addAll(group.nameCards.keySet());
                receivers.remove(from);
            } else {
                receivers.add(user(to).getIdentifier());
            }
            msg.seq = ++mSeq;
            msg.sender = from;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.conversation = new TIMConversation(from, type, to);
            store(msg);
            for (String receiver : receivers) {
                TIMMessage copy = new TIMMessage(msg,
                        new TIMConversation(receiver, type, type == TIMConversationType.Group ? to : from));
                store(copy);
                if (TIMManager.getInstance().isOnline(receiver)) {
                    delivered.add(copy);
                } else {
                    // Missed copies wait here with no expiry until the receiver's next login
                    // drains them; the IM service keeps offline messages only for a limited time.
                    List<TIMMessage> offline = mOffline.get(receiver);
                    if (offline == null) {
                        offline = new ArrayList<>();
                        mOffline.put(receiver, offline);
                    }
                    offline.add(copy);
                }
            }
        }
        TIMManager.getInstance().refresh(msg.conversation);
        for (TIMMessage copy : delivered) {
            TIMManager.getInstance().refresh(copy.conversation);
        }
        if (!delivered.isEmpty()) {
            TIMManager.getInstance().dispatch(delivered);
        }
        return msg;
    }

    private void store(TIMMessage msg) {
        Map<String, List<TIMMessage>> conversations = conversationsOf(msg.conversation.owner);
        String key = msg.conversation.getType() + ":" + msg.conversation.getPeer();
        List<TIMMessage> msgs = conversations.get(key);
        if (msgs == null) {
            msgs = new ArrayList<>();
            conversations.put(key, msgs);
        }
        msgs.add(msg);
    }
}
