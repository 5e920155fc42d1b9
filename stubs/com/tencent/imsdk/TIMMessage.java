// Stand-in for the IM SDK (see IMServer): a message; the server fills in id, sender, time and conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elements;
    long seq;
    String sender;
    long timestamp;
    boolean self = true;
    boolean read = true;
    TIMConversation conversation;

    public TIMMessage() {
        elements = new ArrayList<>();
    }

    /** The copy that lands in another user's conversation. */
    TIMMessage(TIMMessage sent, TIMConversation conversation) {
        elements = sent.elements;
        seq = sent.seq;
        sender = sent.sender;
        timestamp = sent.timestamp;
        self = false;
        read = false;
        this.conversation = conversation;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getMsgId() {
        return String.valueOf(seq);
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Deletes the message from its conversation. */
    public boolean remove() {
        return conversation != null && conversation.messages().remove(this);
    }
}
