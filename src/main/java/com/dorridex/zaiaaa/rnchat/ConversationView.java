/*
 * Native conversation-list view for a React Native screen: it inflates the IM UI kit's
 * conversation layout, opens a chat screen when a row is tapped, and shows a two-entry popup menu
 * when a row is long-pressed. A long press passes the row's position and conversation to
 * showItemPopMenu, which reads the action list that initPopMenuAction fills once during
 * construction. Each action then calls back into the same ConversationLayout to pin or delete that
 * conversation, and refresh reruns the layout's default initialisation.
 */
package com.dorridex.zaiaaa.rnchat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorridex.zaiaaa.MainApplication;
import com.dorridex.zaiaaa.R;
import com.dorridex.zaiaaa.chat.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationView extends LinearLayout {
    private Context mContext;
    private View mBaseView;
    private ConversationLayout mConversationLayout;
    private PopDialogAdapter mConversationPopAdapter;
    private ListView mConversationPopList;
    /**
     * Holds the most recently shown popup; the row listener and the delayed dismiss read this
     * field when they run, not when they were created.
     */
    private PopupWindow mConversationPopWindow;
    /**
     * Shared by the builder and every popup, and its entries are changed in place when the pin
     * label is swapped, so a label change carries over from one long press to the next.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();

    public ConversationView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout to this view, and View.inflate then returns
        // that root, so mBaseView is this view itself.
        mBaseView = inflate(getContext(), R.layout.conversation_view, this);
        mConversationLayout = mBaseView.findViewById(R.id.conversation_layout);
        mConversationLayout.initDefault();
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startChatActivity(conversationInfo);
            }
        });
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                startPopShow(view, position, conversationInfo);
            }
        });
        // Empties the kit's built-in title bar so the list is shown without its header.
        mConversationLayout.getTitleBar().removeAllViews();
        initPopMenuAction();
    }

    private void initPopMenuAction() {
        // Both actions are built in a local list and only then copied into the field. Pin comes
        // first and delete second, and popup row indices map straight onto this order.
        List<PopMenuAction> conversationPopActions = new ArrayList<>();
        PopMenuAction top = new PopMenuAction();
        top.setActionName("置顶聊天");
        top.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // data is the ConversationInfo captured by the popup row listener, cast back from
                // Object.
                mConversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        conversationPopActions.add(top);
        PopMenuAction delete = new PopMenuAction();
        delete.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
            }
        });
        delete.setActionName("删除聊天");
        conversationPopActions.add(delete);
        mConversationPopActions.clear();
        mConversationPopActions.addAll(conversationPopActions);
    }

    /**
     * Does nothing when there are no actions. Otherwise it builds a fresh content view and adapter
     * on every long press. The row listener captures position and conversationInfo, so the chosen
     * action always applies to the pressed conversation.
     */
    private void showItemPopMenu(final int position, final ConversationInfo conversationInfo, float x, float y) {
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        // Inflated with no parent because it becomes the popup's content view, not part of this
        // layout.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = contentView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is the tapped row index; the adapter shows this same list, so index 0 is pin
                // and 1 is delete.
                PopMenuAction action = mConversationPopActions.get(pos);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, conversationInfo);
                }
                // Closes the popup after any row is chosen, even one whose action has no listener.
                mConversationPopWindow.dismiss();
            }
        });
        // The action objects are shared, so the label has to be set in both directions: for a
        // pinned conversation the pin label becomes the unpin label, and for an unpinned one it
        // switches back. Otherwise a label set for a pinned row would stay on the next unpinned
        // one.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals("置顶聊天")) {
                    action.setActionName("取消置顶");
                }
            } else {
                if (action.getActionName().equals("取消置顶")) {
                    action.setActionName("置顶聊天");
                }
            }
        }
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);

        // The coordinates are truncated to int; they come from the pressed row's getX and getY,
        // which are relative to that row's parent.
        mConversationPopWindow = PopWindowUtil.popupWindow(contentView, mBaseView, (int) x, (int) y);
        // Closes the popup after 10 * 1000 = 10,000 ms, that is 10 seconds, if it is still open.
        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConversationPopWindow.dismiss();
            }
        }, 10 * 1000);
    }

    private void startPopShow(View centerView, int position, ConversationInfo conversationInfo) {
        // Anchors the menu at the row's left edge and its vertical middle; for example, a row at y
        // 300 with height 120 gives y = 300 + 60 = 360.
        showItemPopMenu(position, conversationInfo, centerView.getX(), centerView.getY() + centerView.getHeight()/2);
    }

    private void startChatActivity(ConversationInfo info) {
        ChatInfo chatInfo = new ChatInfo();
        // A group conversation maps to Group and every other conversation to C2C.
        chatInfo.setType(info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());

        Intent intent = new Intent(MainApplication.instance(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // The activity is started from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.instance().startActivity(intent);
    }
    public void refresh() {
        // Reloads the list by running the kit's default initialisation again; the listeners set in
        // init are not re-attached here.
        mConversationLayout.initDefault();
    }
}
