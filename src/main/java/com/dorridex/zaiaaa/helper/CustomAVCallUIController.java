/*
 * Sends and receives call signals through one app-wide instance. Outgoing actions go through the
 * open chat layout when its peer matches, otherwise straight into a C2C conversation. The peer,
 * call type and room of the current call are read back from the live TRTCActivity's intent, so
 * cancel, acceptCall, reject and hangup do nothing while no call screen exists. onCreate must run
 * before incoming signals are seen: the listener opens a callee screen on a request and passes
 * later actions from the same peer to that screen.
 */
package com.dorridex.zaiaaa.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorridex.zaiaaa.chatutils.DemoLog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

/**
 * Call signalling over IM custom messages. Each message is the JSON
 * {"businessID": "av_call", "action": request / cancel / accept / reject / hangup, "callType": 0 video or
 * 1 voice, "roomId": the TRTC room}. A request opens TRTCActivity on the peer's side; the other actions
 * end or connect the peer's call screen.
 */
public class CustomAVCallUIController {
    private static final String TAG = CustomAVCallUIController.class.getSimpleName();
    public static final String BUSINESS_ID = "av_call";

    private static CustomAVCallUIController instance;

    /**
     * Set by setUISender and used only to decide whether a signal goes through the visible chat.
     */
    private ChatLayout mUISender;

    public static synchronized CustomAVCallUIController getInstance() {
        if (instance == null) {
            instance = new CustomAVCallUIController();
        }
        return instance;
    }

    /** Starts listening for call messages; called when the IM kit starts. */
    public void onCreate() {
        TIMManager.getInstance().addMessageListener(mMessageListener);
    }

    /** The chat that call messages go out through, so they show in it. */
    public void setUISender(ChatLayout chatLayout) {
        mUISender = chatLayout;
    }

    /** Sends a call request to peer and opens the dialing screen. callType 0: video, 1: voice. */
    public void createVideoCallRequest(Context context, String peer, int callType) {
        // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, so adding 1 keeps the room id between 1
        // and MAX_VALUE - 1, never 0.
        int roomId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        send(peer, "request", callType, roomId);
        // Type 1 marks the caller's screen; the listener opens the callee's screen with 2.
        startCallScreen(context, 1, peer, callType, roomId);
    }

    public void cancel() {
        send("cancel");
    }

    public void acceptCall() {
        send("accept");
    }

    public void reject() {
        send("reject");
    }

    public void hangup() {
        send("hangup");
    }

    private static void startCallScreen(Context context, int type, String callId, int callType, int roomId) {
        Intent intent = new Intent(context, TRTCActivity.class);
        intent.putExtra(TRTCActivity.KEY_ROOM_ID, roomId);
        intent.putExtra("Type", type);
        intent.putExtra("CallType", callType);
        intent.putExtra("callId", callId);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context such as the app context needs a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends action to the peer of the current call, the one TRTCActivity shows. */
    private void send(String action) {
        TRTCActivity screen = TRTCActivity.instance();
        if (screen != null) {
            Intent call = screen.getIntent();
            // The peer is the callId extra; a missing call type or room falls back to 0.
            send(call.getStringExtra("callId"), action, call.getIntExtra("CallType", 0),
                    call.getIntExtra(TRTCActivity.KEY_ROOM_ID, 0));
        }
    }

    private void send(String peer, String action, int callType, int roomId) {
        String data;
        try {
            data = new JSONObject().put("businessID", BUSINESS_ID).put("action", action)
                    .put("callType", callType).put("roomId", roomId).toString();
        } catch (Exception e) {
            // A JSON error drops the signal without sending anything.
            return;
        }
        MessageInfo info = MessageInfoUtil.buildCustomMessage(data);
        // Sending through the open chat with this peer makes the signal show as a row; for any
        // other peer it goes to the conversation directly and a failure is only logged.
        if (mUISender != null && mUISender.getChatInfo() != null && peer.equals(mUISender.getChatInfo().getId())) {
            mUISender.sendMessage(info, false);
            return;
        }
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer)
                .sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        DemoLog.e(TAG, "send " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                    }
                });
    }

    /** The call fields of a C2C call message, or null for any other message. */
    static JSONObject parseCallMessage(TIMMessage msg) {
        TIMElem elem = msg.getElement(0);
        // Only a custom first element in a C2C conversation qualifies; group messages never count
        // as calls.
        if (!(elem instanceof TIMCustomElem) || msg.getConversation() == null
                || msg.getConversation().getType() != TIMConversationType.C2C) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
            // JSON for another business id, or bad JSON, also gives null.
            return BUSINESS_ID.equals(json.optString("businessID")) ? json : null;
        } catch (Exception e) {
            return null;
        }
    }

    private final TIMMessageListener mMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                JSONObject call = parseCallMessage(msg);
                // Skips non-call messages and the user's own signals, so one's own request never
                // opens a callee screen.
                if (call == null || msg.isSelf()) {
                    continue;
                }
                String action = call.optString("action");
                TRTCActivity screen = TRTCActivity.instance();
                if (action.equals("request")) {
                    // A request opens a callee screen whether or not a call screen is already up.
                    startCallScreen(TUIKit.getAppContext(), 2, msg.getSender(), call.optInt("callType"), call.optInt("roomId"));
                } else if (screen != null && msg.getSender().equals(screen.getIntent().getStringExtra("callId"))) {
                    if (action.equals("accept")) {
                        screen.onConnect();
                    } else {
                        // Every action but accept ends the screen, including an unknown one.
                        screen.finishVideoCall();
                    }
                }
            }
            return false;
        }
    };
}
