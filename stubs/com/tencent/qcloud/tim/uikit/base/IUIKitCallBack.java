// Stand-in for the IM UI kit, over the IM SDK stand-in: a kit call's outcome.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
