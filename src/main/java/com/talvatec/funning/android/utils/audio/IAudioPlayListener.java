package com.talvatec.funning.android.utils.audio;

import android.net.Uri;

/**
 * 语音播放回调 of AudioPlayManager, each with the uri being played.
 */
public interface IAudioPlayListener {

    void onStart(Uri uri);

    /** Stopped before the end (stopPlay, another clip, a playback error or lost audio focus). */
    void onStop(Uri uri);

    void onComplete(Uri uri);
}
