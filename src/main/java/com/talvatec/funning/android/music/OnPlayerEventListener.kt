package com.talvatec.funning.android.music

/**
 * 播放器事件 from MusicPlayer.
 */
interface OnPlayerEventListener {

    /** The track changed (preparing starts). */
    fun onChange(music: MusicInfoBean?)

    fun onPlayerStart()

    fun onPlayerPause()

    /** Playback position in milliseconds. */
    fun onPublish(progress: Int)

    /** Buffered share of the track, 0 to 100. */
    fun onBufferingUpdate(percent: Int)
}
