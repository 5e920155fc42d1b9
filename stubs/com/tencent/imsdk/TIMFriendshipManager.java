// Stand-in for the IM SDK (see IMServer): profiles and friendships of the logged-in user.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager sInstance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return sInstance;
    }

    private static String self() {
        return TIMManager.getInstance().getLoginUser();
    }

    /** Keys Tag_Profile_IM_Nick and Tag_Profile_IM_Image. */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callBack) {
        try {
            TIMUserProfile me = IMServer.getInstance().user(self());
            if (profile.containsKey("Tag_Profile_IM_Nick")) {
                me.nickName = (String) profile.get("Tag_Profile_IM_Nick");
            }
            if (profile.containsKey("Tag_Profile_IM_Image")) {
                me.faceUrl = (String) profile.get("Tag_Profile_IM_Image");
            }
            callBack.onSuccess();
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> callBack) {
        try {
            IMServer.getInstance().addFriend(self(), request.getIdentifier());
            callBack.onSuccess(new TIMFriendResult(request.getIdentifier(), 0, "OK"));
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    public void checkFriends(TIMFriendCheckInfo checkInfo, TIMValueCallBack<List<TIMCheckFriendResult>> callBack) {
        try {
            List<TIMCheckFriendResult> results = new ArrayList<>();
            for (String user : checkInfo.getUsers()) {
                results.add(new TIMCheckFriendResult(user,
                        IMServer.getInstance().relation(self(), user, checkInfo.getCheckType())));
            }
            callBack.onSuccess(results);
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    /**
     * forceUpdate is ignored and every profile is read straight from IMServer; in the SDK, this
     * flag chooses between the locally cached profile and a fresh server fetch.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        try {
            List<TIMUserProfile> profiles = new ArrayList<>();
            for (String id : identifiers) {
                profiles.add(IMServer.getInstance().user(id));
            }
            callBack.onSuccess(profiles);
        } catch (IMServer.Failure failure) {
            callBack.onError(failure.code, failure.getMessage());
        }
    }

    /** The profile known for identifier, or null. */
    public TIMUserProfile queryUserProfile(String identifier) {
        try {
            return IMServer.getInstance().user(identifier);
        } catch (IMServer.Failure failure) {
            return null;
        }
    }
}
