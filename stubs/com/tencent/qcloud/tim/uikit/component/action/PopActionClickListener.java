// Stand-in for the IM UI kit, over the IM SDK stand-in: a pop menu entry was chosen for the item at position.
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
