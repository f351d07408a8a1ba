/*
 * Stand-in for Umeng share's UMShareAPI (Umeng share is not served on Maven Central; the real one
 * signs in through the WeChat app and Umeng's servers). getPlatformInfo hands back the WeChat
 * account set in wxIdentity (a test sets it); with none set the user is taken to have cancelled.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    /** Keys of the profile map that carry the same value under two names. */
    private static final String[][] ALIASES = {
            {"accessToken", "access_token"}, {"expiration", "expires_in"}, {"iconurl", "profile_image_url"},
            {"name", "screen_name"}, {"uid", "unionid"}};

    /**
     * The WeChat account signed in on this device: profile keys as WxAuthorInfoBean reads them
     * (openid, unionid, name, iconurl, gender, city, province, country, language, accessToken,
     * refreshToken, expiration...). Null means the user cancels the sign-in.
     */
    public static Map<String, String> wxIdentity;

    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> identity = wxIdentity;
        if (platform != SHARE_MEDIA.WEIXIN || identity == null) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
            return;
        }
        Map<String, String> data = new HashMap<>(identity);
        for (String[] pair : ALIASES) {
            if (!data.containsKey(pair[0]) && data.containsKey(pair[1])) {
                data.put(pair[0], data.get(pair[1]));
            } else if (data.containsKey(pair[0]) && !data.containsKey(pair[1])) {
                data.put(pair[1], data.get(pair[0]));
            }
        }
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /** Results come back at once in getPlatformInfo and share, so nothing waits for this. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
