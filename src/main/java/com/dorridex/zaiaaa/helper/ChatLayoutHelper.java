/*
 * Installs a draw hook on a chat layout that turns call-signal messages into a one-line label,
 * using CustomAVCallUIController.parseCallMessage to recognise them. ACTIONS and WORDS are
 * parallel: the action's index in one picks the words in the other.
 */
package com.dorridex.zaiaaa.helper;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The app's customisation of the kit's chat: call messages read as e.g. "[视频通话] 发起通话".
 */
public class ChatLayoutHelper {
    private static final List<String> ACTIONS = Arrays.asList("request", "cancel", "accept", "reject", "hangup");
    private static final String[] WORDS = {"发起通话", "取消通话", "已接听", "已拒绝", "通话结束"};

    public ChatLayoutHelper(Context context) {
    }

    public void customizeChatLayout(ChatLayout layout) {
        layout.getMessageLayout().setOnCustomMessageDrawListener(new MessageLayout.OnCustomMessageDrawListener() {
            @Override
            public String onDraw(MessageInfo messageInfo) {
                JSONObject call = CustomAVCallUIController.parseCallMessage(messageInfo.getTIMMessage());
                if (call == null) {
                    // Null for every message that is not a C2C call signal.
                    return null;
                }
                int action = ACTIONS.indexOf(call.optString("action"));
                // callType 1 reads as voice and anything else as video; an unknown action leaves
                // just the prefix. Example: action "cancel" is index 1 and callType 0, giving
                // "[视频通话] 取消通话".
                return (call.optInt("callType") == 1 ? "[语音通话] " : "[视频通话] ") + (action < 0 ? "" : WORDS[action]);
            }
        });
    }
}
