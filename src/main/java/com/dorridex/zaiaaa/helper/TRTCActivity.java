/*
 * Runs the screen for a one-to-one voice or video call, using Tencent TRTC for media and the
 * Tencent IM SDK for the caller's profile. onCreate reads the room id, the screen state (Type) and
 * the call kind (CallType) from the intent, and builds the room-entry parameters from the IM login
 * user and a generated signature. It then shows the panel for that state and checks permissions,
 * which leads to enterRoom unless the screen is still an incoming invitation. Button taps send the
 * call outcome through CustomAVCallUIController, and finishVideoCall then tears down media and the
 * room. mType is shared by showLayout, enterRoom and onBackPressed, and the static instance()
 * exposes the current screen.
 */
package com.dorridex.zaiaaa.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.chatutils.DemoLog;
import com.dorridex.zaiaaa.chatutils.GenerateTimUseSig;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音视频互动直播的视频通话效果，UI效果和IM的结合，显示本地的画面
 */
public class TRTCActivity extends Activity implements View.OnClickListener {

    private static final String TAG = TRTCActivity.class.getSimpleName();

    /**
     * Intent extra key for the TRTC room number; onCreate falls back to room 0 when the extra is
     * absent.
     */
    public static final String KEY_ROOM_ID = "room_id";

    // SDKAppID
    private static final int SDK_APP_ID = 0;

    private TRTCCloud mTRTCCloud;                     // SDK 核心类
    private TRTCCloudDef.TRTCParams mTRTCParams;      // 进房参数
    private TXCloudVideoView mRemoteVideoView;   // 远端画面渲染控件

    private TXCloudVideoView mSubVideoView;      // 本地画面渲染控件
    private RelativeLayout rl_big_samll_head;
    private TextView tv_waring;
    private ImageView iv_video_big_head;
    private ImageView iv_video_small_head;
    /**
     * After the caller's profile loads, it shows the caller's nickname rather than a timer.
     */
    public TextView tv_yuyin_timer;


    private RelativeLayout rl_video_conversation;//视频播放时候，公用的topview
    private ImageView iv_switch_camera;
    private LinearLayout ll_bootom_call;//拨打的时候
    private LinearLayout ll_bottom_invitation;
    private LinearLayout ll_video_yes;
    private LinearLayout ll_video_no;
    private LinearLayout ll_bootom_conversation;//通话中的交互界面
    private LinearLayout ll_hangup;
    private LinearLayout ll_no_voice;
    private LinearLayout ll_big_voice;
    private ImageView iv_no_voice;
    private ImageView iv_big_voice;


    private String mHostId = "";
    private String mUserId = "";
    /**
     * Filled from the fetched profile's face URL and loaded into both head images by
     * showBigSmallHead.
     */
    private String mHeadUrl = "";
    private String mUserName = "";

    /**
     * Screen state read by showLayout, enterRoom and onBackPressed: 1 dialing out, 2 invitation
     * received, 3 in conversation. showLayout ignores any other value, so the inflated layout
     * stays as is.
     */
    private int mType;
    private int mCallType;//视频通话：0  语音通话：1

    /**
     * mMicEnable tracks whether local audio is unmuted, and mSpeaker whether sound goes to the
     * loudspeaker; both start true and flip on each tap.
     */
    private boolean mMicEnable = true;
    private boolean mSpeaker = true;
    private int mCallId;

    private boolean mIsCameraFront = true;

    private Handler mHandler = new Handler();
    private long currentSecond = 0L;


    /**
     * onCreate assigns this, so it holds the most recently created call screen. onDestroy clears
     * it when that screen is the one destroyed.
     */
    private static TRTCActivity instance = null;

    /**
     * Returns null before any screen is created and after the current one is destroyed, so callers
     * must check for null.
     */
    public static TRTCActivity instance() {
        return instance;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before the layout is inflated, so instance() already returns this screen while
        // onCreate is still running.
        DemoLog.i(TAG, "onCreate");
        instance = this;
        // 这句很关键，注意是调用父类的方法
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, because window features cannot be
        // requested once content has been added.
        super.onCreate(savedInstanceState);

        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 加载布局文件
        setContentView(R.layout.trtc_activity);

        // 获取界面上的视频渲染控件
        mRemoteVideoView = findViewById(R.id.local_video_preview);
        mSubVideoView = findViewById(R.id.sub_video);
        rl_big_samll_head = findViewById(R.id.rl_big_samll_head);
        tv_waring = findViewById(R.id.tv_waring);
        iv_video_big_head = findViewById(R.id.iv_video_big_head);
        iv_video_small_head = findViewById(R.id.iv_video_small_head);
        tv_yuyin_timer = findViewById(R.id.tv_yuyin_timer);
        rl_video_conversation = findViewById(R.id.rl_video_conversation);
        iv_switch_camera = findViewById(R.id.iv_switch_camera);
        ll_bootom_call = findViewById(R.id.ll_bootom_call);
        ll_bottom_invitation = findViewById(R.id.ll_bottom_invitation);

        ll_video_yes = findViewById(R.id.ll_video_yes);
        ll_video_no = findViewById(R.id.ll_video_no);
        ll_bootom_conversation = findViewById(R.id.ll_bootom_conversation);
        ll_hangup = findViewById(R.id.ll_hangup);
        ll_no_voice = findViewById(R.id.ll_no_voice);
        ll_big_voice = findViewById(R.id.ll_big_voice);
        iv_no_voice = findViewById(R.id.iv_no_voice);
        iv_big_voice = findViewById(R.id.iv_big_voice);

        // Must come after every findViewById above, because it attaches listeners to those views.
        initListener();

        // 获取需要进入的房间号和用户 id
        int roomId = getIntent().getIntExtra(KEY_ROOM_ID, 0);
        // Both extras default to 0 when missing, which means no known screen state and a video
        // call.
        mType = getIntent().getIntExtra("Type", 0);
        mCallType = getIntent().getIntExtra("CallType", 0);
        // The profile fetch is asynchronous; its callback later fills in the name and head images,
        // independently of entering the room.
        getCallerProfile(getIntent().getStringExtra("callId"));
        DemoLog.i(TAG, "enter room id: " + roomId);
        // The IM login id doubles as the TRTC user id, and its signature is generated locally by
        // GenerateTimUseSig.
        String userId = TIMManager.getInstance().getLoginUser();
        String userSig = GenerateTimUseSig.genTestUserSig(userId);

        // 构造 TRTC SDK 进房所需的参数
        mTRTCParams = new TRTCCloudDef.TRTCParams(SDK_APP_ID, userId, userSig, roomId, "", "");
        // The SDK's shared object; onDestroy detaches this screen's listener from it.
        mTRTCCloud = TRTCCloud.sharedInstance(this);

        // The panel is shown before the permission check, so it is already visible behind any
        // system permission prompt.
        showLayout(mType);
        // Reaches enterRoom directly when permissions are already held, otherwise through
        // onRequestPermissionsResult.
        checkPermission();
    }

    private void getCallerProfile(String identifier) {

        // Wraps the single caller id into a one-element list, the form getUsersProfile takes.
        List<String> list = Arrays.asList(identifier);
        TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            // Failures are ignored, so the screen keeps its layout text and shows no head images.
            @Override
            public void onError(int code, String s) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Only the first profile is read, because exactly one id was requested.
                TIMUserProfile userProfile = timUserProfiles.get(0);
                if (userProfile != null) {
                    String title = userProfile.getNickName();
                    mHeadUrl = userProfile.getFaceUrl();
                    tv_yuyin_timer.setText(title);
                    showBigSmallHead();
                }
            }
        });
    }

    /**
     * Seven controls share this activity as their click handler; onClick tells them apart by view
     * id.
     */
    private void initListener() {
        ll_bootom_call.setOnClickListener(this);
        ll_video_yes.setOnClickListener(this);
        ll_video_no.setOnClickListener(this);
        ll_hangup.setOnClickListener(this);
        ll_no_voice.setOnClickListener(this);
        ll_big_voice.setOnClickListener(this);
        iv_switch_camera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch that ends the call first signals the outcome through
        // CustomAVCallUIController and then tears down locally with finishVideoCall.
        switch (v.getId()) {
            case R.id.ll_bootom_call://点击取消拨号
                CustomAVCallUIController.getInstance().cancel();
                finishVideoCall();
                break;
            case R.id.ll_video_yes://点击接听通话
                CustomAVCallUIController.getInstance().acceptCall();
                // Setting state 3 before enterRoom lets it pass the guard that blocks state 2.
                mType = 3;
                showLayout(mType);
                enterRoom();
                break;
            case R.id.ll_video_no://点击拒绝通话
                CustomAVCallUIController.getInstance().reject();
                finishVideoCall();
                break;
            case R.id.ll_hangup://点击挂断通话
                CustomAVCallUIController.getInstance().hangup();
                finishVideoCall();
                break;
            case R.id.ll_no_voice:
                changeMic();
                break;
            case R.id.ll_big_voice:
                changeSpeaker();
                break;
            case R.id.iv_switch_camera://切换摄像头
                switchCamera();
                break;
        }
    }

    private void changeMic() {
        // Mutes when the mic is currently on, then flips the flag; the icon is mute_f while the
        // mic is on and mute while muted.
        if (mMicEnable) {
            mTRTCCloud.muteLocalAudio(true);
        } else {
            mTRTCCloud.muteLocalAudio(false);
        }
        mMicEnable = !mMicEnable;
        iv_no_voice.setImageResource(mMicEnable ? R.drawable.mute_f : R.drawable.mute);

    }

    private void changeSpeaker() {
        // The first tap switches the sound to the earpiece, because mSpeaker starts true.
        if (mSpeaker) {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        } else {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        }
        mSpeaker = !mSpeaker;
        // hands_free_f is shown while sound goes to the loudspeaker, and hands_free while it goes
        // to the earpiece.
        iv_big_voice.setImageResource(mSpeaker ? R.drawable.hands_free_f : R.drawable.hands_free);
    }

    private void switchCamera() {
        // Toggles the SDK's capture camera; nothing here records which camera is active.
        mTRTCCloud.switchCamera();
    }

    /**
     * The listener is set before enterRoom so that room callbacks reach mTRTCCloudListener. Local
     * preview starts only for video calls (mCallType 0). It renders into mSubVideoView, and remote
     * video goes to mRemoteVideoView.
     */
    private void enterRoom() {
        // The invitation screen enters only once the call is accepted (mType 3).
        if (mType == 2) {
            return;
        }
        // 设置 TRTC SDK 事件监听
        mTRTCCloud.setListener(mTRTCCloudListener);
        // Audio capture starts for both kinds of call, while the preview below is video-only.
        mTRTCCloud.startLocalAudio();
        // 开启本地视频的预览
        if (mCallType == 0) {
            mTRTCCloud.startLocalPreview(true, mSubVideoView);
        }
        // 进行进房操作
        mTRTCCloud.enterRoom(mTRTCParams, 0);
    }

    @Override
    public void onBackPressed() {
        // Activity's default back handling finishes the screen first. mType then picks cancel (1),
        // reject (2) or hang-up (3) before teardown, and any other state gets only the default
        // handling.
        super.onBackPressed();
        DemoLog.i(TAG, "onBackPressed");
        if (mType == 1) {
            //取消通话
            CustomAVCallUIController.getInstance().cancel();
            finishVideoCall();
        } else if (mType == 2) {
            //拒绝通话
            CustomAVCallUIController.getInstance().reject();
            finishVideoCall();
        } else if (mType == 3) {
            //挂断通话
            CustomAVCallUIController.getInstance().hangup();
            finishVideoCall();
        }
    }

    /**
     * Stops remote rendering, the local preview and the mic, leaves the room, then finishes the
     * activity; onDestroy detaches the listener afterwards.
     */
    public void finishVideoCall() {
        mTRTCCloud.stopAllRemoteView();
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
        finish();
    }

    public void onConnect() {
        // Moves to the in-call state and enters the room, the same steps as accepting with
        // ll_video_yes.
        mType = 3;
        showLayout(mType);
        enterRoom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current screen clears the static reference and the shared SDK listener. An
        // older screen destroyed late would otherwise detach the listener of a newer one, since
        // sharedInstance returns the same object to both.
        if (instance == this) {
            instance = null;
            mTRTCCloud.setListener(null);
        }
    }

    public void showLayout(int type) {
        // Every known state starts from showDefault, which hides all five panels, so exactly one
        // bottom panel ends up visible.
        switch (type) {
            case 1://拨号
                showDefault();
                ll_bootom_call.setVisibility(View.VISIBLE);
                // For example, mCallType 0 shows the video invitation text, and any other value
                // shows the voice text.
                tv_waring.setText(mCallType ==0? "正在邀请对方视频通话...":"正在邀请对方语音通话...");
                break;
            case 2://对方邀请你
                showDefault();
                ll_bottom_invitation.setVisibility(View.VISIBLE);
                // The text is mUserName followed by the video or voice invitation phrase.
                tv_waring.setText(mUserName + (mCallType ==0?"邀请你加入视频通话":"邀请你加入语音通话"));
                break;
            case 3://正在通话
                showDefault();
                ll_bootom_conversation.setVisibility(View.VISIBLE);
                // A video call shows the shared top bar with the camera switch; a voice call shows
                // the head images with the in-call text.
                if(mCallType ==0){
                    rl_video_conversation.setVisibility(View.VISIBLE);
                }else{
                    rl_big_samll_head.setVisibility(View.VISIBLE);
                    tv_waring.setText("通话中");
                }

                break;
        }
    }

    //显示大小窗口
    private void showBigSmallHead() {
        rl_big_samll_head.setVisibility(View.VISIBLE);
        // The same URL is loaded into both head views, each center-cropped.
        Glide.with(this).load(mHeadUrl).centerCrop().into(iv_video_small_head);
        Glide.with(this).load(mHeadUrl).centerCrop().into(iv_video_big_head);
    }

    public void showDefault() {
        rl_big_samll_head.setVisibility(View.GONE);
        rl_video_conversation.setVisibility(View.GONE);
        ll_bootom_call.setVisibility(View.GONE);
        ll_bottom_invitation.setVisibility(View.GONE);
        ll_bootom_conversation.setVisibility(View.GONE);
    }

    /**
     * 应用申请的权限需要一个个进行判断，若无权限，需要主动发起申请
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Rebuilt on every video check and used only to decide whether to ask; the request itself
     * always asks for both permissions.
     */
    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;
    /**
     * onRequestPermissionsResult does not branch on request code, so the audio request (200) and
     * the video request (100) take the same path.
     */
    private final int mRequestAudioCode = 200;

    private void checkPermission() {
        // A voice call checks only RECORD_AUDIO, permissions[1]; the camera is never requested for
        // it.
        if (mCallType == 1) {//语音通话
            if (ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                enterRoom();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permissions[1]}, mRequestAudioCode);

            }
        } else {//视频通话
            mPermissionList.clear();
            // Example: camera granted and mic denied leaves a list of one entry, so size 1 > 0
            // triggers a request for both permissions.
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, permissions, mRequestCode);
            } else {
                //权限已通过
                enterRoom();
            }
        }
    }

    /**
     * The settings URI below is built from this literal rather than from getPackageName().
     */
    String mPackName = "com.dorridex.zaiaaa";

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is scanned, so a single denial among several grants still sets this flag.
        boolean hasPermissionDismiss = false;//有权限没有通过
        for (int i = 0; i < grantResults.length; i++) {
            // Any single denial shows the dialog. An empty result array leaves the flag false and
            // enters the room.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                hasPermissionDismiss = true;
            }
        }
        //如果有权限没有被允许
        if (hasPermissionDismiss) {
            showPermissionDialog();
        } else {
            enterRoom();
        }

    }

    /**
     * Built once on first need and reused on later denials.
     */
    AlertDialog mPermissionDialog;

    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，是否确定授予权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog is closed before the settings page opens, so it is not
                            // left showing when the user returns.
                            cancelPermissionDialog();

                            // Example URI: "package:com.dorridex.zaiaaa", which opens this app's
                            // system settings page.
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling only closes the dialog; the room is not entered and the
                            // call screen stays open.
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    //关闭dialog
    private void cancelPermissionDialog() {
        // Relies on mPermissionDialog already existing, which holds because only that dialog's own
        // buttons call this.
        mPermissionDialog.cancel();
    }

    /**
     * Set on the SDK just before entering the room, and detached in onDestroy.
     */
    private TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            DemoLog.i(TAG, "onError " + errCode + " " + errMsg);
            // Errors only produce a long toast with the message and code; the call is neither
            // ended nor retried.
            Toast.makeText(getApplicationContext(), "通话异常: " + errMsg + "[" + errCode + "]", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            DemoLog.i(TAG, "onExitRoom " + reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            DemoLog.i(TAG, "onRemoteUserEnterRoom " + userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            DemoLog.i(TAG, "onRemoteUserLeaveRoom " + userId + " " + reason);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            DemoLog.i(TAG, "onFirstVideoFrame " + userId + " " + streamType + " " + width + " " + height);
            super.onFirstVideoFrame(userId, streamType, width, height);
            String loginUser = TIMManager.getInstance().getLoginUser();
            // Only frames from a user other than the login user resize the view.
            if (!TextUtils.equals(userId, loginUser)) {
                DemoLog.i(TAG, "onFirstVideoFrame 本地端宽高" + width + " " + height);

                ViewGroup.LayoutParams layoutParams = mSubVideoView.getLayoutParams();
                layoutParams.width = 480;
                // Width is fixed at 480 and height keeps the frame's aspect ratio using integer
                // division; 640x360 gives 480x270, and 360x640 gives 480x853.
                layoutParams.height = 480 * height / width;
                mSubVideoView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            super.onUserVideoAvailable(userId, available);
            DemoLog.i(TAG, "onUserVideoAvailable " + userId + " " + available);
            // When video becomes unavailable the event is only logged; remote rendering stops in
            // finishVideoCall through stopAllRemoteView.
            if (available) {
                // FILL mode scales the remote stream to cover mRemoteVideoView, cropping edges if
                // the aspect ratios differ.
                mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                mTRTCCloud.startRemoteView(userId, mRemoteVideoView);
            }
        }
    };
}
