/*
 * Shows a user's or a group's QR code card and lets the user save the code image to the photo
 * album or share it. The only input is a QrCodeInfoBean. openQrCode puts it into a nested extra
 * named "bundle" under the key "qr_code_info", and initBundle reads the same key back into
 * mQrCodeInfo. Every other hook reads that field. initData renders the avatar, name, code and QR
 * image. The download button streams the QR URL to a PNG file through RxHttp. The share button
 * loads the same URL as a Bitmap through Glide and passes it to SharePopup.
 */
package com.talvatec.funning.android.ui.activity.comm.qrcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.comm.QrCodeInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.share.ShareImageInfo
import com.talvatec.funning.android.ui.pop.SharePopup
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import rxhttp.RxHttp

/**
 * Function: 二维码详情
 */
class QrCodeActivity : BaseActivity() {

    /**
     * Holds the bean for the screen's lifetime. It stays null until initBundle succeeds.
     */
    private var mQrCodeInfo:QrCodeInfoBean?=null
    companion object {
        fun openQrCode(context: Context, qrCodeInfo:QrCodeInfoBean) {
            Intent(context, QrCodeActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable("qr_code_info",qrCodeInfo)
                putExtra("bundle", bundle)
                context.startActivity(this)
            }
        }
    }

    override fun initBundle(bundle: Bundle) {
        // The !! makes a missing or null entry throw here instead of leaving the field null. A
        // value of another type throws ClassCastException.
        mQrCodeInfo = bundle.getSerializable("qr_code_info")!! as QrCodeInfoBean
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.statusBarView))
            .statusBarDarkFont(true)
            .fullScreen(true)
            .init()
    }

    override fun initToolBar() {
        // Guard: without info the screen closes, and returning early skips wiring the back button
        // and the title.
        if (mQrCodeInfo == null){
            finishActivity()
            return
        }

        findViewById<AppCompatImageView>(R.id.ivPageBack).setOnClickListener { finishActivity() }
        mQrCodeInfo?.apply {
            // A type of 1 selects the group title. Any other value, including 0, falls through to
            // the user title.
            if (type == 1){
                findViewById<AppCompatTextView>(R.id.tvPageTitle).text = getString(R.string.group_qr_code)
            }else{
                findViewById<AppCompatTextView>(R.id.tvPageTitle).text = getString(R.string.user_qr_code)
            }
        }

    }

    override fun setLayoutResId(): Int = R.layout.activity_qr_code
    override fun useToolbar(): Boolean = false

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvDownload).setOnClickListener {
            // Relies on mQrCodeInfo being set. A click with a null field throws.
            downloadQrCode(mQrCodeInfo!!.qrCodeUrl)
        }


        findViewById<AppCompatTextView>(R.id.tvShare).setOnClickListener {

            // The bitmap is fetched from the URL again rather than read from the image view. The
            // request is tied to the ivQrCode view's lifecycle, and the no-argument CustomTarget
            // asks Glide for the original size.
            Glide.with(findViewById<AppCompatImageView>(R.id.ivQrCode)).asBitmap()
                .load(mQrCodeInfo!!.qrCodeUrl)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val shapeImage = ShareImageInfo(resource)
                        SharePopup(this@QrCodeActivity)
                            .shapeImage(shapeImage)
                            .setUMShareListener(umShareCallback)
                            .showPopupWindow()
                    }
                    // The bitmap is not stored in any field, so there is nothing to release when
                    // the load is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    /**
     * 下载保存二维码
     */
    private fun downloadQrCode(url: String) {
        // A new millisecond timestamp is used per click, so repeated saves create separate files,
        // e.g. "<album>/qrCode_12345.png".
        val savePath = "${HiFileUtils.getPhotoAlbumPath()}/qrCode_${System.currentTimeMillis()}.png"
        RxHttp.get(url)
            .asDownload(savePath)
            .observeOn(AndroidSchedulers.mainThread()) //转到主线程
            .subscribe({ s: String? -> //s为String, 即保存的文件路径
                val file = File(s)
                // The success toast and the media scan happen only if the file exists. Errors are
                // only printed, so a failed download shows the user nothing.
                if (file.exists()) {
                    //由于是异步保存到文件，所以需要调用扫描刷新，否则相册里可能找不到此文件
                    val uri = Uri.fromFile(file)
                    myContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                    showToastSuccess(R.string.save_to_photo_album)
                }
            }, { e: Throwable -> e.printStackTrace() })

    }

    override fun initData() {
        mQrCodeInfo?.apply {
            HiGlide.getInstance().displayAvatar(findViewById<RoundedImageView>(R.id.ivAvatar), avatar)
            findViewById<AppCompatTextView>(R.id.tvName).text  = nickname
            findViewById<AppCompatTextView>(R.id.tvFunCode).text  = getString(R.string.fun_code_x,code)
            HiGlide.getInstance().displayQrCode(findViewById<AppCompatImageView>(R.id.ivQrCode), qrCodeUrl)
            val layoutParams = findViewById<AppCompatImageView>(R.id.ivQrCode).layoutParams
            // The QR image is sized to screen width minus 140dp. For example, a 1080px-wide screen
            // where dip2Px(140) returns 420 gives a height of 660px.
            layoutParams.height = UITools.getScreenWidth() - UITools.dip2Px(140)
            findViewById<AppCompatImageView>(R.id.ivQrCode).layoutParams = layoutParams
        }

    }


}
