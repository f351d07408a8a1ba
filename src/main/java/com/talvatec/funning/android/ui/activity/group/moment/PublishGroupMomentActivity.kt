/*
 * Lets a user compose and publish a moment to the group named by the "group_id" extra, as text
 * only, text with images or text with a video. mPublishType holds the current mode, and the
 * toolbar's publish button dispatches on it. Image selection in imageShowView, the video picker,
 * the audio icon and the video delete button each change that mode. Location, labels and
 * visibility come back from other screens through onActivityResult and stay in views and fields
 * until publishing. Image and video posts are first uploaded through QnUploadManager, and the
 * returned keys join the same parameter map that text posts build before the presenter's
 * publishGroupMoment call.
 */
package com.talvatec.funning.android.ui.activity.group.moment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.talvatec.funning.android.R
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.location.LocationInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.helper.PictureSelectorHelper
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.manager.QnUploadManager
import com.talvatec.funning.android.ui.activity.comm.location.SendLocationActivity
import com.talvatec.funning.android.ui.activity.group.label.GroupLabelActivity
import com.talvatec.funning.android.ui.activity.group.moment.adapter.MomPublishLabelAdapter
import com.talvatec.funning.android.ui.activity.group.moment.mvp.contract.PublishGroupMomentContact
import com.talvatec.funning.android.ui.activity.group.moment.mvp.model.PublishGroupMomentModel
import com.talvatec.funning.android.ui.activity.group.moment.mvp.presenter.PublishGroupMomentPresenter
import com.talvatec.funning.android.ui.activity.redenvelope.SendRedEnvelopeActivity
import com.talvatec.funning.android.ui.view.ImageSelectorShowView
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.activity_publish_group_moment.*

/**群动态发布
 *
 */
class PublishGroupMomentActivity : BaseMvpActivity<PublishGroupMomentModel,
        PublishGroupMomentContact.View, PublishGroupMomentPresenter>(), PublishGroupMomentContact.View {
    // Starts as PUBLISH_TEXT, so a post with no media chosen goes through publishText; it returns
    // to PUBLISH_TEXT through the video delete button or a type reported by imageShowView.
    private var mPublishType = PUBLISH_TEXT
    // Sent as "visible" with every post; it stays 0 unless the privacy screen returns a value, and
    // it is passed to that screen so the screen can show the current choice.
    private var mVisibleType = 0

    // Stays empty when the bundle lacks a group id, and initBundle then closes the screen.
    private var mGroupId = ""
    // Set from the picked video and cleared by the video delete button; only publishVideo reads
    // it.
    private var mVideoPath = ""
    // Joined form of mLabelList built by Lists.listToStr; it is rebuilt on every label change and
    // sent as "labels" only when not empty.
    private var mLabelStr = ""
    private var mLabelAdapter: MomPublishLabelAdapter? = null
    // Labels shown in rvLabels; this same list instance is handed to the adapter through
    // setNewInstance, and removing an item edits it directly.
    val mLabelList = arrayListOf<String>()
    companion object {
        // Mode values for mPublishType; they differ from the "type" numbers sent to the server,
        // which are 1, 2 and 3 for text, image and video.
        const val PUBLISH_TEXT = 0
        const val PUBLISH_IMAGE = 1
        const val PUBLISH_VIDEO = 2
        const val PUBLISH_AUDIO = 3

        // Request codes matched in onActivityResult; the red-envelope screen is opened with its
        // own literal code, which onActivityResult does not handle.
        const val REQ_SELECTOR_CUR_LOCATION = 1011
        const val REQ_CHANGE_GROUP_LABEL = 1012
        const val REQ_MOMENT_PUBLIC_TYPE = 1013
    }

    override fun createPresenter(): PublishGroupMomentPresenter {
        return PublishGroupMomentPresenter(this, PublishGroupMomentModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        // A missing key falls back to the current empty value, so a missing extra and an empty one
        // both lead to the warning below.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            val errorMsg = getString(R.string.bundle_data_error)
            showToastWarning(errorMsg)
            // Closes the screen because every publish path sends mGroupId as "groupId".
            finishActivity()
        }
    }

    override fun initData() {

    }

    override fun initToolBar() {
        setPageTitle(R.string.publish_group_moment)

        getIvPageBack()?.setImageResource(R.drawable.ic_close_white)
        // The toolbar menu text view serves as the publish button; if it is absent, no publish
        // action is wired.
        getTvToolbarMenu()?.let {
            it.setText(R.string.publish)
            it.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    HLog.d("发布动态    类型：   $mPublishType")
                    // PUBLISH_AUDIO does nothing here, and any other value besides image and
                    // video, including PUBLISH_TEXT, publishes text.
                    when(mPublishType) {
                        PUBLISH_IMAGE -> {
                            publishImage()
                        }
                        PUBLISH_VIDEO -> {
                            publishVideo()
                        }
                        PUBLISH_AUDIO -> {

                        }
                        else -> {
                            publishText()
                        }
                    }
                }
            })
        }
    }

    override fun initView() {
        imageShowView.setActivity(this)
        imageShowView.setOnPublishImageListener(object : ImageSelectorShowView.OnPublishImageListener{
            override fun onPublishImage(type: Int) {
                // PUBLISH_IMAGE highlights the image icon. Any other value shows both icons
                // unselected.
                mPublishType = type
                if (mPublishType == PUBLISH_IMAGE)  {
                    ivImage.setImageResource(R.mipmap.ic_moment_publish_images_select)
                    ivVideo.setImageResource(R.mipmap.ic_moment_publish_video)
                } else {
                    ivImage.setImageResource(R.mipmap.ic_moment_publish_images)
                    ivVideo.setImageResource(R.mipmap.ic_moment_publish_video)
                }
            }
        })
        initLabelsRv()
    }

    /** 初始化标签列表
     */
    private fun initLabelsRv() {
        // Lays label chips out horizontally, one after another.
        rvLabels.layoutManager = ChipsLayoutManager.newBuilder(this@PublishGroupMomentActivity)
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .build()
        val decoration = GridItemDecoration.Builder(this@PublishGroupMomentActivity)
            .setVerticalSpan(R.dimen.dp_15)
            .setColorResource(R.color.fragment_bg)
            .build()
        rvLabels.addItemDecoration(decoration)
        mLabelAdapter = MomPublishLabelAdapter()
        // Tapping a child view inside a label item removes that label.
        mLabelAdapter?.let { it.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // position comes from the adapter, which was given this same list, so the index
                // points at the tapped label.
                mLabelList.removeAt(position)
                // An empty list gives "", so the publish methods leave out "labels".
                mLabelStr = if (mLabelList.isEmpty()) "" else Lists.listToStr(mLabelList)
                it.notifyDataSetChanged()
                // Shows the add-labels entry again, because it is hidden once three labels are
                // chosen; removing one of 3 labels leaves 2 and the entry comes back.
                tvLabels.visibility = View.VISIBLE
                // Hides the list once the last label is removed.
                if (mLabelList.size == 0) rvLabels.visibility = View.GONE
            }
        })
            rvLabels.adapter = mLabelAdapter
        }
    }

    override fun initListener() {
        tvPrivacySetting.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The current visibility is passed in, and the chosen value comes back under
                // REQ_MOMENT_PUBLIC_TYPE.
                val bundle = Bundle()
                bundle.putInt("visible_type", mVisibleType)
                jumpTo(GroupPrivacySettingActivity::class.java, bundle,
                    REQ_MOMENT_PUBLIC_TYPE)
            }
        })
        ivImage.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The selection result reaches the OnPublishImageListener set in initView, which
                // updates mPublishType.
                imageShowView.selectorImage()
            }
        })

        ivAudio.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Only sets the mode; the toolbar dispatch has no action for audio, so pressing
                // publish in this mode sends nothing.
                mPublishType = PUBLISH_AUDIO
            }
        })

        ivVideo.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                selectorVideo()
            }
        })

        ivVideoDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Resets to text mode so the publish button no longer uploads a video.
                mVideoPath = ""
                mPublishType = PUBLISH_TEXT
                ivVideo.setImageResource(R.mipmap.ic_moment_publish_video)
                rlVideo.visibility = View.GONE
            }
        })
        ivRedEnvelope.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Opens the red-envelope screen for this group with visible_type fixed at 0 rather
                // than mVisibleType.
                val bundle = Bundle()
                bundle.putString("session_id", mGroupId)
                bundle.putInt("type", SendRedEnvelopeActivity.GROUP_GROUP_MOMENT)
                bundle.putInt("visible_type", 0)
                jumpTo(SendRedEnvelopeActivity::class.java, bundle,
                    1223)
            }
        })
        llLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                jumpTo(SendLocationActivity::class.java, REQ_SELECTOR_CUR_LOCATION)
            }
        })

        ivDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Clearing the text also drops "position" from the next post, because the publish
                // methods send it only when tvCurLocation is non-empty.
                tvCurLocation.setText("")
                // p0 is ivDelete itself, so the delete button hides until a new location is
                // picked.
                p0?.visibility = View.GONE
                llLocation.isSelected = false
                ivLocationIcon.setImageResource(R.mipmap.ic_group_moment_location_normal)
            }
        })

        tvLabels.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val bundle = Bundle()
                // The result comes back under REQ_CHANGE_GROUP_LABEL as a "title" string list.
                bundle.putBoolean("is_CHANGE", true)
                jumpTo(GroupLabelActivity::class.java, bundle,
                    REQ_CHANGE_GROUP_LABEL)
            }
        })

        etInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length against 500 and only updates the display.
                // For example, 12 typed characters format text_count_x with 12 and 500.
                var len = 500
                if (!TextUtils.isEmpty(s.toString())) {
                    tvTextCount.text = getString(R.string.text_count_x, s?.length, len)
                } else {
                    // Empty text shows a count of 0.
                    tvTextCount.text = getString(R.string.text_count_x, 0, len)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /** 选择视频
     */
    private fun selectorVideo() {
        PictureSelectorHelper.selectorVideo(this@PublishGroupMomentActivity,
            object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // Each picked item overwrites mVideoPath and redraws the preview, so with
                    // several results the last one wins.
                    if (result.isNotEmpty()) {
                        for(media in result) {
                            mVideoPath = media.realPath
                            // When realPath is empty, androidQToPath is used as the path.
                            if (TextUtils.isEmpty(mVideoPath)) {
                                mVideoPath = media.androidQToPath
                            }
                            // Picking a video clears any selected images and highlights the video
                            // icon, so a post carries either images or a video.
                            ivImage.setImageResource(R.mipmap.ic_moment_publish_images)
                            ivVideo.setImageResource(R.mipmap.ic_moment_publish_video_select)
                            imageShowView.clearData()
                            mPublishType = PUBLISH_VIDEO
                            rlVideo.visibility = View.VISIBLE
                            // The thumbnail comes from the local file path, before any upload.
                            HiGlide.getInstance().displayVideoThumb(ivVideoThumb, mVideoPath)
                            HLog.d("选择视频----  realPath:   ${media.realPath}" +
                                    "  path:   ${media.path}  androidQToPath:   ${media.androidQToPath}" +
                                    " originalPath:   ${media.originalPath}"
                            )
                        }
                    }
                }

                // Cancelling leaves the previous video and mode unchanged.
                override fun onCancel() {

                }
            })
    }


    override fun setLayoutResId(): Int {
        return R.layout.activity_publish_group_moment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or a missing data intent is ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQ_SELECTOR_CUR_LOCATION -> {
                    // A missing "location_info" extra leaves the current location as it was.
                    val locationInfoBean: LocationInfoBean? = data.getParcelableExtra(
                        "location_info")
                    locationInfoBean?.let {
                        tvCurLocation.setText(it.addressTitle)
                        ivDelete.visibility = View.VISIBLE
                        llLocation.isSelected = true
                        ivLocationIcon.setImageResource(R.mipmap.ic_group_moment_location_select)
                    }
                }

                REQ_CHANGE_GROUP_LABEL -> {
                    // The returned list replaces the old labels rather than adding to them.
                    val labels = data.getStringArrayListExtra("title")
                    mLabelList.clear()
                    if (!labels.isNullOrEmpty()) {
                        rvLabels.visibility = View.VISIBLE
                        mLabelStr = Lists.listToStr(labels)
                        mLabelList.addAll(labels)
                        mLabelAdapter?.setNewInstance(mLabelList)
                        // Three or more labels hide the add entry; with 2 labels its visibility is
                        // left as it was.
                        if (mLabelList.size >= 3) tvLabels.visibility = View.GONE
                    } else {
                        // An empty or missing result clears the joined string as well as the list,
                        // and hides rvLabels.
                        mLabelStr = ""
                        mLabelAdapter?.notifyDataSetChanged()
                        rvLabels.visibility = View.GONE
                    }
                }

                REQ_MOMENT_PUBLIC_TYPE -> {
                    // Keeps the previous value if the extra is absent.
                    mVisibleType = data.getIntExtra("visible_type", mVisibleType)
                }
            }
        }
    }

    /** 发布文本动态
     */
    private fun publishText() {
        val msg = etInputText.text
        // Text posts require content; image and video posts send "content" only when it is
        // non-empty.
        if (TextUtils.isEmpty(msg.toString())) {
            val warn = getString(R.string.please_input_group_moment_text)
            showTipToastWarning(warn)
            return
        }
        val params = hashMapOf<String, Any>()
        params["groupId"] = mGroupId
        // scopeType is 1 for all three kinds of post, and only "type" differs.
        params["scopeType"] = 1
        params["type"] = 1
        params["content"] = etInputText.text.toString()
        if (mLabelStr.isNotEmpty()) params["labels"] = mLabelStr
        // The location is sent as the address title shown on screen.
        if (!TextUtils.isEmpty(tvCurLocation.text.toString())) {
            params["position"] = tvCurLocation.text.toString()
        }
        params["visible"] = mVisibleType
        mPresenter.publishGroupMoment(params)
    }

    /** 发布图片动态
     */
    private fun publishImage() {
        // The loading dialog is hidden here only on upload error; on success it stays up while the
        // presenter call runs.
        showLoading(R.string.loading_publish)
        val qnUploadManager = QnUploadManager.getInstance()
        // Uploads the selected images under "photo"; the joined key string keyStr is sent as
        // "files".
        qnUploadManager.uploadFile(imageShowView.getSelectorImageList(),
            "photo", object : QnUploadListener {
                override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                    val params = hashMapOf<String, Any>()

                    if (!TextUtils.isEmpty(etInputText.text.toString())) {
                        params["content"] = etInputText.text.toString()
                    }
                    params["groupId"] = mGroupId
                    params["scopeType"] = 1
                    params["type"] = 2
                    if (mLabelStr.isNotEmpty()) params["labels"] = mLabelStr
                    if (!TextUtils.isEmpty(tvCurLocation.text.toString())) {
                        params["position"] = tvCurLocation.text.toString()
                    }
                    params["files"] = keyStr
                    params["visible"] = mVisibleType
                    mPresenter.publishGroupMoment(params)
                }

                override fun uploadError(errorCode: Int, errorMsg: String) {
                    hideLoading()
                    HttpErrorUtils.handleErrorCode(errorCode, errorMsg)
                }
            })
    }


    /** 发布视频动态
     */
    private fun publishVideo() {
        showLoading(R.string.loading_publish)
        val qnUploadManager = QnUploadManager.getInstance()
        // Uploads the single local file at mVideoPath under "video", and keyStr again becomes
        // "files".
        qnUploadManager.uploadFile(mVideoPath, "video", object : QnUploadListener {
            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                val params = hashMapOf<String, Any>()

                if (!TextUtils.isEmpty(etInputText.text.toString())) {
                    params["content"] = etInputText.text.toString()
                }
                params["groupId"] = mGroupId
                params["scopeType"] = 1
                params["type"] = 3
                if (mLabelStr.isNotEmpty()) params["labels"] = mLabelStr
                if (!TextUtils.isEmpty(tvCurLocation.text.toString())) {
                    params["position"] = tvCurLocation.text.toString()
                }
                params["files"] = keyStr
                params["visible"] = mVisibleType
                mPresenter.publishGroupMoment(params)
            }

            // Handles errors the same way as image uploads: it hides the loading dialog and passes
            // code and message to HttpErrorUtils.
            override fun uploadError(errorCode: Int, errorMsg: String) {
                hideLoading()
                HttpErrorUtils.handleErrorCode(errorCode, errorMsg)
            }

        })
    }
}
