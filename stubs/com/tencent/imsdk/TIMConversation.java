// Stand-in for the IM SDK (see IMServer): the logged-in user's view of one conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Messages in this conversation, oldest first. */
    List<TIMMessage> messages() {
        return IMServer.getInstance().messages(owner, type, peer);
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage msg : messages()) {
            if (!msg.read) {
                unread++;
            }
        }
        return unread;
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> msgs = messages();
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> msgs = messages();
        int end = lastMsg == null ? msgs.size() : indexOf(msgs, lastMsg);
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(msgs.get(i));
        }
        // The callback runs on the calling thread before getMessage returns, whereas the SDK
        // fetches history asynchronously and answers later, so code that relies on this ordering
        // will not hold against the real SDK.
        callBack.onSuccess(page);
    }

    /** Read report: every message up to lastReadMsg (all when null) is read. */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack callBack) {
        List<TIMMessage> msgs = messages();
        int end = lastReadMsg == null ? msgs.size() - 1 : indexOf(msgs, lastReadMsg);
        for (int i = 0; i <= end; i++) {
            msgs.get(i).read = true;
        }
        TIMManager.getInstance().refresh(this);
        callBack.onSuccess();
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        try {
            callBack.onSuccess(IMServer.getInstance().send(owner, type, peer, msg));
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    private static int indexOf(List<TIMMessage> msgs, TIMMessage msg) {
        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.get(i).seq == msg.seq) {
                return i;
            }
        }
        return -1;
    }
}
