// Stand-in for the IM SDK (see IMServer): a group's details as getGroupInfo answers them.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    public TIMGroupDetailInfoResult(String groupId, String groupName, String faceUrl) {
        super(groupId, groupName, faceUrl);
    }
}
