// Stand-in for the IM UI kit, over the IM SDK stand-in: the logged-in user's conversations, pinned first, under a title bar.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationLayout extends LinearLayout {
    /** Ids of the pinned conversations. */
    private static final Set<String> sTop = new HashSet<>();
    private final TitleBarLayout mTitleBar;
    private final ConversationListLayout mList;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(mTitleBar = new TitleBarLayout(context));
        addView(mList = new ConversationListLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** (Re)loads the list from the IM, pinned first, then the latest message first. */
    public void initDefault() {
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            list.add(new ConversationInfo(conversation, sTop.contains(conversation.getPeer())));
        }
        Collections.sort(list, (a, b) -> Boolean.compare(b.isTop(), a.isTop()));
        mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
    }

    public ConversationListLayout getConversationList() {
        return mList;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    /** Pins the conversation, or unpins a pinned one. */
    public void setConversationTop(int position, ConversationInfo info) {
        if (!sTop.remove(info.getId())) {
            sTop.add(info.getId());
        }
        initDefault();
    }

    public void deleteConversation(int position, ConversationInfo info) {
        TIMManager.getInstance().deleteConversation(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, info.getId());
        initDefault();
    }
}
