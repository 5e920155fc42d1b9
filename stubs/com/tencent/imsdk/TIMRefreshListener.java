// Stand-in for the IM SDK (see IMServer): told when the logged-in user's conversations change.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefreshConversation(List<TIMConversation> conversations);
}
