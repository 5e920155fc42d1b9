// Stand-in for the IM UI kit, over the IM SDK stand-in: a title bar: left icon, title, right icon.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final ImageView mLeftIcon;
    private final ImageView mRightIcon;
    private final LinearLayout mLeftGroup;
    private final TextView mTitle;
    private final LinearLayout mRightGroup;

    public TitleBarLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // This bar has only a left icon, a middle title and a right icon, while the kit's title
        // bar also has left and right title texts beside its icons.
        mLeftGroup = group(mLeftIcon = new ImageView(context));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightGroup = group(mRightIcon = new ImageView(context));
    }

    private LinearLayout group(View icon) {
        LinearLayout group = new LinearLayout(getContext());
        group.addView(icon);
        addView(group);
        return group;
    }

    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public LinearLayout getRightGroup() {
        return mRightGroup;
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    /** The one title here, in the middle whatever the position. */
    public void setTitle(String title, POSITION position) {
        mTitle.setText(title);
    }
}
