// Stand-in for the IM SDK (see IMServer): a group's details.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String faceUrl;

    public TIMGroupDetailInfo(String groupId, String groupName, String faceUrl) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.faceUrl = faceUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
