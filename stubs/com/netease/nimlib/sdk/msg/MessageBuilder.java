// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;
import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/** Builds outgoing messages: new uuid, now, direction Out, from the logged-in account, status sending. */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    private static IMMessage create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, MsgAttachment a) {
        IMMessage m = new IMMessage();
        m.setUuid(UUID.randomUUID().toString().replace("-", ""));
        m.setSessionId(sessionId);
        m.setSessionType(type);
        m.setMsgType(msgType);
        m.setAttachment(a);
        m.setTime(System.currentTimeMillis());
        m.setFromAccount(Im.account());
        return m;
    }

    private static <T extends FileAttachment> T file(T a, File f, String displayName) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        a.setPath(f.getPath());
        a.setSize(f.length());
        a.setFileName(name);
        a.setDisplayName(displayName == null || displayName.isEmpty() ? name : displayName);
        a.setExtension(dot < 0 ? "" : name.substring(dot + 1));
        return a;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        IMMessage m = create(sessionId, type, MsgTypeEnum.text, null);
        m.setContent(text);
        return m;
    }

    /** An image; its width and height are read from the file. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file) {
        ImageAttachment a = file(new ImageAttachment(), file, null);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        a.setWidth(Math.max(o.outWidth, 0));
        a.setHeight(Math.max(o.outHeight, 0));
        return create(sessionId, type, MsgTypeEnum.image, a);
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum type, File file, long duration,
                                               int width, int height, String displayName) {
        VideoAttachment a = file(new VideoAttachment(), file, displayName);
        a.setDuration(duration);
        a.setWidth(width);
        a.setHeight(height);
        return create(sessionId, type, MsgTypeEnum.video, a);
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum type, File file, long duration) {
        AudioAttachment a = file(new AudioAttachment(), file, null);
        a.setDuration(duration);
        return create(sessionId, type, MsgTypeEnum.audio, a);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        return create(sessionId, type, MsgTypeEnum.file, file(new FileAttachment(), file, displayName));
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum type, double latitude,
                                                  double longitude, String address) {
        return create(sessionId, type, MsgTypeEnum.location, new LocationAttachment(latitude, longitude, address));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, MsgAttachment attachment) {
        return create(sessionId, type, MsgTypeEnum.custom, attachment);
    }

    /** A message that is never sent: an anchor for queries (no uuid, the given time). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        IMMessage m = create(sessionId, type, MsgTypeEnum.text, null);
        m.setUuid("");
        m.setTime(time);
        return m;
    }

    /** A new message to another session with the content, attachment and remote extension of msg. */
    public static IMMessage createForwardMessage(IMMessage msg, String sessionId, SessionTypeEnum type) {
        IMMessage m = create(sessionId, type, msg.getMsgType(), msg.getAttachment());
        m.setContent(msg.getContent());
        m.setPushContent(msg.getPushContent());
        if (msg.getRemoteExtension() != null) m.setRemoteExtension(new HashMap<>(msg.getRemoteExtension()));
        return m;
    }
}
