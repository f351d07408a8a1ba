/*
 * Singleton that owns at most one MediaPlayer at a time. startPlay first stops any current clip,
 * requests transient audio focus and prepares a new player asynchronously. The prepared,
 * completion and error callbacks each check that their player is still the current one before
 * acting. reset is the one teardown path: it clears the fields, releases the player and abandons
 * focus. stopPlay and the completion callback both go through reset before notifying the listener
 * they captured. Losing audio focus stops the clip.
 */
package com.talvatec.funning.android.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 语音播放管理: plays one clip at a time (voice messages, favourites) through MediaPlayer,
 * holding transient audio focus while it plays.
 */
public class AudioPlayManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Created eagerly when the class loads.
     */
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer mMediaPlayer;
    private IAudioPlayListener mListener;
    private Uri mUri;
    private AudioManager mAudioManager;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /** Stops any clip playing (its listener gets onStop), then plays uri. */
    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        // Stopping first sends the previous clip's listener onStop before its fields are replaced.
        stopPlay();
        mUri = uri;
        mListener = listener;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(mp -> {
            // A player replaced by a later startPlay can still fire callbacks; comparing it with
            // mMediaPlayer drops these stale calls.
            if (mMediaPlayer != mp) {
                return;
            }
            mp.start();
            if (mListener != null) {
                mListener.onStart(mUri);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mMediaPlayer != mp) {
                return;
            }
            // The listener and uri are copied before reset clears them, so onComplete still
            // receives the finished clip's uri.
            IAudioPlayListener l = mListener;
            Uri u = mUri;
            reset();
            if (l != null) {
                l.onComplete(u);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mMediaPlayer == mp) {
                stopPlay();
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(context.getApplicationContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            // A failing setDataSource or prepareAsync tears down at once and reports onStop.
            stopPlay();
        }
    }

    /** Stops the clip playing, if any; its listener gets onStop. */
    public void stopPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        IAudioPlayListener l = mListener;
        Uri u = mUri;
        reset();
        if (l != null) {
            l.onStop(u);
        }
    }

    private void reset() {
        MediaPlayer player = mMediaPlayer;
        // Cleared before release, so callbacks from the old player see a different current player
        // and return.
        mMediaPlayer = null;
        mListener = null;
        mUri = null;
        if (player != null) {
            player.release();
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full or transient loss stops the clip; a loss that allows ducking leaves it
        // playing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            stopPlay();
        }
    }
}
