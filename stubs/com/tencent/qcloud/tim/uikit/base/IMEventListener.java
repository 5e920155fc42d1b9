// Stand-in for the IM UI kit, over the IM SDK stand-in: IM events; override the ones wanted.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMConversation;

import java.util.List;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onConnected() {
    }

    public void onRefreshConversation(List<TIMConversation> conversations) {
    }
}
