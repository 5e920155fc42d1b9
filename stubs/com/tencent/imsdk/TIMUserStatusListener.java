// Stand-in for the IM SDK (see IMServer): told when the server signs the user out.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();
}
