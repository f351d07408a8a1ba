/*
 * Stand-in for DKVideoPlayer's BaseVideoController (old package com.dueeeke.videoplayer, not
 * served on Maven Central). The VideoView holds it on top of the picture; it passes every state
 * change to its components. A private component keeps its view where it is (e.g. in a list row)
 * and is dropped when the player goes back to STATE_IDLE.
 */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseVideoController extends FrameLayout {
    /** Component -> whether it is private. */
    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    private VideoView videoView;

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called by VideoView.setVideoController. */
    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        if (component == null) {
            return;
        }
        components.put(component, isPrivate);
        component.attach(this);
        View view = component.getView();
        if (!isPrivate && view != null && view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    public void setPlayState(int playState) {
        for (IControlComponent c : new ArrayList<>(components.keySet())) {
            c.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
        if (playState == VideoView.STATE_IDLE) {
            components.values().removeIf(isPrivate -> isPrivate);
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent c : new ArrayList<>(components.keySet())) {
            c.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    /** For subclasses. */
    protected void onPlayStateChanged(int playState) {
    }

    /** For subclasses. */
    protected void onPlayerStateChanged(int playerState) {
    }
}
