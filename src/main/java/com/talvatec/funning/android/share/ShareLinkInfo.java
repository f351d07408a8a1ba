package com.talvatec.funning.android.share;

/**
 * 分享的链接: what a web share card shows, plus linkType/linkExt for the in-app link message
 * (the same fields as WebLinkAttachment; linkType 1 opens the moment whose id is linkExt).
 */
public class ShareLinkInfo {

    private final String title;
    private final String desc;
    private final String linkUrl;
    private final String imageUrl;
    private int linkType = 0;
    private String linkExt = "";

    public ShareLinkInfo(String title, String desc, String linkUrl, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkExt() {
        return linkExt;
    }

    public void setLinkExt(String linkExt) {
        this.linkExt = linkExt;
    }
}
