// Stand-in for the IM SDK (see IMServer): conversation types.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
