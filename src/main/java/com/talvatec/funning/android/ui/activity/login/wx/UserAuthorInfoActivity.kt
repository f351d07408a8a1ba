/*
 * Lets a WeChat-authorized user review the avatar and nickname taken from the WeChat profile
 * before binding a phone number. initData copies iconurl and name into avatarUrl and nickname and
 * displays them. Picking a new image uploads it to Qiniu and replaces avatarUrl with the returned
 * key string. The Next button writes the edited nickname into the same profile object and passes
 * it to BindingAccountActivity under "content".
 */
package com.talvatec.funning.android.ui.activity.login.wx

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.login.WxAuthorInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.helper.PictureSelectorHelper
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.manager.QnUploadManager
import java.io.File

/**
 * 描述：微信用户授权登录信息补全
 * 头像、昵称
 */
class UserAuthorInfoActivity : BaseActivity() {

    /**
     * One object is shared by initData, the upload callback and the Next button. Each of them
     * mutates it, so the bundle sent onward carries its latest state.
     */
    private var mWxAuthorInfo: WxAuthorInfoBean? = null

    override fun setLayoutResId(): Int {
        return R.layout.activity_user_author_info
    }

    override fun initToolBar() {
        showToolbarLine(false)
    }

    override fun initBundle(bundle: Bundle) {
        mWxAuthorInfo = bundle.getSerializable("content") as WxAuthorInfoBean
        if (mWxAuthorInfo == null) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initListener() {
        findViewById<RoundedImageView>(R.id.ivAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 选择头像
                PictureSelectorHelper.selectorAvatar(this@UserAuthorInfoActivity, object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // Only the first selected item is used.
                        if (!result.isNullOrEmpty() && result.size > 0) {
                            val localMedia = result[0]
                            // Path choice starts with realPath and switches to compressPath when
                            // the item is compressed and has one. If the chosen path is empty or
                            // no file exists there, androidQToPath is used instead.
                            var compressPath = localMedia.realPath
                            if (localMedia.isCompressed && !TextUtils.isEmpty(localMedia.compressPath)) {
                                compressPath = localMedia.compressPath
                            }
                            if (compressPath.isEmpty() || !File(compressPath).exists()) {
                                compressPath = localMedia.androidQToPath
                            }
                            uploadAvatarToQn(compressPath)
                        }
                    }

                    // Cancelling the picker leaves the current avatar and avatarUrl unchanged.
                    override fun onCancel() {

                    }
                })
            }
        })

        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.etNickname).text.toString())) {
                    showTipToastWarning(getString(R.string.input_nickname))
                    return
                }
                // The field text overwrites nickname, so an edit replaces the WeChat name. If an
                // upload succeeded earlier, avatarUrl already holds the uploaded key.
                mWxAuthorInfo?.let {
                    it.nickname = findViewById<AppCompatEditText>(R.id.etNickname).text.toString()
                    val bundle = Bundle()
                    bundle.putSerializable("content", it)
                    jumpTo(BindingAccountActivity::class.java, bundle)
                }
            }
        })
    }

    override fun initData() {
        mWxAuthorInfo?.let {
            // Until an upload succeeds, the avatar sent onward is the WeChat iconurl.
            it.avatarUrl = it.iconurl
            it.nickname = it.name
            HiGlide.getInstance().displayAvatar(findViewById<RoundedImageView>(R.id.ivAvatar), it.iconurl)
            findViewById<AppCompatEditText>(R.id.etNickname).setText(it.name)
        }
    }

    /**
     * 上传头像到七牛云
     */
    fun uploadAvatarToQn(path: String) {
        // The loading dialog stays up until one of the two upload callbacks hides it.
        showLoading(R.string.loading_upload)
        QnUploadManager.getInstance().uploadFile(path, "avatar", object : QnUploadListener {
            override fun uploadSuccess(keyList: List<String>, keyStr: String) {
                hideLoading()
                // The view shows the local file, while avatarUrl stores the upload's keyStr for
                // the bind request.
                HiGlide.getInstance().displayAvatar(findViewById<RoundedImageView>(R.id.ivAvatar), path)
                mWxAuthorInfo?.avatarUrl = keyStr
            }

            override fun uploadError(errorCode: Int, errorMsg: String) {
                hideLoading()
                // On error avatarUrl is not touched, so it keeps its previous value, either the
                // WeChat iconurl or an earlier upload key.
                HttpErrorUtils.handleErrorCode(errorCode, errorMsg)
            }
        })
    }
}
