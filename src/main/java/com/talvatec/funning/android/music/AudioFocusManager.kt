package com.talvatec.funning.android.music

import android.content.Context
import android.media.AudioManager

//音频焦点管理
class AudioFocusManager(val context: Context) : AudioManager.OnAudioFocusChangeListener {

    private val audioManager: AudioManager
    private var isPausedByFocusLossTransient = false

    init {
        //音频管理者
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**请求音频焦点
     *
     * 1.streamType                  为申请焦点的音频类型。
     *
     * 2.durationHint                取值AUDIOFOCUS_GAIN，即获得焦点，并且这个值时长不定
     */

    //请求音频焦点 STREAM_MUSIC
    fun requestAudioFocus(): Boolean {
        val result = audioManager.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        // Only a granted request counts; any other result returns false, and startPlay then leaves
        // the player untouched.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

 /**abandonAudioFocus
  *
  * 解除焦点
  */

    fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(this)
    }


    /**
     * 音频焦点发生改变：
     *  A.AUDIOFOCUS_LOSS_TRANSIENT (短暂失去) 时暂停播放，但不释放焦点
     *  B.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK (可降低音量) 时音量减半
     *  C.AUDIOFOCUS_LOSS (失去焦点) 时切换播放状态
     *  在AUDIOFOCUS_GAIN的时候恢复音量，并在短暂失去焦点后重新启动播放器
     */
    override fun onAudioFocusChange(focusChange: Int) {

        when (focusChange) {

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT/*-2*/ -> {
                //失去短暂焦点
                isPausedByFocusLossTransient = true
                // Passing false keeps the focus request alive, so the system can later send
                // AUDIOFOCUS_GAIN and the paused track can resume.
                MusicPlayer.INSTANCE.pausePlayer(false /*不释放音频焦点*/)
            }

            //其他应用需要发出提示声，降低音量
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK/*-3*/ -> {
                // Ducking changes only the volume and leaves the play state alone; the gain branch
                // restores full volume.
                MusicPlayer.INSTANCE.getMediaPlayer().setVolume(0.5f, 0.5f)
            }

            //重新获得焦点
            AudioManager.AUDIOFOCUS_GAIN/*1*/ -> {

                //之前因短暂失去焦点而暂停的，恢复播放
                if (isPausedByFocusLossTransient) {
                    // startPlay acts only in the preparing or paused state, so this resumes the
                    // track paused above and is ignored otherwise.
                    MusicPlayer.INSTANCE.startPlay()
                }
                MusicPlayer.INSTANCE.getMediaPlayer().setVolume(1.0f, 1.0f)
                // Cleared on every gain, so a later gain never restarts a track the user paused.
                isPausedByFocusLossTransient = false
            }

            // On permanent loss, the track is paused and its focus abandoned; a later gain does
            // not resume it.
            AudioManager.AUDIOFOCUS_LOSS->{
                //音频焦点被其他应用夺走，比如其他的媒体播放应用开始播放音乐了
                isPausedByFocusLossTransient = false
                MusicPlayer.INSTANCE.pausePlayer(true /*释放音频焦点*/)
            }
            else -> {}
        }

    }
}
