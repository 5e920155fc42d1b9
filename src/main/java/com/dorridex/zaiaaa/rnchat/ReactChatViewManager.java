/*
 * Registers RCTChatView with React Native under the name returned by getName. Each instance is
 * created with the current Activity as its context and is given the themed React context. The
 * chatInfo prop is passed unchanged to RCTChatView.setChatInfo, which rebuilds the chat on every
 * update.
 */
package com.dorridex.zaiaaa.rnchat;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactChatViewManager extends SimpleViewManager<RCTChatView> {

    private ThemedReactContext mContext;
    @NonNull
    @Override
    protected RCTChatView createViewInstance(@NonNull ThemedReactContext reactContext) {
        mContext = reactContext;
        RCTChatView chatView = new RCTChatView(reactContext.getCurrentActivity());
        chatView.setReactContext(reactContext);
        return chatView;
    }

    @NonNull
    @Override
    public String getName() {
        return "RCTChatView";
    }

    @ReactProp(name = "chatInfo")
    public void setChatInfo(RCTChatView view, ReadableMap chatInfo) {
        view.setChatInfo(chatInfo);
    }
}
