// Stand-in for the IM SDK (see IMServer): a friend request to one user.
package com.tencent.imsdk.friendship;

public class TIMFriendRequest {
    private final String identifier;

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
