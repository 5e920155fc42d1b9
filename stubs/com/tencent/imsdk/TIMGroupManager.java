// Stand-in for the IM SDK (see IMServer): groups of the logged-in user.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager sInstance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return sInstance;
    }

    public static class ModifyMemberInfoParam {
        private final String groupId;
        private final String identifier;
        private String nameCard;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public void setNameCard(String nameCard) {
            this.nameCard = nameCard;
        }
    }

    /** Groups here let anyone join: the application is granted at once. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        try {
            // reason is dropped. The join succeeds whenever IMServer accepts it, whereas in the
            // SDK a group whose join option needs approval sends reason to its admins and the join
            // waits for their answer.
            IMServer.getInstance().join(TIMManager.getInstance().getLoginUser(), groupId);
            callBack.onSuccess();
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        try {
            List<TIMGroupBaseInfo> list = new ArrayList<>();
            for (IMServer.Group group : IMServer.getInstance().groupsOf(TIMManager.getInstance().getLoginUser())) {
                long unread = TIMManager.getInstance().getConversation(TIMConversationType.Group, group.id).getUnreadMessageNum();
                list.add(new TIMGroupBaseInfo(group.id, group.name, group.type, group.faceUrl, (int) unread));
            }
            callBack.onSuccess(list);
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        try {
            List<TIMGroupDetailInfoResult> list = new ArrayList<>();
            for (String id : groupIds) {
                IMServer.Group group = IMServer.getInstance().group(id);
                list.add(new TIMGroupDetailInfoResult(group.id, group.name, group.faceUrl));
            }
            callBack.onSuccess(list);
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    /** The details known for groupId, or null. */
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        try {
            IMServer.Group group = IMServer.getInstance().group(groupId);
            return new TIMGroupDetailInfo(group.id, group.name, group.faceUrl);
        } catch (IMServer.Failure failure) {
            return null;
        }
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack callBack) {
        try {
            IMServer.getInstance().setNameCard(param.groupId, param.identifier, param.nameCard);
            callBack.onSuccess();
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }
}
