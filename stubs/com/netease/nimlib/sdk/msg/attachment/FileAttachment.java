// Stand-in for the NetEase NIM (Yunxin) IM SDK (not served on Maven Central; see shared/notes/deps.md §4(a)).
package com.netease.nimlib.sdk.msg.attachment;

import com.google.gson.Gson;

/**
 * A file carried by a message. The sender's file is uploaded to the IM server on send (url, md5);
 * a receiver downloads it into the SDK storage folder (path) when SDKOptions.preloadAttach is set.
 * path is local only and never sent.
 */
public class FileAttachment implements MsgAttachment {
    static final Gson GSON = new Gson();

    protected transient String path;
    protected String url;
    protected String md5;
    protected long size;
    protected String displayName;
    protected String fileName;
    protected String extension;
    protected long expire;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The file name's extension, without the dot ("" if none). */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** When the url stops working (0: never). */
    public long getExpire() {
        return expire;
    }

    @Override
    public String toJson(boolean send) {
        return GSON.toJson(this);
    }

    /** Rebuilds an attachment of this class from toJson's output. */
    public static <T extends FileAttachment> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
