/*
 * Builds the chat screen for the ChatInfo in the fragment arguments on top of the TUIKit
 * ChatLayout. It styles the title bar, adds a call sheet for one-to-one chats, and swaps the
 * built-in input actions for camera, gallery and file actions. Each action runs through
 * checkPermission first. Results come back by one of three paths: the static CameraActivity
 * callback, onActivityResult for the file picker and gallery, or a retry from
 * onRequestPermissionsResult. Every path that sends builds a MessageInfo, sends it through
 * mChatLayout and then hides the soft keyboard. Setup runs in onCreateView and again in onResume.
 */
package com.dorridex.zaiaaa.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.chatutils.DemoLog;
import com.dorridex.zaiaaa.helper.ChatLayoutHelper;
import com.dorridex.zaiaaa.helper.CustomAVCallUIController;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.syanpicker.GlideEngine;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class ChatFragment extends Fragment {
    private static final String TAG = "------ChatFragment--";
    /**
     * Request code for the system file picker; onActivityResult matches it to send a file message.
     */
    public static final int REQUEST_CODE_FILE = 1011;
    public static final int REQUEST_CODE_PHOTO = 1012;
    /**
     * These flags are passed to checkPermission and double as permission request codes, so
     * onRequestPermissionsResult knows which action asked.
     */
    protected static final int CAPTURE = 1;
    protected static final int SEND_LOCATION = 2;
    protected static final int VIDEO_RECORD = 3;
    protected static final int SEND_PHOTO = 4;
    protected static final int SEND_FILE = 5;

    private View mBaseView;
    private TitleBarLayout mTitleBar;

    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null here; ChatActivity supplies it. Returning null leaves
        // the fragment with no view and mChatLayout null.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if(mChatInfo == null){
            return null;
        }
        Log.d(TAG, "onCreateView");
        Log.d(TAG, mChatInfo.toString());
        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        new ChatLayoutHelper(getActivity()).customizeChatLayout(mChatLayout);

        return mBaseView;
    }

    /**
     * Reads mChatLayout from mBaseView, so it needs onCreateView to have inflated the view first.
     * It stops early if the layout id is not found.
     */
    private void initView() {
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        if(mChatLayout == null){
            return;
        }
        mChatLayout.initDefault();
        Log.d(TAG, "initDefault");
        mChatLayout.setChatInfo(mChatInfo);
        mTitleBar = mChatLayout.getTitleBar();
        mTitleBar.setLeftIcon(R.drawable.back);
        // LinearLayout.LayoutParams takes pixels, so the icon is 40x40 px whatever the screen
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);
        mTitleBar.getLeftIcon().setLayoutParams(params);
        mTitleBar.setBackgroundColor(Color.WHITE);

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Only one-to-one chats get the phone icon that opens the call sheet. Other chats clear
        // the right group and get a listener that does nothing, so a tap there has no effect.
        if(mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.setRightIcon(R.drawable.phone);
            LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(40, 40);
            mTitleBar.getRightIcon().setLayoutParams(paras);
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSheet();
                }
            });
        }else {
            mTitleBar.getRightGroup().removeAllViews();
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }
            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (null == messageInfo) {
                    return;
                }

            }
        });

        mTitleBar.setTitle(mChatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        addMoreActions();
    }
    private void addMoreActions() {
        InputLayout inputLayout = mChatLayout.getInputLayout();
        // Turns off the four built-in actions so that the custom ones added below take their place
        // in the input panel.
        inputLayout.disableCaptureAction(true);
        inputLayout.disableSendFileAction(true);
        inputLayout.disableSendPhotoAction(true);
        inputLayout.disableVideoRecordAction(true);

        // The camera click checks permissions here, and startCapture checks them again itself,
        // because startCapture is also called again from onRequestPermissionsResult.
        InputMoreActionUnit cameraAction = new InputMoreActionUnit();
        cameraAction.setIconResId(R.drawable.camera);
        cameraAction.setTitleId(R.string.capture);
        cameraAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission(CAPTURE)) {
                    return;
                }
                startCapture();
            }
        });
        inputLayout.addAction(cameraAction);

        InputMoreActionUnit photoAction = new InputMoreActionUnit();
        photoAction.setIconResId(R.drawable.photo);
        photoAction.setTitleId(R.string.photo_video);
        photoAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendPhotoVideo();
            }
        });
        inputLayout.addAction(photoAction);

        InputMoreActionUnit fileAction = new InputMoreActionUnit();
        fileAction.setIconResId(R.drawable.file);
        fileAction.setTitleId(R.string.file);
        fileAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSendFile();
            }
        });
        inputLayout.addAction(fileAction);
    }
    /**
     * Kept as a field so the click listeners can dismiss the sheet returned by create(). Taps only
     * happen after that assignment has run.
     */
    private ActionSheet actionSheet;
    private void showSheet() {
        ActionSheet.DialogBuilder dialogBuilder = new ActionSheet.DialogBuilder(getActivity());
        actionSheet = dialogBuilder
                .addSheet("视频通话", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createVideoCall();
                        actionSheet.dismiss();
                    }
                })
                .addSheet("语音通话", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createVoiceCall();
                        actionSheet.dismiss();
                    }
                })
                .addCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSheet.dismiss();
                    }
                })
                .create();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the arguments and runs the same setup as onCreateView on every resume, so
        // mTitleBar and the listeners are set again each time.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if(mChatInfo == null){
            return;
        }
        initView();
        new ChatLayoutHelper(getActivity()).customizeChatLayout(mChatLayout);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message that is still playing once the fragment leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Needed because mChatLayout stays null when onCreateView returned early.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }
    private void createVideoCall(){
        CustomAVCallUIController callUIController = CustomAVCallUIController.getInstance();
        // The singleton controller is given this chat's layout before each request, so it works
        // with whichever chat started the call.
        callUIController.setUISender(mChatLayout);
        // call type 0: video
        callUIController.createVideoCallRequest(getActivity(), mChatInfo.getId(), 0);
    }
    private void createVoiceCall(){
        CustomAVCallUIController callUIController = CustomAVCallUIController.getInstance();
        callUIController.setUISender(mChatLayout);
        // call type 1: audio
        callUIController.createVideoCallRequest(getActivity(), mChatInfo.getId(), 1);
    }
    /**
     * Gallery results come back in onActivityResult under code 188 and are handled by onGetResult.
     */
    private void startSendPhotoVideo() {
        //相册支持图片和视频选取，单选，结果码 188
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .isCamera(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(1)
                .forResult(188);
    }

    private void startCapture() {
        TUIKitLog.i(TAG, "startCapture");
        if (!checkPermission(CAPTURE)) {
            TUIKitLog.i(TAG, "startCapture checkPermission failed");
            return;
        }
        Intent intent = new Intent(getContext(), CameraActivity.class);
        // 259: capture image and record video
        intent.putExtra("camera_type", 259);
        // The result does not come back through onActivityResult but through this static callback,
        // which is why startActivity is used. A String is a photo file path and is sent as an
        // image. An Intent carries a video with its thumbnail path, size and duration, and any
        // missing number defaults to 0. Errors are ignored.
        CameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof String) {
                    Uri uri = Uri.fromFile(new File(data.toString()));
                    MessageInfo info = MessageInfoUtil.buildImageMessage(uri, true);
                    mChatLayout.sendMessage(info, true);
                    mChatLayout.getInputLayout().hideSoftInput();
                } else if (data instanceof Intent) {
                    Intent intent = (Intent)data;
                    MessageInfo info = MessageInfoUtil.buildVideoMessage(
                            intent.getStringExtra("camera_image_path"),
                            intent.getStringExtra("camera_video_path"),
                            intent.getIntExtra("image_width", 0),
                            intent.getIntExtra("image_height", 0),
                            intent.getLongExtra("video_time", 0));
                    mChatLayout.sendMessage(info, true);
                    mChatLayout.getInputLayout().hideSoftInput();
                }
            }

            @Override
            public void onError(String module, int code, String desc) {

            }
        };
        getActivity().startActivity(intent);
    }


    private void startSendFile() {
        TUIKitLog.i(TAG, "startSendFile");
        if (!checkPermission(SEND_FILE)) {
            TUIKitLog.i(TAG, "startSendFile checkPermission failed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    /**
     * Below API 23 there are no runtime permissions, so this returns true. From API 23 on, a
     * missing permission starts a request that uses flag as the request code and returns false, so
     * the caller must stop and wait for onRequestPermissionsResult.
     */
    protected boolean checkPermission(Context context, String permission, int flag) {
        TUIKitLog.i(TAG, "checkPermission permission:" + permission + "|sdk:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, flag);
            return false;
        }
        return true;
    }

    /**
     * Checks one permission at a time and stops at the first one missing, so each call requests at
     * most one. Example: for CAPTURE with storage granted but camera and microphone missing, it
     * requests CAMERA and returns false. Once that is granted, onRequestPermissionsResult calls
     * startCapture again, and the next pass requests RECORD_AUDIO. Thanks to the short-circuit ||,
     * RECORD_AUDIO is not checked while CAMERA is still missing.
     */
    protected boolean checkPermission(int flag) {
        if (!checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, flag)) {
            return false;
        }
        if (!checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, flag)) {
            return false;
        }
        if (flag == SEND_FILE || flag == SEND_PHOTO) {
            return true;
        } else if (flag == CAPTURE) {
            if (!checkPermission(getActivity(), Manifest.permission.CAMERA, flag)
            || !checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO, flag)) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry fails the whole request. An empty grantResults array, as when the
        // request is interrupted, counts as granted.
        boolean permissionGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
            }
        }
        if (!permissionGranted) {
            ToastUtil.toastShortMessage("请打开相册权限");
            return;
        }
        // Only CAPTURE is retried automatically. After a grant for SEND_FILE or SEND_PHOTO, the
        // user has to tap the action again.
        switch (requestCode) {
            case CAPTURE:
                startCapture();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return early. For REQUEST_CODE_PHOTO the result is only logged, and
        // only REQUEST_CODE_FILE sends a message.
        if (requestCode == REQUEST_CODE_FILE || requestCode == REQUEST_CODE_PHOTO) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            Uri fileUri = data.getData();
            if (requestCode == REQUEST_CODE_PHOTO) {
                TUIKitLog.i(TAG, "onSuccess: " + data);
            }
            if (requestCode == REQUEST_CODE_FILE) {
                MessageInfo fileMessageInfo = MessageInfoUtil.buildFileMessage(fileUri);
                mChatLayout.sendMessage(fileMessageInfo, true);
                mChatLayout.getInputLayout().hideSoftInput();
            }
        }
        // 188: gallery selection result
        if (requestCode == 188){
            onGetResult(data);
        }
    }

    private void onGetResult(Intent data){
        List<LocalMedia> selectResult = PictureSelector.obtainMultipleResult(data);
        if (selectResult.size() < 1){
            return;
        }
        final LocalMedia media = selectResult.get(0);
        DemoLog.d(TAG + "获取媒体路径", media.getPath());
        if (media.getMimeType().contains("image")){
            MessageInfo info = MessageInfoUtil.buildImageMessage(Uri.parse("file://"+media.getPath()), true);
            mChatLayout.sendMessage(info, true);
            mChatLayout.getInputLayout().hideSoftInput();
        }else if (media.getMimeType().contains("video")){
            MessageInfo info = MessageInfoUtil.buildVideoMessage(media.getPath(), media.getPath(),
                    media.getWidth(), media.getHeight(), media.getDuration());
            mChatLayout.sendMessage(info, true);
            mChatLayout.getInputLayout().hideSoftInput();
        }
    }
}
