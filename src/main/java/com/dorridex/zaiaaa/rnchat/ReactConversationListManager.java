/*
 * Exposes ConversationView to React Native as RCTConversationView and lets JavaScript reload it
 * through one command. getCommandsMap publishes the name refresh with ID 1. When JavaScript sends
 * that command, receiveCommand matches the ID and calls ConversationView.refresh on the target
 * view.
 */
package com.dorridex.zaiaaa.rnchat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.dorridex.zaiaaa.chatutils.DemoLog;

import java.util.Map;

public class ReactConversationListManager extends ViewGroupManager<ConversationView> {
    @Override
    protected ConversationView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // The view is built with the current Activity as its context, not the themed React
        // context.
        return new ConversationView(reactContext.getCurrentActivity());
    }

    private final static String REACT_CLASS = "RCTConversationView";
    private final static int COMMAND_REFRESH=1;

    /**
     * 注册command命令的名称及命令的Id
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("refresh", COMMAND_REFRESH);
    }

    /**
     * 通过command的Id对应执行相应的View事件
     *
     * @param view     会话列表视图
     * @param commandId javaScript 调用的command对应的Id
     * @param args     参数
     */
    @Override
    public void receiveCommand(@NonNull ConversationView view, int commandId, @Nullable ReadableArray args) {
        DemoLog.d(REACT_CLASS, "refresh: commandId :" + commandId + "args:" + args);

        // Only ID 1 has a case; any other ID is written to the log above and then has no effect.
        switch (commandId) {
            case COMMAND_REFRESH:
                view.refresh();
                break;
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
