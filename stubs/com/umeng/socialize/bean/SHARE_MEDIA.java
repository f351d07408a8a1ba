/*
 * Stand-in for Umeng share's platform enum (Umeng share is not served on Maven Central).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
