/*
 * Video controller whose addDefaultControlComponent adds one ControlView to the base controller.
 * ControlView records each play state passed to onPlayStateChanged. On a tap anywhere on it, the
 * view chooses pause, resume or start from the last recorded state and sends that call through the
 * controller received in attach. Its centre icon shows only while the video is paused, completed
 * or in error.
 */
package com.talvatec.funning.android.ui.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 视频播放控制器. addDefaultControlComponent adds the standard controls: the title at the top and a
 * centre button that pauses and resumes the picture, and replays it after the end or an error. A
 * live stream (isLive) is not paused: its button only shows while it is stopped.
 */
public class MyVideoController extends BaseVideoController {

    public MyVideoController(Context context) {
        super(context);
    }

    public MyVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDefaultControlComponent(String title, boolean isLive) {
        addControlComponent(new ControlView(getContext(), title, isLive), false);
    }

    private static class ControlView extends FrameLayout implements IControlComponent {
        private final ImageView mPlay;
        private final boolean mIsLive;
        private BaseVideoController mController;
        /**
         * Starts as idle, so a tap before any state change falls through every branch of toggle
         * and does nothing.
         */
        private int mPlayState = VideoView.STATE_IDLE;

        ControlView(Context context, String title, boolean isLive) {
            super(context);
            mIsLive = isLive;
            TextView tvTitle = new TextView(context);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setText(title);
            // A null or empty title hides the title row entirely.
            tvTitle.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
            addView(tvTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            mPlay = new ImageView(context);
            mPlay.setVisibility(GONE);
            addView(mPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The tap target is the whole view, not just the centre icon.
            setOnClickListener(v -> toggle());
        }

        private void toggle() {
            // Returns early when attach has not been called or the controller has no VideoView.
            VideoView videoView = mController == null ? null : mController.getVideoView();
            if (videoView == null) {
                return;
            }
            // A live stream that is playing matches none of these branches, so a tap leaves it
            // running. Preparing and idle states are likewise ignored.
            if (mPlayState == VideoView.STATE_PLAYING && !mIsLive) {
                videoView.pause();
            } else if (mPlayState == VideoView.STATE_PAUSED) {
                videoView.resume();
            } else if (mPlayState == VideoView.STATE_PLAYBACK_COMPLETED || mPlayState == VideoView.STATE_ERROR) {
                videoView.start();
            }
        }

        @Override
        public void attach(BaseVideoController controller) {
            mController = controller;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onPlayStateChanged(int playState) {
            mPlayState = playState;
            boolean stopped = playState == VideoView.STATE_PAUSED
                    || playState == VideoView.STATE_PLAYBACK_COMPLETED || playState == VideoView.STATE_ERROR;
            // Paused shows the play icon; completed and error show the sync icon as a replay hint.
            mPlay.setImageResource(playState == VideoView.STATE_PAUSED
                    ? android.R.drawable.ic_media_play : android.R.drawable.ic_popup_sync);
            // The icon shows in exactly the three states where toggle can resume or restart
            // playback.
            mPlay.setVisibility(stopped ? VISIBLE : GONE);
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    }
}
