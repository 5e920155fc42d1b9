// Stand-in for the IM SDK (see IMServer): the relation to one user: 0 none, 1 in my list, 2 I am in theirs, 3 both.
package com.tencent.imsdk.friendship;

public class TIMCheckFriendResult {
    private final String identifier;
    private final int resultType;

    public TIMCheckFriendResult(String identifier, int resultType) {
        this.identifier = identifier;
        this.resultType = resultType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getResultType() {
        return resultType;
    }
}
