// Stand-in for the IM SDK (see IMServer): a video part (video and snapshot paths, duration).
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String videoPath;
    private String snapshotPath;
    private long duration;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
