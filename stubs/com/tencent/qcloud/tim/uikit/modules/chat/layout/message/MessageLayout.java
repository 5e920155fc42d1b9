// Stand-in for the IM UI kit, over the IM SDK stand-in: a chat's message list, oldest first, under one header row
// (list positions count it first).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends ListView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        /**
         * No row here shows a user icon, so this stub never calls onUserIconClick, while the kit
         * calls it when a sender's avatar is tapped.
         */
        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /** The app's text for a custom message; null leaves the kit's. */
    public interface OnCustomMessageDrawListener {
        /**
         * This stub's hook returns text for the row, while the kit's onDraw is handed a view group
         * to fill with the custom message's views and returns nothing.
         */
        String onDraw(MessageInfo messageInfo);
    }

    private final ArrayAdapter<MessageInfo> mAdapter;
    private OnCustomMessageDrawListener mDrawListener;

    public MessageLayout(Context context) {
        super(context);
        addHeaderView(new View(context), null, false);
        mAdapter = new ArrayAdapter<MessageInfo>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                MessageInfo info = getItem(position);
                String drawn = mDrawListener != null && info.getTIMMessage().getElement(0) instanceof TIMCustomElem
                        ? mDrawListener.onDraw(info) : null;
                row.setText(drawn != null ? drawn : MessageInfoUtil.getText(info.getTIMMessage()));
                return row;
            }
        };
        setAdapter(mAdapter);
    }

    public void addMessage(TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        mAdapter.add(info);
    }

    public void clearMessages() {
        mAdapter.clear();
    }

    public void setOnCustomMessageDrawListener(OnCustomMessageDrawListener listener) {
        mDrawListener = listener;
        mAdapter.notifyDataSetChanged();
    }

    /** Long-pressing a message calls onMessageLongClick with its list position. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnItemLongClickListener((parent, view, position, id) -> {
            listener.onMessageLongClick(view, position, (MessageInfo) getItemAtPosition(position));
            return true;
        });
    }

    /** A pop menu at view for the message at index: 复制 (text only) and 删除. */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        List<PopMenuAction> actions = new ArrayList<>();
        TIMElem elem = messageInfo.getTIMMessage().getElement(0);
        if (elem instanceof TIMTextElem) {
            actions.add(action("复制", (position, data) -> ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("", ((TIMTextElem) elem).getText()))));
        }
        actions.add(action("删除", (position, data) -> {
            messageInfo.getTIMMessage().remove();
            mAdapter.remove(mAdapter.getItem(position));
        }));
        ListView list = new ListView(getContext());
        PopDialogAdapter adapter = new PopDialogAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(actions);
        PopupWindow window = PopWindowUtil.popupWindow(list, this, (int) view.getX(), (int) view.getY());
        list.setOnItemClickListener((parent, row, position, id) -> {
            actions.get(position).getActionClickListener().onActionClick(index, messageInfo);
            window.dismiss();
        });
    }

    private static PopMenuAction action(String name, PopActionClickListener listener) {
        PopMenuAction action = new PopMenuAction();
        action.setActionName(name);
        action.setActionClickListener(listener);
        return action;
    }
}
