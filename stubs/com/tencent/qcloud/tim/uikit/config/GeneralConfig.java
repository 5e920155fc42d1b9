// Stand-in for the IM UI kit, over the IM SDK stand-in: general settings.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private int videoRecordMaxTime;

    public void setVideoRecordMaxTime(int videoRecordMaxTime) {
        this.videoRecordMaxTime = videoRecordMaxTime;
    }
}
