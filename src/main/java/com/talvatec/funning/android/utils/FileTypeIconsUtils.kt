package com.talvatec.funning.android.utils

/**
 * 文件类型小图标, chosen by the file name's suffix (the same table as FileCategoryIconUtils).
 */
object FileTypeIconsUtils {

    fun smallIcon(fileName: String): Int {
        return FileCategoryIconUtils.getFileIcon(fileName)
    }
}
