// Stand-in for the IM SDK (see IMServer): the SDK side, acting for the one logged-in user.
package com.tencent.imsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager sInstance = new TIMManager();
    private final CopyOnWriteArrayList<TIMMessageListener> mMessageListeners = new CopyOnWriteArrayList<>();
    private TIMSdkConfig mSdkConfig;
    private TIMRefreshListener mRefreshListener;
    private TIMUserStatusListener mUserStatusListener;
    private String mLoginUser;

    public static TIMManager getInstance() {
        return sInstance;
    }

    /**
     * The context is ignored and this always returns true, so start-up cannot fail here, unlike
     * the real SDK, whose init can report failure.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        mSdkConfig = config;
        return true;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mUserStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        mMessageListeners.addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    /** Signs in; messages that arrived while the user was offline then reach the listeners. */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        // Sign-in here is synchronous: onSuccess runs before login returns, and any messages
        // queued while offline are then dispatched on the same thread, whereas the real SDK signs
        // in over the network and answers later.
        if (mSdkConfig == null) {
            callBack.onError(6013, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callBack.onError(6017, "invalid identifier or userSig");
            return;
        }
        mLoginUser = identifier;
        List<TIMMessage> missed = IMServer.getInstance().login(identifier);
        callBack.onSuccess();
        if (!missed.isEmpty()) {
            dispatch(missed);
        }
    }

    public void logout(TIMCallBack callBack) {
        // Logout only clears the local user and calls back at once; no server is told.
        if (mLoginUser == null) {
            callBack.onError(6014, "not logged in");
            return;
        }
        mLoginUser = null;
        callBack.onSuccess();
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    /** The logged-in user's conversations, the latest message first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (String key : IMServer.getInstance().conversationKeys(mLoginUser)) {
            String[] typeAndPeer = key.split(":", 2);
            list.add(getConversation(TIMConversationType.valueOf(typeAndPeer[0]), typeAndPeer[1]));
        }
        return list;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(mLoginUser, type, peer);
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = getConversation(type, peer);
        boolean deleted = IMServer.getInstance().deleteConversation(mLoginUser, type, peer);
        refresh(conversation);
        return deleted;
    }

    boolean isOnline(String user) {
        return user != null && user.equals(mLoginUser);
    }

    void refresh(TIMConversation conversation) {
        if (mRefreshListener != null && isOnline(conversation.owner)) {
            mRefreshListener.onRefreshConversation(Collections.singletonList(conversation));
        }
    }

    void dispatch(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : mMessageListeners) {
            listener.onNewMessages(msgs);
        }
    }

    /** The server signed this user in elsewhere. */
    void forceOffline() {
        mLoginUser = null;
        if (mUserStatusListener != null) {
            mUserStatusListener.onForceOffline();
        }
    }
}
