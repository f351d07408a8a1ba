/*
 * Stand-in for DKVideoPlayer's VideoView (old package com.dueeeke.videoplayer, not served on Maven
 * Central). A FrameLayout holding a TextureView for the picture and the controller on top; it
 * plays through android.media.MediaPlayer and reports each state change to the controller and to
 * the listener.
 */
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.io.IOException;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * The library also has buffering and start-abort play states. This stub never reports them, so
     * a listener waiting on one of them gets no call.
     */
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public static final int PLAYER_NORMAL = 10;
    /**
     * There is no tiny-screen state here, unlike the library's PLAYER_TINY_SCREEN.
     */
    public static final int PLAYER_FULL_SCREEN = 11;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private String url;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    private BaseVideoController controller;
    private OnStateChangeListener listener;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) {
                    player.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) {
            removeView(controller);
            controller.setVideoView(null);
        }
        controller = videoController;
        if (videoController != null) {
            if (videoController.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoController.getParent()).removeView(videoController);
            }
            addView(videoController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoController.setVideoView(this);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /** Opens the url; from STATE_IDLE, STATE_ERROR or STATE_PLAYBACK_COMPLETED only. */
    public void start() {
        // Here start() returns at once while the view is paused or playing, and only resume()
        // continues a paused player. In the library, start() also resumes a player that is already
        // in a playback state.
        if (playState != STATE_IDLE && playState != STATE_ERROR && playState != STATE_PLAYBACK_COMPLETED) {
            return;
        }
        releasePlayer();
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        startWhenPrepared = true;
        mp.setOnPreparedListener(p -> {
            if (player != p) {
                return;
            }
            prepared = true;
            setPlayState(STATE_PREPARED);
            if (startWhenPrepared) {
                p.start();
                setPlayState(STATE_PLAYING);
            } else {
                setPlayState(STATE_PAUSED);
            }
        });
        mp.setOnCompletionListener(p -> {
            if (player == p) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (player == p) {
                setPlayState(STATE_ERROR);
            }
            return true;
        });
        try {
            mp.setDataSource(getContext(), Uri.parse(url));
            if (surface != null) {
                mp.setSurface(surface);
            }
            setPlayState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING && prepared) {
            player.pause();
            setPlayState(STATE_PAUSED);
        } else if (playState == STATE_PREPARING) {
            startWhenPrepared = false;
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED && prepared) {
            player.start();
            setPlayState(STATE_PLAYING);
        } else if (playState == STATE_PREPARING) {
            startWhenPrepared = true;
        }
    }

    /** Frees the player and goes back to STATE_IDLE; full screen is left as it is. */
    public void release() {
        releasePlayer();
        if (playState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            prepared = false;
            mp.release();
        }
    }

    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    /** Moves this view onto the activity's decor view, over the whole window. */
    public void startFullScreen() {
        Activity activity = findActivity(getContext());
        if (isFullScreen() || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        normalParent = (ViewGroup) getParent();
        if (normalParent != null) {
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
        }
        // This stub moves the whole VideoView and leaves the system bars shown. The library moves
        // only its inner player container onto the decor view and hides the system bars.
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Puts the view back where it was, unless something else took it off the decor view. */
    public void stopFullScreen() {
        if (!isFullScreen()) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity != null && getParent() == activity.getWindow().getDecorView()) {
            ((ViewGroup) getParent()).removeView(this);
            if (normalParent != null) {
                normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
            }
        }
        normalParent = null;
        normalParams = null;
        setPlayerState(PLAYER_NORMAL);
    }

    /** Back leaves full screen first; returns whether it was used. */
    public boolean onBackPressed() {
        if (isFullScreen()) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
        if (listener != null) {
            listener.onPlayStateChanged(state);
        }
    }

    private void setPlayerState(int state) {
        playerState = state;
        if (controller != null) {
            controller.setPlayerState(state);
        }
        if (listener != null) {
            listener.onPlayerStateChanged(state);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
