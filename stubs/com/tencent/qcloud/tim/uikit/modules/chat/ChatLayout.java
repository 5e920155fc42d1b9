// Stand-in for the IM UI kit, over the IM SDK stand-in: the chat of one conversation: title bar, message list, input.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

public class ChatLayout extends LinearLayout {
    private ChatInfo mChatInfo;
    private TitleBarLayout mTitleBar;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    /** New messages of this chat's conversation join the list. */
    private final TIMMessageListener mMessageListener = msgs -> {
        for (TIMMessage msg : msgs) {
            TIMConversation conversation = msg.getConversation();
            if (conversation.getType() == mChatInfo.getType() && conversation.getPeer().equals(mChatInfo.getId())) {
                mMessageLayout.addMessage(msg);
            }
        }
        return false;
    };

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** (Re)builds the kit's default chat: title bar, message list, input with the kit's own more-actions. */
    public void initDefault() {
        removeAllViews();
        setOrientation(VERTICAL);
        addView(mTitleBar = new TitleBarLayout(getContext()));
        addView(mMessageLayout = new MessageLayout(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mInputLayout = new InputLayout(getContext()));
    }

    /** Shows chatInfo's conversation from the IM, oldest first, and listens for its new messages. */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mMessageLayout.clearMessages();
        // The whole history is fetched in one call here, while the kit's chat loads messages in
        // pages as the list is scrolled back.
        TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId())
                .getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        for (int i = msgs.size() - 1; i >= 0; i--) {
                            mMessageLayout.addMessage(msgs.get(i));
                        }
                    }
                });
        TIMManager.getInstance().addMessageListener(mMessageListener);
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    /** Sends msg in this chat's conversation and shows it once sent. */
    public void sendMessage(MessageInfo msg, boolean retry) {
        // retry is ignored here, and the message shows only once the send succeeds, while the kit
        // adds it to the list at once as sending and marks it failed on error.
        TIMManager.getInstance().getConversation(mChatInfo.getType(), mChatInfo.getId())
                .sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        mMessageLayout.addMessage(timMessage);
                    }
                });
    }

    /** Stops listening for new messages. */
    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(mMessageListener);
    }
}
