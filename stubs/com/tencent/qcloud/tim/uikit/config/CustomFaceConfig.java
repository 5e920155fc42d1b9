// Stand-in for the IM UI kit, over the IM SDK stand-in: custom emoji settings (this kit has none).
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
