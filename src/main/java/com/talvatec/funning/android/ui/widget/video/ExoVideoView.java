package com.talvatec.funning.android.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * 视频播放器 View. With the cache enabled, a remote (http/https) url is played through the video
 * cache proxy (ProxyVideoCacheManager); urls already on the proxy (loopback) and local paths are
 * played as given.
 */
public class ExoVideoView extends VideoView {

    private boolean mCacheEnabled;

    public ExoVideoView(Context context) {
        super(context);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        mCacheEnabled = cacheEnabled;
    }

    @Override
    public void setUrl(String url) {
        boolean remote = url != null && url.startsWith("http") && !url.startsWith("http://127.0.0.1");
        super.setUrl(mCacheEnabled && remote ? ProxyVideoCacheManager.getProxy(getContext()).getProxyUrl(url) : url);
    }
}
