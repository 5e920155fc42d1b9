/*
 * Exposes the chat SDK and its UI kit to React Native JavaScript as a native module, so the JS
 * side can initialise the kit, log in and out, open chat screens, start calls and manage friends,
 * groups and conversations. Calls that answer once return their result through a Promise. Login
 * and logout results, incoming messages and connection events are pushed to JS through the device
 * event emitter instead, on the channels "timlib-login", "timlib-logout", "addMessageListener" and
 * "IMEventListener". The emitter is assigned only in init, so init must run before any of these
 * events can be delivered.
 */
package com.dorridex.zaiaaa.modules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dorridex.zaiaaa.chat.ChatActivity;
import com.dorridex.zaiaaa.chatutils.GenerateTimUseSig;
import com.dorridex.zaiaaa.chatutils.TxUtil;
import com.dorridex.zaiaaa.helper.CustomAVCallUIController;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimModule extends ReactContextBaseJavaModule {

  /**
   * Set only in init and used by every listener callback and by login and logout to push events to
   * JS.
   */
  private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
  private ReactApplicationContext mContext;

  /**
   * React Native exposes the module to JavaScript under this returned name, not under the class
   * name.
   */
  @Override
  public String getName() {
    return "TIMClient";
  }

  public TimModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  /**
   * Registered with TIMManager in initTuikit and removed by removeMessageListener. Both calls need
   * this same instance, which is why it is kept in a field.
   */
  private TIMMessageListener timMessageListener = new TIMMessageListener() {
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
      // Each incoming message becomes its own "addMessageListener" event. The sender id is
      // reported as convId, so JS treats the message as part of the sender's one-to-one
      // conversation.
      for (TIMMessage message : list) {
        // A message is skipped when its first element is a custom element. Only element 0 is
        // checked, so a message that mixes element kinds is judged by whichever element comes
        // first.
        if (message.getElement(0).getClass() == TIMCustomElem.class)
          continue;

        WritableMap returnObj = Arguments.createMap();
        WritableMap msg = TxUtil.getMessageMap(message);
        returnObj.putMap("newMessage", msg);
        returnObj.putString("convId", message.getSender());
        eventEmitter.emit("addMessageListener", returnObj);
      }

      return true;
    }
  };

  /**
   * Relays kit-level events to JS on the single "IMEventListener" channel, with the event's name
   * in the "event" field. onConnected only defers to the base class and emits nothing.
   */
  private IMEventListener mIMEventListener = new IMEventListener() {

    @Override
    public void onForceOffline() {
      WritableMap map = Arguments.createMap();
      map.putString("event", "onForceOffline");
      eventEmitter.emit("IMEventListener", map);
    }

    @Override
    public void onConnected() {
      super.onConnected();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
      super.onRefreshConversation(conversations);

      WritableMap map = Arguments.createMap();
      map.putString("event", "onRefreshConversation");
      eventEmitter.emit("IMEventListener", map);

    }

    @Override
    public void onUserSigExpired() {
      super.onUserSigExpired();
      WritableMap map = Arguments.createMap();
      map.putString("event", "onUserSigExpired");
      eventEmitter.emit("IMEventListener", map);
    }

  };

  /**
   * Sets up the emitter and the kit listener on the calling thread, then hands the SDK setup to
   * the UI thread of the current activity. There must therefore be a foreground activity when init
   * is called.
   */
  @ReactMethod
  public void init(final int appId) {
    eventEmitter = mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    TUIKit.addIMEventListener(mIMEventListener);

    Activity mActivity = getCurrentActivity();
    mActivity.runOnUiThread(new Runnable() {
        public void run() {
          initTuikit(appId);
        }
    });
  }

  /**
   * Builds the kit configuration from appId, with default custom-face settings and video recording
   * capped at 60. It then initialises the kit. Only after that are the message listener and the
   * call UI controller attached, so neither is in place until this runnable has run.
   */
  private void initTuikit(final int appId) {
    TUIKitConfigs configs = TUIKit.getConfigs();
    configs.setSdkConfig(new TIMSdkConfig(appId));
    configs.setCustomFaceConfig(new CustomFaceConfig());
    GeneralConfig generalConfig = new GeneralConfig();
    generalConfig.setVideoRecordMaxTime(60);
    configs.setGeneralConfig(generalConfig);
    TUIKit.init(mContext, appId, configs);
    TIMManager.getInstance().addMessageListener(timMessageListener);
    CustomAVCallUIController.getInstance().onCreate();
  }

  /**
   * This only detaches the message listener added in initTuikit. The IMEventListener stays
   * registered.
   */
  @ReactMethod
  public void removeMessageListener() {
    TIMManager.getInstance().removeMessageListener(timMessageListener);
  }

  /**
   * Opens ChatActivity for one conversation using the map keys "type", "convId" and "title". Any
   * exception while building or starting the intent is caught and discarded, and nothing is
   * reported back to JS.
   */
  @ReactMethod
  public void rnInvokeChatView(ReadableMap readableMap) {
    int type = readableMap.getInt("type");
    String convId = readableMap.getString("convId");
    String title = readableMap.getString("title");


    try {
      Activity mActivity = getCurrentActivity();
      ChatInfo info = new ChatInfo();
      // Only type 2 selects a group chat. Any other value, such as 1 or 0, opens a one-to-one
      // chat.
      if (type == 2) {
        info.setType(TIMConversationType.Group);
      } else {
        info.setType(TIMConversationType.C2C);
      }
      info.setId(convId);
      info.setChatName(title);
      Intent intent = new Intent(mActivity, ChatActivity.class);
      intent.putExtra("chatInfo", info);
      // NEW_TASK lets startActivity launch the screen even when it is not started from a normal
      // activity flow.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mActivity.startActivity(intent);
    } catch (Exception e) {
    }
  }

  /**
   * Starts a call request on the UI thread. The activity is looked up a second time inside the
   * runnable, so the request uses whichever activity is current when the runnable runs.
   */
  @ReactMethod
  public void call(final String convId, final int callType) {
    Activity mActivity = getCurrentActivity();
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        CustomAVCallUIController.getInstance().createVideoCallRequest(getCurrentActivity(), convId, callType);
      }
    });
  }

  /**
   * Logs in with a user signature generated on the device from rnUserId. The caller's eventId is
   * copied into the "timlib-login" event for both outcomes, so JS can match each reply to its
   * request. Only the error event carries "errorMsg".
   */
  @ReactMethod
  public void login(final String rnUserId, final String eventId) {
    TUIKit.login(rnUserId, GenerateTimUseSig.genTestUserSig(rnUserId), new IUIKitCallBack() {
      @Override
      public void onSuccess(Object data) {
        WritableMap map = Arguments.createMap();
        map.putString("eventId", eventId);
        map.putString("type", "success");
        eventEmitter.emit("timlib-login", map);
      }

      @Override
      public void onError(String module, int errCode, String errMsg) {
        WritableMap map = Arguments.createMap();
        map.putString("eventId", eventId);
        map.putString("type", "error");
        map.putString("errorMsg", errMsg);
        eventEmitter.emit("timlib-login", map);
      }
    });

  }

  /**
   * Mirrors login, reporting both outcomes on "timlib-logout" and echoing eventId so JS can pair
   * the reply with its call.
   */
  @ReactMethod
  public void logout(final String eventId) {
    TIMManager.getInstance().logout(new TIMCallBack() {
      @Override
      public void onError(int i, String s) {
        WritableMap map = Arguments.createMap();
        map.putString("eventId", eventId);
        map.putString("type", "error");
        map.putString("errorMsg", s);
        eventEmitter.emit("timlib-logout", map);
      }

      @Override
      public void onSuccess() {
        WritableMap map = Arguments.createMap();
        map.putString("eventId", eventId);
        map.putString("type", "success");
        eventEmitter.emit("timlib-logout", map);
      }
    });
  }

  /**
   * Adds up unread counts across the local conversation list and skips System conversations. Group
   * unread counts go into both totals. For example, a one-to-one chat with 3 unread and a group
   * with 5 unread gives totalCount 8 and groupCount 5.
   */
  @ReactMethod
  public void getUnReadCount(Promise promise) {
    List<TIMConversation> list = TIMManager.getInstance().getConversationList();
    int totalCount = 0;
    int groupCount = 0;
    for (TIMConversation con : list) {
      if (con.getType() == TIMConversationType.System) {
        continue;
      }

      if (con.getType() == TIMConversationType.Group) {
        groupCount += con.getUnreadMessageNum();
      }

      totalCount += con.getUnreadMessageNum();
    }

    WritableMap returnMap = Arguments.createMap();
    returnMap.putInt("totalCount", totalCount);
    returnMap.putInt("groupCount", groupCount);
    promise.resolve(returnMap);
  }

  /**
   * Only the fields passed as non-null are changed, so null leaves that field as it is. Success
   * and failure both resolve the promise, each with its own fixed text, so JS has to check the
   * returned string because the promise never rejects.
   */
  @ReactMethod
  public void updateProfile(final String nick, final String avatar, final Promise promise) {
    HashMap<String, Object> profileNickAndImage = new HashMap<>();

    if (nick != null) {
      profileNickAndImage.put("Tag_Profile_IM_Nick", nick);
    }

    if (avatar != null) {
      profileNickAndImage.put("Tag_Profile_IM_Image", avatar);
    }

    TIMFriendshipManager.getInstance().modifySelfProfile(profileNickAndImage, new TIMCallBack() {
      @Override
      public void onError(int i, String s) {
        promise.resolve("修改用户资料失败");
      }

      @Override
      public void onSuccess() {
        promise.resolve("修改用户资料成功");
      }
    });
  }

  /**
   * Sends a friend request for userId. SDK errors reject with the numeric code as a string. On
   * success the result code, info and identifier are returned as they come.
   */
  @ReactMethod
  public void addFriend(String userId, final Promise promise) {
    TIMFriendRequest timFriendRequest = new TIMFriendRequest(userId);
    TIMFriendshipManager.getInstance().addFriend(timFriendRequest, new TIMValueCallBack<TIMFriendResult>() {
      @Override
      public void onError(int i, String s) {
        promise.reject(String.valueOf(i), s);
      }

      @Override
      public void onSuccess(TIMFriendResult timFriendResult) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("result_code", timFriendResult.getResultCode());
        writableMap.putString("result_info", timFriendResult.getResultInfo());
        writableMap.putString("id", timFriendResult.getIdentifier());
        promise.resolve(writableMap);
      }
    });
  }

  /**
   * Checks the relationship for a single user by wrapping userId in a one-element list. Only the
   * first result is read.
   */
  @ReactMethod
  public void checkFriend(String userId, final Promise promise) {
    TIMFriendCheckInfo timFriendCheckInfo = new TIMFriendCheckInfo();

    List<String> userIds = new ArrayList<>();
    userIds.add(userId);
    timFriendCheckInfo.setUsers(userIds);

    timFriendCheckInfo.setCheckType(2);

    // 判断是否是好友的回调
    TIMValueCallBack<List<TIMCheckFriendResult>> callBack = new TIMValueCallBack<List<TIMCheckFriendResult>>() {
      @Override
      public void onError(int i, String s) {
        promise.reject(String.valueOf(i), s);
      }

      @Override
      public void onSuccess(List<TIMCheckFriendResult> results) {
        if (results.size() > 0) {
          TIMCheckFriendResult checkResult = results.get(0);
          WritableMap writableMap = Arguments.createMap();
          int resultType = checkResult.getResultType();

          // 0 means no friend relation
          if(resultType == 0) {
            writableMap.putBoolean("isFriend", false);
          } else {
            writableMap.putBoolean("isFriend", true);
          }

          promise.resolve(writableMap);
        }
      }
    };

    //调用判断好友方法
    TIMFriendshipManager.getInstance().checkFriends(timFriendCheckInfo, callBack);
  }

  /**
   * Applies to join groupId with message as the request text. Success resolves with {result:
   * "success"}, and an error rejects with the SDK code turned into a string.
   */
  @ReactMethod
  public void joinGroup(String groupId, String message, final Promise promise) {
    TIMGroupManager.getInstance().applyJoinGroup(groupId, message, new TIMCallBack() {
      @Override
      public void onError(int i, String s) {
        promise.reject(String.valueOf(i), s);
      }

      @Override
      public void onSuccess() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result", "success");
        promise.resolve(writableMap);
      }
    });
  }

  /**
   * Lists every non-System conversation with its type (converted to an int by TxUtil), unread
   * count, id and last message. It adds userProfile for one-to-one chats and groupInfo for groups,
   * but only when TxUtil returns a non-null map. Profiles and group info are read synchronously
   * through TxUtil rather than fetched.
   */
  @ReactMethod
  public void getConversationList(Promise promise) {
    List<TIMConversation> list = TIMManager.getInstance().getConversationList();
    WritableArray array = Arguments.createArray();
    for (TIMConversation con : list) {
      if(con.getType() == TIMConversationType.System) {
        continue;
      }
      
      WritableMap conversationMap = Arguments.createMap();

      TIMMessage msg = con.getLastMsg();
      String convId = con.getPeer();
      conversationMap.putInt("convType", TxUtil.convertTypeValue(con.getType()));
      conversationMap.putInt("unreadCount", (int) con.getUnreadMessageNum());
      conversationMap.putString("convId", convId);
      conversationMap.putMap("lastMsg", TxUtil.getMessageMap(msg));

      // 获取单聊信息
      if (con.getType() == TIMConversationType.C2C) {
        WritableMap userProfile = TxUtil.getUserProfileMap(convId);
        if (userProfile != null)
          conversationMap.putMap("userProfile", userProfile);
      }

      // 获取群聊信息
      if (con.getType() == TIMConversationType.Group) {
        WritableMap groupInfo = TxUtil.getGroupInfoMap(convId);
        if (groupInfo != null)
          conversationMap.putMap("groupInfo", groupInfo);
      }
      array.pushMap(conversationMap);
    }
    promise.resolve(array);
  }

  /**
   * Returns only one-to-one conversations, in the same shape as getConversationList. Unlike that
   * method, it leaves out entries that have no last message or no peer id.
   */
  @ReactMethod
  public void getChatList(Promise promise) {
    List<TIMConversation> list = TIMManager.getInstance().getConversationList();
    WritableArray array = Arguments.createArray();
    for (TIMConversation con : list) {
      if (con.getType() == TIMConversationType.C2C) {
        WritableMap conversationMap = Arguments.createMap();

        TIMMessage msg = con.getLastMsg();
        String convId = con.getPeer();
        if (msg == null || convId == null)
          continue;

        conversationMap.putInt("convType", TxUtil.convertTypeValue(con.getType()));
        conversationMap.putInt("unreadCount", (int) con.getUnreadMessageNum());
        conversationMap.putString("convId", convId);
        conversationMap.putMap("lastMsg", TxUtil.getMessageMap(msg));

        WritableMap userProfile = TxUtil.getUserProfileMap(convId);
        if (userProfile != null)
          conversationMap.putMap("userProfile", userProfile);
        array.pushMap(conversationMap);
      }
    }

    promise.resolve(array);
  }

  /**
   * Returns only group conversations with groupInfo attached. Unlike getChatList, it does no null
   * check on the last message or peer.
   */
  @ReactMethod
  public void getGroupChatList(Promise promise) {
    List<TIMConversation> list = TIMManager.getInstance().getConversationList();
    WritableArray array = Arguments.createArray();
    for (TIMConversation con : list) {
      if (con.getType() == TIMConversationType.Group) {
        WritableMap conversationMap = Arguments.createMap();

        TIMMessage msg = con.getLastMsg();
        String convId = con.getPeer();

        conversationMap.putInt("convType", TxUtil.convertTypeValue(con.getType()));
        conversationMap.putInt("unreadCount", (int) con.getUnreadMessageNum());
        conversationMap.putString("convId", convId);
        conversationMap.putMap("lastMsg", TxUtil.getMessageMap(msg));

        WritableMap groupInfo = TxUtil.getGroupInfoMap(convId);
        if (groupInfo != null)
          conversationMap.putMap("groupInfo", groupInfo);

        array.pushMap(conversationMap);
      }
    }

    promise.resolve(array);
  }

  /**
   * Gets the joined groups from the SDK asynchronously and maps each one to id, name, type, face
   * URL and unread count. Because the base info carries no message, the last message comes from
   * the group's local conversation.
   */
  @ReactMethod
  public void getGroupList(final Promise promise) {
    // 群组列表
    TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
      @Override
      public void onError(int errCode, String errMsg) {
        promise.reject(String.valueOf(errCode), errMsg);
      }

      @Override
      public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
        WritableArray array = Arguments.createArray();

        for (TIMGroupBaseInfo info : timGroupBaseInfos) {
          WritableMap map = Arguments.createMap();
          String groupId = info.getGroupId();
          String groupName = info.getGroupName();
          String type = info.getGroupType();
          String faceUrl = info.getFaceUrl();
          int unReadMessageNum = info.getUnReadMessageNum();
          TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
          TIMMessage lastMessage = conversation.getLastMsg();

          map.putString("groupId", groupId);
          map.putString("groupName", groupName);
          map.putString("groupType", type);
          map.putString("faceUrl", faceUrl);
          map.putInt("unReadNum", unReadMessageNum);
          map.putMap("lastMsg", TxUtil.getMessageMap(lastMessage));

          array.pushMap(map);
        }

        promise.resolve(array);
      }
    });
  }

  /**
   * Converts the JS array of group ids and requests their details. Only the first result is turned
   * into a map, so passing several ids still resolves with one group.
   */
  @ReactMethod
  public void getGroupInfo(ReadableArray rnGroupIds, final Promise promise) {
    ArrayList convIdsArr = rnGroupIds.toArrayList();

    TIMGroupManager.getInstance().getGroupInfo(convIdsArr, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
      @Override
      public void onError(int errCode, String msg) {
        promise.reject(String.valueOf(errCode), msg);
      }

      @Override
      public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
        // When the first entry is null, the promise is neither resolved nor rejected.
        TIMGroupDetailInfoResult info = timGroupDetailInfoResults.get(0);

        if (info != null) {
          WritableMap map = Arguments.createMap();

          String groupName = info.getGroupName();
          String faceUrl = info.getFaceUrl();
          String groupId = info.getGroupId();

          map.putString("groupName", groupName);
          map.putString("faceUrl", faceUrl);
          map.putString("groupId", groupId);

          promise.resolve(map);
        }
      }
    });
  }

  /**
   * The boolean argument passed with the ids selects the SDK's profile fetch mode. Only the first
   * profile is returned, as name, avatar and id.
   */
  @ReactMethod
  public void getUsersProfile(ReadableArray user_id_list, final Promise promise) {
    ArrayList ids = user_id_list.toArrayList();

    TIMFriendshipManager.getInstance().getUsersProfile(ids, true, new TIMValueCallBack<List<TIMUserProfile>>() {
      @Override
      public void onError(int errCode, String msg) {
        promise.reject(String.valueOf(errCode), msg);
      }

      @Override
      public void onSuccess(List<TIMUserProfile> timUserProfiles) {
        // When the first entry is null, the promise is neither resolved nor rejected.
        TIMUserProfile profile = timUserProfiles.get(0);

        if (profile != null) {
          WritableMap map = Arguments.createMap();

          map.putString("name", profile.getNickName());
          map.putString("avatar", profile.getFaceUrl());
          map.putString("id", profile.getIdentifier());

          promise.resolve(map);
        }
      }
    });
  }

  /**
   * Sets the group name card of userId in groupId to the given name.
   */
  @ReactMethod
  public void modifyMemberInfo(ReadableMap config, final Promise promise) {
    String userId = config.getString("userId");
    String groupId = config.getString("groupId");
    String name = config.getString("name");

    TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId, userId);
    param.setNameCard(name);

    TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
      @Override
      public void onError(int i, String s) {
        // The rejection carries only the fixed "error" text, and the SDK code and message are
        // dropped.
        promise.reject("error");
      }

      @Override
      public void onSuccess() {
        promise.resolve("success");
      }
    });
  }

  /**
   * Converts the JS int type back to a conversation type with TxUtil and deletes it synchronously.
   * The promise resolves with the SDK's return value directly, so failure shows up in that value
   * and never as a rejection.
   */
  @ReactMethod
  public void deleteConversation(ReadableMap userInfo, final Promise promise) {
    int convType = userInfo.getInt("type");
    String convId = userInfo.getString("convId");
    promise.resolve(TIMManager.getInstance().deleteConversation(TxUtil.convertIntToType(convType), convId));
  }

}
