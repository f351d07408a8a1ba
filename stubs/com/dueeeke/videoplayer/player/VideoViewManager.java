/*
 * Stand-in for DKVideoPlayer's VideoViewManager (old package com.dueeeke.videoplayer, not served
 * on Maven Central): keeps the players of the app by tag.
 */
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static VideoViewManager instance;
    private final Map<String, VideoView> videoViews = new HashMap<>();

    public static synchronized VideoViewManager instance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public void add(VideoView videoView, String tag) {
        videoViews.put(tag, videoView);
    }

    public VideoView get(String tag) {
        return videoViews.get(tag);
    }

    public void remove(String tag) {
        videoViews.remove(tag);
    }
}
