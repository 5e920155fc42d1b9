/*
 * Builds and shows a bottom dialog of text rows. DialogBuilder collects rows into a vertical
 * layout in the order addSheet is called. create appends the cancel row last, shows the dialog
 * pinned to the bottom and returns a handle whose only use is dismiss.
 */
package com.dorridex.zaiaaa.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet: one row per sheet, then 取消.
 */
public class ActionSheet {
    /**
     * The shown dialog; rows never close it themselves, so listeners that should close it call
     * dismiss.
     */
    private final Dialog mDialog;

    private ActionSheet(Dialog dialog) {
        mDialog = dialog;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class DialogBuilder {
        private final Context mContext;
        private final LinearLayout mSheets;
        private View.OnClickListener mCancelListener;

        public DialogBuilder(Context context) {
            mContext = context;
            // Row container; the dialog's whole content once create runs.
            mSheets = new LinearLayout(context);
            mSheets.setOrientation(LinearLayout.VERTICAL);
        }

        public DialogBuilder addSheet(String label, View.OnClickListener listener) {
            TextView sheet = new TextView(mContext);
            sheet.setText(label);
            sheet.setGravity(Gravity.CENTER);
            // 36 pixels above and below each label, not scaled for screen density.
            sheet.setPadding(0, 36, 0, 36);
            sheet.setOnClickListener(listener);
            mSheets.addView(sheet);
            return this;
        }

        /**
         * Only the last listener set is kept; with none, the cancel row gets a null listener and
         * does nothing on click.
         */
        public DialogBuilder addCancelListener(View.OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        /** Shows the sheet at the bottom of the screen. */
        public ActionSheet create() {
            // Appended here so the cancel row is always last, after every addSheet row.
            addSheet("取消", mCancelListener);
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(mSheets);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
            // Width is set after show so the sheet spans the screen width; height wraps the rows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return new ActionSheet(dialog);
        }
    }
}
