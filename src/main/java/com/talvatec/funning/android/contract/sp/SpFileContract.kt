package com.talvatec.funning.android.contract.sp

/**
 * Relative directory names, not absolute paths. CAMERA spans two levels ("DCIM/Camera"), so unlike
 * the others it contains a separator.
 */
object SpFileContract {
    /*** @name APP存储目录 */
    const val APP_STORE_ROOT = "GroupFun"

    /*** @name 系统照相机目录 */
    const val CAMERA = "DCIM/Camera"

    /*** @name 图片保存目录 */
    const val PICTURE = "Picture"

    /*** @name Nim 账号文件保存目录 */
    const val NIM = "Nim"

    /*** @name 临时目录 */
    const val TEMP = "Temp"

    /*** @name Glide图片文件保存目录 */
    const val GLIDE = "GlideCache"

    /*** @name 网络请求缓存文件保存目录 */
    const val HTTP_CACHE = "HttpCache"

    /*** @name 消息音频保存目录 */
    const val AUDIO = "Audio"

    /*** @name tbs 文件预览临时目录 */
    const val TBS_READER_TEMP = "TbsReaderTemp"

    /**
     * @name 系统下载目录
     */
    const val DOWNLOAD = "Download"
}
