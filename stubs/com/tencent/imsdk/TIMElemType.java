// Stand-in for the IM SDK (see IMServer): message element types.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Video, File, Custom
}
