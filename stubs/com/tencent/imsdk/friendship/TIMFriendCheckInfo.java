// Stand-in for the IM SDK (see IMServer): which users to check, and how (1 one way, 2 both ways).
package com.tencent.imsdk.friendship;

import java.util.List;

public class TIMFriendCheckInfo {
    private List<String> users;
    private int checkType;

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }
}
