/*
 * Shows one saved item, passed in serialized under "content", as either text or a playable voice
 * clip. initData shows tvText for text items. For voice items it shows llVoice with the formatted
 * duration and builds mVoiceUrl. A tap on llVoice starts or stops playback through the shared
 * AudioPlayManager singleton. Its listener runs the icon's frame animation while audio plays and
 * resets it when playback ends. onStop halts playback when the screen goes out of view.
 */
package com.talvatec.funning.android.ui.activity.collection

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.beans.collection.CollectionTextInfoBean
import com.talvatec.funning.android.beans.collection.CollectionVoiceInfoBean
import com.talvatec.funning.android.utils.TimeUtils
import com.talvatec.funning.android.utils.audio.AudioPlayManager
import com.talvatec.funning.android.utils.audio.IAudioPlayListener
import kotlinx.android.synthetic.main.activity_collection_details.*

class CollectionDetailsActivity : BaseActivity() {
    private var mCollectionInfo: CollectionListBean? = null
    private var mVoicePlayAnim: AnimationDrawable? = null
    // Stays empty for non-voice items; initData fills it with prefix plus voice path.
    private var mVoiceUrl = ""
    override fun setLayoutResId() = R.layout.activity_collection_details

    override fun initBundle(bundle: Bundle) {
        // A missing "content" key gives null and also ends the screen.
        mCollectionInfo = bundle.getSerializable("content") as CollectionListBean
        if (mCollectionInfo==null){
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.details)
    }

    override fun initListener() {
        llVoice.setOnClickListener{
            // Pick up the play animation from the icon background on first use
            if (!TextUtils.isEmpty(mVoiceUrl) && mVoicePlayAnim == null) {
                if (ivAudioPlay.background is AnimationDrawable) {
                    mVoicePlayAnim = ivAudioPlay.background as AnimationDrawable
                }
            }
            // The check uses the player's global state, so a tap stops any audio that is playing
            // rather than starting this clip again.
            if (AudioPlayManager.getInstance().isPlaying) {
                AudioPlayManager.getInstance().stopPlay()
                // Frame 0 is the icon's resting image, so the icon returns to its idle look.
                mVoicePlayAnim?.selectDrawable(0)
            } else {
                AudioPlayManager.getInstance().startPlay(
                    myContext,
                    Uri.parse(mVoiceUrl),
                    object : IAudioPlayListener {

                        override fun onStart(uri: Uri) {
                            mVoicePlayAnim?.start()
                        }

                        override fun onStop(uri: Uri) {
                            mVoicePlayAnim?.stop()
                            // Both stop and completion put the icon back on its first frame.
                            mVoicePlayAnim?.selectDrawable(0)
                        }

                        override fun onComplete(uri: Uri) {
                            mVoicePlayAnim?.stop()
                            mVoicePlayAnim?.selectDrawable(0)
                        }
                    }
                )
            }
        }
    }

    override fun initData() {
        mCollectionInfo?.collectionInfo?.let {
            if (it is CollectionTextInfoBean){
                tvText.visibility = View.VISIBLE
                tvText.text = it.content
            }
            if (it is CollectionVoiceInfoBean){
                llVoice.visibility = View.VISIBLE
                tvDuration.text = TimeUtils.timeStampToVideoTime(it.duration)
                // The play address is built the same way as for file items: the item's urlPrefix
                // followed by the relative voice path.
                mVoiceUrl = mCollectionInfo!!.urlPrefix + it.voiceUrl
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped whenever the screen is hidden, so audio does not go on after the
        // user leaves.
        AudioPlayManager.getInstance().stopPlay()
    }
}
