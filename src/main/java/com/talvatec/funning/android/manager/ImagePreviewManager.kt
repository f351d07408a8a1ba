/*
 * Opens full-screen previews with the ImagePreview library, either for one URL or for a list
 * starting at a given position. The download button is hidden and the close button is shown. Each
 * preview gets an ImageLongClickListener that holds the same list. On a long press it loads the
 * pressed image as a bitmap through Glide and scans it with BarcodeReader. It then shows an
 * ImageLongPressPopup whose QR option is enabled only when text was decoded, and that text goes to
 * QRCodeParseHelper.
 */
package com.talvatec.funning.android.manager

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnBigImageLongClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talvatec.funning.android.helper.QRCodeParseHelper
import com.talvatec.funning.android.ui.pop.ImageLongPressPopup
import com.talvatec.funning.android.utils.HLog
import me.devilsen.czxing.code.BarcodeReader
import razerdp.basepopup.BasePopupWindow
import java.io.IOException
import java.net.URL

class ImagePreviewManager {

    companion object {
        // Callers use the getter form too; its JVM name is kept apart from the property getter.
        @JvmName("instanceOf") fun getInstance() = instance
        val instance: ImagePreviewManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ImagePreviewManager()
        }
    }

    /**
     * Wraps the URL in a one-element list so the viewer and the long-press listener share it;
     * index 0 is then the only valid position.
     */
    fun previewImage(context: Context, imgUrl: String) {
        val imageList = arrayListOf(imgUrl)
        ImagePreview.getInstance()
            .setContext(context)
            .setImageList(imageList)
            .setIndex(0)
            .setBigImageLongClickListener(ImageLongClickListener(imageList))
            .setShowDownButton(false)
            .setShowCloseButton(true)
            .start()
    }


    /**
     * 图片预览
     */
    fun previewImageList(
        context: Context,
        imageUrlList: List<String>,
        position: Int
    ) {
        // position goes straight to setIndex, and the listener receives the same list so the
        // positions it is given index into imageUrlList.
        ImagePreview.getInstance()
            .setContext(context)
            .setImageList(imageUrlList)
            .setIndex(position)
            .setBigImageLongClickListener(ImageLongClickListener(imageUrlList))
            .setShowDownButton(false)
            .setShowCloseButton(true)
            .start()
    }

    @Throws(IOException::class)
    private fun getBitmapByUrl(imageUrl: String) {
        //先把图片加载成Bitmap
        var bitmap: Bitmap? = null
        val url = URL(imageUrl)
        bitmap = BitmapFactory.decodeStream(url.openStream())
    }

    private fun saveImageToStore(bitmap: Bitmap?) {
    }

    /**
     * Keeps the list shown by the viewer so a long-press position can be resolved back to its URL.
     */
    private class ImageLongClickListener(val imageList: List<String>) : OnBigImageLongClickListener {
        override fun onLongClick(activity: Activity, view: View?, position: Int): Boolean {

            HLog.i("图片  长按  二维码   ----------" + imageList.size + "    index:" + position)
            // Rejects an empty list or an out-of-range position before indexing, e.g. position 3
            // in a three-item list.
            if (imageList.size <= 0 || position >= imageList.size) {
                return false
            }
            HLog.i("图片  长按  二维码   ----------")
            val imageUrl = imageList[position]
            // Loading is asynchronous, so this method has already returned by the time the bitmap
            // arrives and the popup is shown.
            Glide.with(activity)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        val result = BarcodeReader.getInstance().read(resource)
                        // True only when the reader returned a result with non-empty text; this
                        // flag decides whether the popup offers QR parsing.
                        val existQrCode =
                            !(result == null || TextUtils.isEmpty(result.text))
                        ImageLongPressPopup(activity)
                            .saveImage {
                            }
                            .parseQrCode(existQrCode) { QRCodeParseHelper.INSTANCE.parseQrCode(activity, result.text) }
                            .setOnDismissListener(object :
                                BasePopupWindow.OnDismissListener() {
                                override fun onDismiss() {
                                    HLog.i("popup     onDismiss")
                                }
                            })
                            .showPopupWindow()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

            // Returns false on every path, so the library is told the long press was not consumed.
            return false
        }
    }
}
