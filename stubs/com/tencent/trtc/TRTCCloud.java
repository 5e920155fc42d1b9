// Stand-in for the TRTC SDK (camera, microphone, renderer and media server are not here): keeps the call's state
// (room, microphone, audio route, camera side, the views it renders into) and calls the listener as
// rooms are entered and left.
package com.tencent.trtc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the call's state in memory and calls the listener at once, on the caller's thread.
 */
public class TRTCCloud {
    private static TRTCCloud sInstance;
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mRoom;
    private boolean mAudioStarted;
    private boolean mAudioMuted;
    private int mAudioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private boolean mFrontCamera = true;
    private TXCloudVideoView mLocalView;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    /** scene is the app scene (0: video call). */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        mRoom = params;
        if (mListener != null) {
            // Always reports 0 at once, where the real SDK answers later with elapsed milliseconds
            // or a negative error code.
            mListener.onEnterRoom(0);
        }
    }

    public void exitRoom() {
        if (mRoom == null) {
            return;
        }
        mRoom = null;
        if (mListener != null) {
            mListener.onExitRoom(0);
        }
    }

    public boolean isInRoom() {
        return mRoom != null;
    }

    public void startLocalAudio() {
        mAudioStarted = true;
    }

    public void stopLocalAudio() {
        mAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        mAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        mAudioRoute = route;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalView = view;
        view.render("local");
    }

    public void stopLocalPreview() {
        if (mLocalView != null) {
            mLocalView.render(null);
            mLocalView = null;
        }
    }

    /**
     * Ignores the mode, which the real SDK applies to that user's view.
     */
    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
        view.render(userId);
    }

    public void stopAllRemoteView() {
        for (TXCloudVideoView view : mRemoteViews.values()) {
            view.render(null);
        }
        mRemoteViews.clear();
    }
}
