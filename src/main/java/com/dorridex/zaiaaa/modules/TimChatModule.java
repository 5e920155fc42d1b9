/*
 * Exposes Tencent IM conversations to JavaScript as "ChatClient" for paged message history and
 * text sending. queryMessageList selects the conversation into mConversation and fetches a page,
 * passing mLastMessage as the anchor and advancing it after each non-empty page. sendTextMessage
 * sends into whichever conversation the last query selected. It reports status through
 * "observeMsgStatus" device events, using the emitter that queryMessageList fetches, so a query
 * must come first.
 */
package com.dorridex.zaiaaa.modules;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dorridex.zaiaaa.chatutils.TxUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TimChatModule extends ReactContextBaseJavaModule {
    private static final String tag = "TimChatModule";
    private ReactApplicationContext mReactContext;
    private TIMConversation mConversation;
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    private TIMMessage mLastMessage;

    public TimChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ChatClient";
    }

    @ReactMethod
    public void queryMessageList(int convType, String convId, final int count, boolean reset, final Promise promise) {
        // The emitter is fetched only here; sendTextMessage depends on it being set by an earlier
        // query.
        if (eventEmitter == null) {
            eventEmitter = mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
        TIMConversationType type = TxUtil.convertIntToType(convType);
        mConversation = TIMManager.getInstance().getConversation(type, convId);
        // reset drops the anchor, so this fetch does not continue from the previous page.
        if (reset) {
            mLastMessage = null;
        }
        mConversation.getMessage(count, mLastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                promise.reject(String.valueOf(code), desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                WritableArray dataArr = Arguments.createArray();
                if (messages.size() > 0) {
                    for (TIMMessage message : messages) {
                        // Only the last element of each message is checked; an unread text message
                        // gets a read report whose outcome is ignored.
                        TIMElem elem = message.getElement(message.getElementCount() - 1);
                        if (elem.getType() == TIMElemType.Text && !message.isRead()) {
                            readedReport(message);
                        }
                        dataArr.pushMap(TxUtil.getMessageMap(message));
                    }
                    // The last message of the page becomes the anchor for the next call; an empty
                    // page leaves the anchor unchanged.
                    mLastMessage = messages.get(messages.size() - 1);
                }
                WritableMap resultMap = Arguments.createMap();
                resultMap.putArray("data", dataArr);
                // Resolves with {data: [...]} even when the page is empty.
                promise.resolve(resultMap);
            }
        });
    }

    private void readedReport(TIMMessage message) {
        // Both outcomes are ignored, so a failed read report is neither retried nor reported to
        // JavaScript.
        mConversation.setReadMessage(message, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {}
        });
    }

    @ReactMethod
    public void sendTextMessage(String text) {
        // Without a prior queryMessageList there is no conversation, so the call returns and emits
        // no event.
        if (mConversation == null || text == null) {
            return;
        }
        final TIMMessage newMessage = new TIMMessage();
        final TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        // A nonzero result from addElement means failure; the message is then dropped with only a
        // log line.
        if(newMessage.addElement(textElem) != 0) {
            Log.d(tag, "addElement failed");
            return;
        }
        final String convId = mConversation.getPeer();
        // A "sending" event goes out before the send starts; the send callback later emits
        // "send_failed" or "send".
        WritableMap sendingMap = genNewMessageMap(newMessage, "sending", convId);
        eventEmitter.emit("observeMsgStatus", sendingMap);
        mConversation.sendMessage(newMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The failure event is built from the locally created message, because the error
                // callback gets no message object.
                WritableMap sendFailedMap = genNewMessageMap(newMessage, "send_failed", convId);
                eventEmitter.emit("observeMsgStatus", sendFailedMap);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                WritableMap sendFinishMap = genNewMessageMap(message, "send", convId);
                eventEmitter.emit("observeMsgStatus", sendFinishMap);
            }
        });
    }

    /**
     * The event payload is TxUtil's message map with the status and convId keys added.
     */
    private WritableMap genNewMessageMap(TIMMessage msg, String msgStatus, String convId) {
        WritableMap messageMap = TxUtil.getMessageMap(msg);
        messageMap.putString("status", msgStatus);
        // convId is the peer the message was sent to, even if queryMessageList switches
        // conversation before the send callback.
        messageMap.putString("convId", convId);
        return messageMap;
    }
}
