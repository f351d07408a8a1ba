/*
 * Overlay for a list item's video, built in code from three children stacked in a FrameLayout.
 * They are a centre-cropped thumbnail filling the view, a centred play icon, and a centred
 * progress bar that starts hidden. As a control component it receives its controller through
 * attach and changes what it shows in onPlayStateChanged. The play icon starts the controller's
 * VideoView. getmThumb hands out the thumbnail so callers can load a picture into it.
 */
package com.talvatec.funning.android.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 列表项视频的准备视图: the video's thumbnail with a play button, shown while the player is idle;
 * a progress ring while it prepares; hidden once the picture plays. The play button starts the
 * player it is attached to.
 */
public class ItemPrepareView extends FrameLayout implements IControlComponent {

    private final ImageView mThumb;
    private final ImageView mStartPlay;
    private final ProgressBar mLoading;
    /**
     * Null until attach is called; the click handler checks it before use.
     */
    private BaseVideoController mController;

    public ItemPrepareView(Context context) {
        this(context, null);
    }

    public ItemPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumb = new ImageView(context);
        mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartPlay = new ImageView(context);
        mStartPlay.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap before attach, or with no VideoView on the controller, does nothing.
        mStartPlay.setOnClickListener(v -> {
            if (mController != null && mController.getVideoView() != null) {
                mController.getVideoView().start();
            }
        });
    }

    public ImageView getmThumb() {
        return mThumb;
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
        switch (playState) {
            case VideoView.STATE_PREPARING:
                // Raises the overlay above the player's other children while it is shown.
                bringToFront();
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                break;
            // Idle swaps the progress bar for the play icon, so the user can start the video.
            case VideoView.STATE_IDLE:
                bringToFront();
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                break;
            // Any other play state, such as playing or paused, hides the whole overlay, thumbnail
            // included.
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Only play states drive this view; player-state changes are ignored.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
    }
}
