// Stand-in for the IM SDK (see IMServer): a call's outcome.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
