/*
 * Converts IM SDK objects into React Native maps for JS, and conversation types to and from the
 * integers JS uses. The profile and group builders look the id up in the SDK managers and return
 * null when nothing is found, so callers must handle null. A message map describes only the first
 * element.
 */
package com.dorridex.zaiaaa.chatutils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.nio.charset.StandardCharsets;

/**
 * Turns IM objects into the maps JS reads. Conversation types travel as 1 (C2C) and 2 (Group).
 */
public class TxUtil {
    public static int convertTypeValue(TIMConversationType type) {
        // Every type other than Group, C2C included, becomes 1.
        return type == TIMConversationType.Group ? 2 : 1;
    }

    public static TIMConversationType convertIntToType(int type) {
        // Any value but 2 becomes C2C, so 0 or 3 both give C2C.
        return type == 2 ? TIMConversationType.Group : TIMConversationType.C2C;
    }

    /**
     * id, sender, time, self and read flags, and the first element's type with its text or media
     * path. Null for a null message.
     */
    public static WritableMap getMessageMap(TIMMessage msg) {
        if (msg == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("msgId", msg.getMsgId());
        map.putString("sender", msg.getSender());
        // SDK timestamp narrowed to int for the JS number.
        map.putInt("timestamp", (int) msg.timestamp());
        map.putBoolean("isSelf", msg.isSelf());
        map.putBoolean("isRead", msg.isRead());
        // With no first element the map keeps only the header fields and has no elemType.
        TIMElem elem = msg.getElement(0);
        if (elem == null) {
            return map;
        }
        // elemType is the enum constant's name; text elements then add text, media elements add a
        // local path, and other types add neither.
        map.putString("elemType", elem.getType().name());
        if (elem instanceof TIMTextElem) {
            map.putString("text", ((TIMTextElem) elem).getText());
        } else if (elem instanceof TIMCustomElem) {
            // Custom payload bytes decoded as UTF-8, which is how call-signal JSON reaches JS.
            map.putString("text", new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
        } else if (elem instanceof TIMImageElem) {
            map.putString("path", ((TIMImageElem) elem).getPath());
        } else if (elem instanceof TIMVideoElem) {
            map.putString("path", ((TIMVideoElem) elem).getVideoPath());
        } else if (elem instanceof TIMFileElem) {
            map.putString("path", ((TIMFileElem) elem).getPath());
        }
        return map;
    }

    /** name, avatar and id of a known user; null when unknown. */
    public static WritableMap getUserProfileMap(String id) {
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(id);
        if (profile == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("name", profile.getNickName());
        map.putString("avatar", profile.getFaceUrl());
        map.putString("id", profile.getIdentifier());
        return map;
    }

    /** groupName, faceUrl and groupId of a known group; null when unknown. */
    public static WritableMap getGroupInfoMap(String id) {
        TIMGroupDetailInfo info = TIMGroupManager.getInstance().queryGroupInfo(id);
        if (info == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("groupName", info.getGroupName());
        map.putString("faceUrl", info.getFaceUrl());
        map.putString("groupId", info.getGroupId());
        return map;
    }
}
