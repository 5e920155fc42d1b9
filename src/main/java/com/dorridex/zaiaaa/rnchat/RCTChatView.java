/*
 * Native chat screen for React Native. It inflates the IM UI kit's chat layout at construction and
 * is configured only when the chatInfo prop arrives. setChatInfo turns the JavaScript map into a
 * ChatInfo and calls setUI. setUI binds that ChatInfo to the layout, applies ChatLayoutHelper's
 * customisation and wires the message long-press menu. It then asks the IM SDK for the group or
 * user details, whose results are only written to the debug log.
 */
package com.dorridex.zaiaaa.rnchat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.chatutils.DemoLog;
import com.dorridex.zaiaaa.helper.ChatLayoutHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Arrays;
import java.util.List;

public class RCTChatView extends LinearLayout {
    private static final String TAG = "------RCTChatView-----";

    private Context mContext;
    private View mBaseView;
    private ReactContext mReactContext;
    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;

    public RCTChatView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public void setReactContext(ReactContext reactContext) {
        this.mReactContext = reactContext;
    }

    /**
     * Reads a string convId and an integer type from the map. Type 2 selects a group conversation
     * and any other number a one-to-one chat; for example, type 1 gives C2C. The chat name is left
     * empty, and each call rebuilds the ChatInfo and reruns setUI.
     */
    public void setChatInfo(ReadableMap chatInfo) {
        DemoLog.d(TAG, "setChatInfo" + chatInfo);
        String convId = chatInfo.getString("convId");
        int type = chatInfo.getInt("type");

        mChatInfo = new ChatInfo();
        mChatInfo.setType(type == 2 ? TIMConversationType.Group : TIMConversationType.C2C);
        mChatInfo.setId(convId);
        mChatInfo.setChatName("");

        setUI();
    }

    private void init() {
        // Attaching to this as root makes inflate return this view itself, which is why
        // findViewById on mBaseView finds the chat layout.
        mBaseView = inflate(mContext, R.layout.chat_view, this);
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        // Runs at construction, before any ChatInfo exists; the conversation itself is bound later
        // in setUI.
        mChatLayout.initDefault();
    }

    private void setUI() {
        mChatLayout.setChatInfo(mChatInfo);
        mChatLayout.getTitleBar().removeAllViews();

        // 自定义布局
        ChatLayoutHelper helper = new ChatLayoutHelper(mContext);
        helper.customizeChatLayout(mChatLayout);

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The menu receives position - 1, so a long press on position 5 shows the menu for
                // index 4.
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (null == messageInfo) {
                    return;
                }
            }
        });

        if (mChatInfo.getType() == TIMConversationType.Group) {
            // Only one ID is requested, so the callback reads element 0 as the result for this
            // conversation.
            final List<String> userIDList = Arrays.asList(mChatInfo.getId());
            TIMGroupManager.getInstance().getGroupInfo(userIDList, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfoResult> result) {
                    TIMGroupDetailInfoResult info = result.get(0);
                    if (info != null) {
                        DemoLog.d(TAG, info.getGroupName());
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    DemoLog.e(TAG, desc);
                }
            });
        }
        if (mChatInfo.getType() == TIMConversationType.C2C) {
            final List<String> userIDList = Arrays.asList(mChatInfo.getId());
            // Asks for the single user's profile; the nickname is used only for the debug log
            // below.
            TIMFriendshipManager.getInstance().getUsersProfile(userIDList, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    TIMUserProfile info = timUserProfiles.get(0);
                    if (info != null) {
                        DemoLog.d(TAG, info.getNickName());
                    }

                }
            });
        }
    }
}
