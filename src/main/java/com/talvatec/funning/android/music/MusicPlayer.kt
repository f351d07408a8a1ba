/*
 * Keeps one shared player instance that owns a MediaPlayer, a playlist with a current index, a
 * play mode and a four-value state that every public call checks first. init must run before any
 * other call, because the context, handler, focus manager and player are lateinit. play resets the
 * player, loads the song's URL and prepares it asynchronously. The prepared callback then calls
 * startPlay, which requests audio focus, starts playback and begins posting progress every
 * TIME_UPDATE ms on the main looper. Completion calls playNext, and every step is reported to the
 * registered OnPlayerEventListener objects.
 */
package com.talvatec.funning.android.music

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.TipsToast

/**
 * 在线音乐播放器
 */
@SuppressLint("StaticFieldLeak")
class MusicPlayer {

    //播放事件 监听集合
    private val mPlayListeners = ArrayList<OnPlayerEventListener>()

    //音频焦点 管理者
    private lateinit var mAudioFocusManager: AudioFocusManager

    //Handler
    private lateinit var mHandler: Handler

    //上下文
    private lateinit var mContext: Context

    //音频播放器
    private lateinit var mMediaPlayer: MediaPlayer
    //音频信息类集合
    private val mMusicList = ArrayList<MusicInfoBean>()
    //当前播放位置
    private var mPlayPosition = 0

    //播放模式->默认列表循环
    private var mPlayModeEnum: PlayModeEnum = PlayModeEnum.LOOP

    //播放状态->默认空闲
    private var mPlayState = STATE_IDLE

    //业务封装：外部调用MusicPlayer.INSTANCE.init()代替MediaPlayer
    companion object {
        //状态
        private const val STATE_IDLE = 0
        /**
         * The state moves idle → preparing (play) → playing (startPlay) ⇄ pause
         * (pausePlayer/startPlay), and stopPlay returns it to idle.
         */
        private const val STATE_PREPARING = 1
        private const val STATE_PLAYING = 2
        private const val STATE_PAUSE = 3

        //进度更新间隔
        private const val TIME_UPDATE = 300L

        //全局变量 lazy 懒加载，只在调用时才创建，不调用就不创建
        val INSTANCE: MusicPlayer by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MusicPlayer() }
    }

    //初始化
     fun init(context: Context) {
        // The application context is kept so this long-lived singleton does not hold on to a
        // shorter-lived context.
        this.mContext = context.applicationContext
        this.mAudioFocusManager = AudioFocusManager(mContext)
        // The main looper makes mPublishRunnable and its listener callbacks run on the UI thread.
        mHandler = Handler(Looper.getMainLooper())
        // The player that stopPlay left ready is released before a new one is made.
        if (::mMediaPlayer.isInitialized) mMediaPlayer.release()
        initMediaPlayer()
    }

    //初始化播放器
    private fun initMediaPlayer() {
        // stopPlay replaces the player with a new instance, so all three listeners are attached
        // again each time this runs.
        mMediaPlayer = MediaPlayer()

        //播放完成后  播下一首
        mMediaPlayer.setOnCompletionListener { playNext() }

        //准备完成后开始播放
        mMediaPlayer.setOnPreparedListener { if (isPreparing()) startPlay() }

        //网络歌曲需要设置监听，回调缓冲进度
        mMediaPlayer.setOnBufferingUpdateListener { _, percent ->  // 缓冲更新
            for (listener in mPlayListeners) {
                listener.onBufferingUpdate(percent)
            }
        }

    }

    /**
     * 添加播放事件监听器
     */
    fun addOnPlayerEventListener(listener: OnPlayerEventListener) {
        // Duplicates are ignored so that each listener gets every event only once.
        if (!mPlayListeners.contains(listener)) {
            mPlayListeners.add(listener)
        }
    }

    /**
     * 移除事件监听器
     */
    fun removeOnPlayEventListener(listener: OnPlayerEventListener) {
        mPlayListeners.remove(listener)
    }

    /**
     * 添加播放
     */
    fun addPlayMusic(music: MusicInfoBean) {
        // indexOf uses data-class equality, so a bean with the same name, file and time is treated
        // as the same song and replayed instead of appended.
        var index = mMusicList.indexOf(music)
        //判断有没有这首歌，没有就添加
        if (index < 0) {
            mMusicList.add(music)
            index = mMusicList.size - 1
        }
        //播放，以后再播放可以在集合中取
        play(index)
    }

    /**
     * 播放指定位置的歌曲
     * @param position
     */
    private fun play(position: Int) {
        if (mMusicList.isEmpty()) return
        // The index wraps only by one step: with 3 songs, play(3) plays index 0 and play(-1) plays
        // index 2. This is what lets playNext and playPre cycle through the list.
        var index = position
        when {
            index < 0 -> index = mMusicList.size - 1
            index >= mMusicList.size -> index = 0
        }
        savePosition(index)
        val music = getPlayMusic()
        HLog.i("与音乐播放器  play     " + index + "      " + music?.name)
        if (music == null) TipsToast.showWarning(mContext, "暂无音乐可播放！") else {
            try {
                // reset returns the player to its idle state, where setDataSource is allowed even
                // if a song was already loaded.
                mMediaPlayer.reset()
                mMediaPlayer.setDataSource(music.musicUrl)
                mMediaPlayer.prepareAsync()  //异步
                // The prepared listener starts playback only while the state is still preparing.
                mPlayState = STATE_PREPARING
                // 通知监听器当前歌曲改变
                for (listener in mPlayListeners) {
                    listener.onChange(music)
                }
            } catch (e: Exception) {
                TipsToast.showWarning(mContext, "播放出错！")
                e.printStackTrace()
            }
        }
    }

    /**
     * 开始播放或者暂停播放
     */
    fun playPause() {
        // While preparing, the toggle cancels loading. From idle, it loads the song at the saved
        // position.
        when {
            isPreparing() -> {
                stopPlay()
            }
            isPlaying() -> {
                pausePlayer()
            }
            isPausing() -> {
                startPlay()
            }
            else -> {
                play(getPlayPosition())
            }
        }
    }

    /**
     * 启动播放
     */
    fun startPlay() {
        // Only a prepared or paused player can start; calls made while playing or idle do nothing.
        if (!isPreparing() && !isPausing()) {
            return
        }

        // If focus is refused, the state stays as it was and nothing is started or reported.
        if (mAudioFocusManager.requestAudioFocus()) {
            mMediaPlayer.start()
            mPlayState = STATE_PLAYING
            // Removing first keeps a single progress chain, so repeated starts do not double the
            // update rate.
            mHandler.removeCallbacks(mPublishRunnable)
            mHandler.post(mPublishRunnable)
            for (listener in mPlayListeners) {
                listener.onPlayerStart()
            }
        }
    }

    /**
     * 暂停播放
     */
    fun pausePlayer() {
        pausePlayer(true)
    }

    /**
     * 暂停播放
     */
    fun pausePlayer(abandonAudioFocus: Boolean) {
        if (!isPlaying()) return
        mMediaPlayer.pause()
        mPlayState = STATE_PAUSE
        mHandler.removeCallbacks(mPublishRunnable)
        // A transient focus loss passes false so that focus is kept, letting the later gain
        // callback resume playback.
        if (abandonAudioFocus) {
            mAudioFocusManager.abandonAudioFocus()
        }
        //监听器回调
        for (listener in mPlayListeners) {
            listener.onPlayerPause()
        }
    }

    /**
     * 停止播放
     */
    fun stopPlay() {
        if (isIdle()) return          //空闲时return
        // This only pauses if the player is playing; a preparing player goes straight to reset.
        pausePlayer()                      //停止播放时先暂停播放
        mMediaPlayer.reset()   //重置
        // The released player cannot be reused, so a new one is created before the state returns
        // to idle.
        mMediaPlayer.release()//销毁mediaPlayer
        initMediaPlayer()
        mPlayState = STATE_IDLE//为空闲状态
    }

    /**
     * 播放下一首，通过监听播放器完成时MediaPlayer.setOnCompletionListener自动播放下一首
     */
    fun playNext() {
        if (mMusicList.isEmpty()) return
        val mode = getPlayMode()
        // SINGLE replays the same index. Other modes step forward, and play wraps the last index
        // back to 0: with 3 songs, index 2 → 3 → 0.
        when (mode) {
            //单曲循环
            PlayModeEnum.SINGLE -> play(getPlayPosition())
            else -> {
                HLog.i("与音乐播放器  下一首     ${getPlayPosition() + 1}")
                play(getPlayPosition() + 1)
            }
        }
    }

    /**
     * 播放上一首
     */
    fun playPre() {
        if (mMusicList.isEmpty()) return
        val mode = getPlayMode()
        when (mode) {
            // 单曲循环
            PlayModeEnum.SINGLE -> play(getPlayPosition())
            else -> play(getPlayPosition() - 1)
        }
    }

    /**
     * 拖动Seek
     */
    fun seekTo(seekTo: Int) {
        if (isPlaying() || isPausing()) {
            // Listeners receive the target position at once instead of waiting for the next
            // progress tick.
            mMediaPlayer.seekTo(seekTo)
            for (listener in mPlayListeners) {
                listener.onPublish(seekTo)
            }
        }
    }

    /**
     * 获取音频会话 id
     */
    fun getAudioSessionId(): Int {
        return mMediaPlayer.audioSessionId
    }

    /**
     * 获取音频 Position
     */
    fun getAudioPosition(): Int {
        // Outside playing or paused, 0 is reported instead of reading the player.
        return if (isPlaying() || isPausing()) mMediaPlayer.currentPosition else 0
    }

    /**
     * 获取正在播放的歌曲
     */
    fun getPlayMusic(): MusicInfoBean? {
        if (mMusicList.isEmpty()) return null
        // mPlayPosition stays in range because play wraps it and setMusicList resets it to 0.
        return mMusicList[getPlayPosition()]
    }

    /**
     * 获取播放器
     */
     fun getMediaPlayer(): MediaPlayer {
        return mMediaPlayer
    }


    /**
     * 获取播放列表
     */
     fun getMusicList(): List<MusicInfoBean> {
        // The internal list itself is returned, typed as read-only.
        return mMusicList
    }

    /**
     * 设置播放列表
     */
    fun setMusicList(list: List<MusicInfoBean>) {
        // Playback is not stopped here; only the list and the saved index change.
        mMusicList.clear()
        mMusicList.addAll(list)
        savePosition(0)
    }

    /**
     * 获取播放模式
     */
     fun getPlayMode(): PlayModeEnum {
        return mPlayModeEnum
    }

    /**
     * 设置播放模式
     */
    fun setPlayMode(playModeEnum: PlayModeEnum) {
        mPlayModeEnum = playModeEnum
    }

    /**
     * 保存当前播放位置
     */
    private fun savePosition(position: Int) {
        mPlayPosition = position
    }

    /**
     * 获取当前播放位置
     */
    private fun getPlayPosition(): Int {
        return mPlayPosition
    }

    /**
     * 是否空闲
     */
     fun isIdle(): Boolean {
        return mPlayState == STATE_IDLE
    }

    /**
     * 是否正在播放
     */
     fun isPlaying(): Boolean {
        return mPlayState == STATE_PLAYING
    }

    /**
     * 是否已暂停
     */
     fun isPausing(): Boolean {
        return mPlayState == STATE_PAUSE
    }

    /**
     * 是否正在准备
     */
     fun isPreparing(): Boolean {
        return mPlayState == STATE_PREPARING
    }

    /**
     * 进度更新
     */
    private val mPublishRunnable = object : Runnable {
        // The runnable posts itself again every TIME_UPDATE ms until pausePlayer or startPlay
        // removes it. Ticks outside the playing state send nothing.
        override fun run() {

            if (isPlaying()) {
                for (listener in mPlayListeners) {
                    listener.onPublish(mMediaPlayer.currentPosition)
                }
            }
            mHandler.postDelayed(this, TIME_UPDATE)
        }
    }


}
