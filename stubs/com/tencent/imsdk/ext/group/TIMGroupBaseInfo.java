// Stand-in for the IM SDK (see IMServer): a joined group as the group list gives it.
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String faceUrl;
    private final int unReadMessageNum;

    public TIMGroupBaseInfo(String groupId, String groupName, String groupType, String faceUrl, int unReadMessageNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.faceUrl = faceUrl;
        this.unReadMessageNum = unReadMessageNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnReadMessageNum() {
        return unReadMessageNum;
    }
}
