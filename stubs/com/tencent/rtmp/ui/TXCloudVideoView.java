// Stand-in for the TRTC SDK's video view (no renderer here): while a stream is rendered into it, it is a
// dark area that names the stream's user in its content description.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** userId: the stream shown now ("local" for the camera), null for none. */
    public void render(String userId) {
        setContentDescription(userId);
        setBackgroundColor(userId == null ? Color.TRANSPARENT : Color.DKGRAY);
    }
}
