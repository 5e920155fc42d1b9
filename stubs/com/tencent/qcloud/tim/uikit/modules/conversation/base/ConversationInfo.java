// Stand-in for the IM UI kit, over the IM SDK stand-in: one conversation as the list shows it.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class ConversationInfo {
    private final String id;
    private final String title;
    private final boolean group;
    private final boolean top;
    /** The row: title, last message, unread count. */
    private final String row;

    /**
     * The kit's own ConversationInfo is a bean its conversation manager fills in; this stub builds
     * itself, looking up the group name or nickname synchronously and falling back to the peer id.
     */
    public ConversationInfo(TIMConversation conversation, boolean top) {
        id = conversation.getPeer();
        group = conversation.getType() == TIMConversationType.Group;
        TIMGroupDetailInfo groupInfo = group ? TIMGroupManager.getInstance().queryGroupInfo(id) : null;
        TIMUserProfile profile = group ? null : TIMFriendshipManager.getInstance().queryUserProfile(id);
        title = groupInfo != null ? groupInfo.getGroupName() : profile != null ? profile.getNickName() : id;
        this.top = top;
        TIMMessage last = conversation.getLastMsg();
        long unread = conversation.getUnreadMessageNum();
        row = title + "\n" + (last == null ? "" : MessageInfoUtil.getText(last)) + (unread > 0 ? "  (" + unread + ")" : "");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isTop() {
        return top;
    }

    @Override
    public String toString() {
        return row;
    }
}
