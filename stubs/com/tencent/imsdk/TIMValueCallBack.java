// Stand-in for the IM SDK (see IMServer): a call's outcome with its value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
