package com.talvatec.funning.android.ui.widget.video;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * 视频缓存代理: the app's one HttpProxyCacheServer; getProxyUrl gives the address the player
 * should open for a video url.
 */
public class ProxyVideoCacheManager {

    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return sProxy;
    }
}
