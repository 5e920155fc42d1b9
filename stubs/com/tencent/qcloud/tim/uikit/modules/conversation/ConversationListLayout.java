// Stand-in for the IM UI kit, over the IM SDK stand-in: the list of conversations.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * A plain ListView here, unlike the kit's own RecyclerView-based list, so adapter and layout calls
 * differ.
 */
public class ConversationListLayout extends ListView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    public ConversationListLayout(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener((parent, view, position, id) ->
                listener.onItemClick(view, position, (ConversationInfo) getItemAtPosition(position)));
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.OnItemLongClick(view, position, (ConversationInfo) getItemAtPosition(position));
            return true;
        });
    }
}
