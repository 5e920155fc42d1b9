// Stand-in for the IM UI kit, over the IM SDK stand-in: a chat's input: text, send, and a "more" panel of actions.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InputLayout extends LinearLayout {
    /** The kit's own entries (shown, not wired here); the disable calls remove them. */
    private final List<String> mKitActions = new ArrayList<>(Arrays.asList("拍照", "录像", "图片", "文件"));
    private final List<InputMoreActionUnit> mActions = new ArrayList<>();
    private EditText mText;
    private LinearLayout mMore;

    public InputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        mText = new EditText(context);
        bar.addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("+", v -> toggleMore()));
        bar.addView(button("发送", v -> send()));
        addView(bar);
        mMore = new LinearLayout(context);
        mMore.setVisibility(GONE);
        addView(mMore);
    }

    private TextView button(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(listener);
        return button;
    }

    private void send() {
        String text = mText.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        ((ChatLayout) getParent()).sendMessage(MessageInfoUtil.buildTextMessage(text), false);
        mText.setText("");
    }

    private void toggleMore() {
        if (mMore.getVisibility() == VISIBLE) {
            mMore.setVisibility(GONE);
            return;
        }
        mMore.removeAllViews();
        for (String title : mKitActions) {
            mMore.addView(button(title, null));
        }
        for (InputMoreActionUnit action : mActions) {
            TextView entry = button(getResources().getString(action.getTitleId()), action.getOnClickListener());
            entry.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            mMore.addView(entry);
        }
        mMore.setVisibility(VISIBLE);
    }

    /**
     * Passing false brings no removed entry back in this stub, while the kit keeps the flag, so
     * false shows the action again.
     */
    public void disableCaptureAction(boolean disable) {
        if (disable) {
            mKitActions.remove("拍照");
        }
    }

    public void disableVideoRecordAction(boolean disable) {
        if (disable) {
            mKitActions.remove("录像");
        }
    }

    public void disableSendPhotoAction(boolean disable) {
        if (disable) {
            mKitActions.remove("图片");
        }
    }

    public void disableSendFileAction(boolean disable) {
        if (disable) {
            mKitActions.remove("文件");
        }
    }

    public void addAction(InputMoreActionUnit action) {
        mActions.add(action);
    }

    /** Closes the keyboard and the "more" panel. */
    public void hideSoftInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mText.getWindowToken(), 0);
        mMore.setVisibility(GONE);
    }
}
