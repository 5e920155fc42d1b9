// Stand-in for the IM UI kit, over the IM SDK stand-in: where a title bar puts a title.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }
}
