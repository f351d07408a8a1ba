/*
 * Opens PictureSelector library screens with fixed presets for picking media: a mixed image and
 * video gallery, the camera, an image-only gallery, a cropped avatar and a single video. Each
 * method builds one configuration chain on the given activity and ends with forResult. Nothing is
 * returned directly; the chosen LocalMedia items reach the caller only through the listener. Every
 * preset creates its image engine with GlideEngine.createGlideEngine(). The gallery presets also
 * write compressed files to the picture cache path from HiFileUtils.
 */
package com.talvatec.funning.android.helper

import android.app.Activity
import android.content.pm.ActivityInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.talvatec.funning.android.glide.GlideEngine
import com.talvatec.funning.android.utils.HiFileUtils

object PictureSelectorHelper {

    /**
     * Multi-select gallery of every media type, capped at 9 images and 9 videos. Images are
     * compressed at quality 80, while files below the minimumCompressSize of 300 are left as they
     * are. With isReturnEmpty false, confirming with nothing picked does not return.
     */
    fun selectorPictureAndVideo(activity: Activity, listener: OnResultCallbackListener<LocalMedia>) {
        // closeAndroidQChangeVideoWH receives the negated Android Q check, so it gets true below
        // Android Q and false from Q on; the same expression is used in the other gallery presets.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .isWeChatStyle(true) // 是否开启微信图片选择风格// 美化模式
            .isWithVideoImage(true) // 图片和视频是否可以同选,只针对由状态值控制不支持的情况下使用,使用selectionMode = PictureConfig.SINGLE(单选) 或者 .isMaxSelectEnabledMask(小于最大选择数会变灰的效果)
            .isMaxSelectEnabledMask(true) // 选择数到了最大值时,手动改变已选数据的选中状态造成已选的数据至少为minSelectNum个且最多为maxSelectNum个
            .maxSelectNum(9) // 这里是选择图片的最大张数
            .maxVideoSelectNum(9) // 这里是选择视频的最大个数 [当你设置视频和图片可以同选的时候，你设置视频的最大选择数量时候这个字段会共用这一个字段]
            .imageSpanCount(4) // 每行显示个数 int
            .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
            .closeAndroidQChangeWH(true) //如果图片有旋转角度则对换宽高, 图片向右旋转90 或 270度,会出现宽高度对换的情况
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) // 如果视频有旋转角度则对换宽高, 视频旋转原理相同
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置竖屏或横屏
            .isOriginalImageControl(true) // 是否显示原图控制按钮
            .selectionMode(PictureConfig.MULTIPLE) // 多选模式
            .isPreviewImage(true)
            .isPreviewVideo(true)
            .isCamera(false)
            .isZoomAnim(true)
            .isCompress(true) // 图片压缩
            .compressQuality(80)
            .synOrAsy(true) // 是否开启同步或者异步压缩
            .isGif(true)
            .isOpenClickSound(true)
            .videoMaxSecond(20)     //录制视频大秒数
            .cutOutQuality(90)
            .minimumCompressSize(300)
            .compressSavePath(HiFileUtils.getPictureCachePath())
            .forResult(listener)
    }

    /**
     * Opens the library's custom camera for a photo instead of the gallery. Neither a compression
     * save path nor a selection limit is set here, so those follow the library's defaults.
     */
    fun takeShoot(activity: Activity, listener: OnResultCallbackListener<LocalMedia>) {
        PictureSelector.create(activity)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .isWeChatStyle(true) // 是否开启微信图片选择风格// 美化模式
            .isUseCustomCamera(true) // 是否使用自定义相机
            .videoMaxSecond(15)     //录制视频大秒数
            .cutOutQuality(90)
            .minimumCompressSize(300)
            .forResult(listener)
    }

    /** 预览-只选择图片 */
    fun selectorOnlyPicture(activity: Activity, listener: OnResultCallbackListener<LocalMedia>) {
        // Shortcut for the counted overload with a limit of 9 images.
        selectorOnlyPicture(activity, 9, listener)
    }

    /** 预览-只选择图片 */
    fun selectorOnlyPicture(
        activity: Activity,
        count: Int,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        // count becomes maxSelectNum, so selectorOnlyPicture(activity, 3, listener) allows at most
        // 3 images. Unlike the other gallery presets, isReturnEmpty is true, so confirming with
        // nothing picked still returns. GIFs and the original-image button are hidden here.
        // Compression quality is 90 here, against 80 in the mixed and video presets.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .isWeChatStyle(true) // 是否开启微信图片选择风格// 美化模式
            .isWithVideoImage(true) // 图片和视频是否可以同选,只针对由状态值控制不支持的情况下使用,使用selectionMode = PictureConfig.SINGLE(单选) 或者 .isMaxSelectEnabledMask(小于最大选择数会 变灰的效果)
            .isMaxSelectEnabledMask(true) // 选择数到了最大值时,手动改变已选数据的选中状态造成已选的数据至少为minSelectNum个且最多为maxSelectNum个
            .setButtonFeatures(259) // 按钮功能
            .maxSelectNum(count) // 这里是选择图片的最大张数
            .imageSpanCount(4) // 每行显示个数 int
            .isReturnEmpty(true) // 未选择数据时点击按钮是否可以返回
            .closeAndroidQChangeWH(true) //如果图片有旋转角度则对换宽高, 图片向右旋转90 或 270度,会出现宽高度对换的情况
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) // 如果视频有旋转角度则对换宽高, 视频旋转原理相同
            .isAndroidQTransform(false) // 是否需要处理Android Q 拷贝至应用沙盒的操作,只针对compress(false) && .isEnableCrop(false) || .isCompress(false) && .isEnabledCrop(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置竖屏或横屏
            .selectionMode(PictureConfig.MULTIPLE) // 多选模式
            .isPreviewImage(true) // 是否可预览图片
            .isCamera(false) // 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .isCompress(true) // 是否压缩
            .compressQuality(90) // 压缩质量
            .synOrAsy(true) // 是否开启同步或者异步压缩
            .isGif(false) // 是否显示gif图片
            .isOpenClickSound(true) // 是否开启点击声音
            .videoMaxSecond(20)     //录制视频大秒数
            .cutOutQuality(90)
            .minimumCompressSize(300)
            .isOriginalImageControl(false) // 是否有原图按钮
            .compressSavePath(HiFileUtils.getPictureCachePath())
            .forResult(listener)
    }


    /** 选择头像 */
    fun selectorAvatar(activity: Activity, listener: OnResultCallbackListener<LocalMedia>) {
        // Picks one image and returns it at once, with the camera button shown. The image is
        // cropped to a 1:1 square and compressed. Only files within the 10 size limit are listed.
        // minimumCompressSize is 200 here, against 300 in the other gallery presets.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .selectionMode(PictureConfig.SINGLE) // 单选模式
            .isSingleDirectReturn(true) //单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .isCamera(true) // 是否显示拍照按钮
            .isUseCustomCamera(false) // 是否使用自定义相机
            .isEnableCrop(true) // 是否裁剪
            .isCompress(true) // 是否压缩
            .queryMaxFileSize(10f) // 只查多少M以内的图片、视频、音频  单位M
            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .withAspectRatio(1, 1) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .showCropFrame(true) // 是否显示裁剪矩形
            .isGif(false) // 是否显示gif图片
            .cutOutQuality(90)
            .minimumCompressSize(200)
            .compressSavePath(HiFileUtils.getPictureCachePath())
            .forResult(listener)
    }

    /** 选择视频 */
    fun selectorVideo(activity: Activity, listener: OnResultCallbackListener<LocalMedia>) {
        // Same gallery styling as selectorPictureAndVideo, but limited to videos and to a single
        // selection, so the listener receives at most one item.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofVideo()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .isWeChatStyle(true) // 是否开启微信图片选择风格// 美化模式
            .isMaxSelectEnabledMask(true) // 选择数到了最大值时,手动改变已选数据的选中状态造成已选的数据至少为minSelectNum个且最多为maxSelectNum个
            .imageSpanCount(4) // 每行显示个数 int
            .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
            .closeAndroidQChangeWH(true) //如果图片有旋转角度则对换宽高, 图片向右旋转90 或 270度,会出现宽高度对换的情况
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q()) // 如果视频有旋转角度则对换宽高, 视频旋转原理相同
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置竖屏或横屏
            .isOriginalImageControl(true) // 是否显示原图控制按钮
            .selectionMode(PictureConfig.SINGLE) // 单选模式
            .isPreviewImage(true) // 是否可预览图片
            .isPreviewVideo(true) // 是否可预览视频
            .isCamera(false) // 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .isCompress(true) // 图片压缩
            .compressQuality(80) // 压缩质量
            .synOrAsy(true) // 是否开启同步或者异步压缩
            .isGif(true)
            .videoMaxSecond(20)     //录制视频大秒数
            .cutOutQuality(90)
            .minimumCompressSize(300)
            .compressSavePath(HiFileUtils.getPictureCachePath())
            .forResult(listener)
    }
}
