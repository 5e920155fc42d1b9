// Stand-in for the IM UI kit, over the IM SDK stand-in: the voice message player (no voice messages here, so nothing plays).
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer sInstance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public void stopPlay() {
    }
}
