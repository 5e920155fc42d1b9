// Stand-in for the IM UI kit, over the IM SDK stand-in: builds the messages a chat sends, and reads one as text.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return build(elem);
    }

    /** compressed is the kit's "send a smaller copy" flag; the file is sent as it is here. */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(uri.getPath());
        return build(elem);
    }

    /** The video element keeps paths and duration; width and height are not kept. */
    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        TIMVideoElem elem = new TIMVideoElem();
        elem.setSnapshotPath(imgPath);
        elem.setVideoPath(videoPath);
        elem.setDuration(duration);
        return build(elem);
    }

    public static MessageInfo buildFileMessage(Uri uri) {
        TIMFileElem elem = new TIMFileElem();
        elem.setPath("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        elem.setFileName(uri.getLastPathSegment());
        return build(elem);
    }

    /** A message with one custom element holding data as UTF-8. */
    public static MessageInfo buildCustomMessage(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        return build(elem);
    }

    private static MessageInfo build(TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        return info;
    }

    /** msg as one line: its text, or its kind and file. */
    public static String getText(TIMMessage msg) {
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMTextElem) {
            return ((TIMTextElem) elem).getText();
        } else if (elem instanceof TIMImageElem) {
            return "[图片] " + ((TIMImageElem) elem).getPath();
        } else if (elem instanceof TIMVideoElem) {
            return "[视频] " + ((TIMVideoElem) elem).getVideoPath();
        } else if (elem instanceof TIMFileElem) {
            return "[文件] " + ((TIMFileElem) elem).getFileName();
        }
        return "[自定义消息]";
    }
}
