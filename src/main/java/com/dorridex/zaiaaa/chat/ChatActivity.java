/*
 * Opens a chat screen for the ChatInfo passed in the launching intent's extras under "chatInfo",
 * and shows ChatFragment in the R.id.empty_view container with that same bundle. For one-to-one
 * conversations it also checks whether the peer is a friend and, if not, sends a friend request in
 * the background. A TUIKit event listener closes the screen when the user is forced offline; it is
 * registered in onCreate and removed in onDestroy.
 */
package com.dorridex.zaiaaa.chat;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.helper.StatusBarUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends AppCompatActivity {
    private static final String TAG = "------ChatActivity--";
    private ChatFragment mChatFragment;
    private ChatInfo mChatInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        StatusBarUtil.setStatusBarBackgroundColor(this, Color.WHITE);
        StatusBarUtil.setStatusBarMode(this, true);
        // Registered before the extras are read, so the early finish() path below is still paired
        // with the removal in onDestroy.
        TUIKit.addIMEventListener(mIMEventListener);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
            // A bundle without chatInfo closes the screen at once; with no extras at all, nothing
            // is placed in the container.
            if (mChatInfo == null) {
                finish();
                return;
            }
            if (mChatInfo.getType() == TIMConversationType.C2C) {
                checkFriend();
            }
            mChatFragment = new ChatFragment();
            mChatFragment.setArguments(bundle);
            // Passing the whole bundle lets the fragment read "chatInfo" itself;
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TUIKit.removeIMEventListener(mIMEventListener);
    }
    private IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onForceOffline() {
            finish();
        }
    };
    /**
     * Sends a one-element user list, so index 0 of the result is always the peer. Errors are
     * dropped and no friend request is sent.
     */
    private void checkFriend() {
        TIMFriendCheckInfo timFriendCheckInfo = new TIMFriendCheckInfo();
        List<String> userIds = new ArrayList<>();
        userIds.add(mChatInfo.getId());
        timFriendCheckInfo.setUsers(userIds);
        // 2: bidirectional check
        timFriendCheckInfo.setCheckType(2);
        TIMFriendshipManager.getInstance().checkFriends(timFriendCheckInfo, new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onSuccess(List<TIMCheckFriendResult> result) {
                // 0: no friend relation yet
                if (result.size() > 0 && result.get(0).getResultType() == 0) {
                    addFriend();
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
    /**
     * The request carries only the peer id, and neither outcome is reported to the user.
     */
    private void addFriend() {
        TIMFriendRequest request = new TIMFriendRequest(mChatInfo.getId());
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
            }
        });
    }
}
