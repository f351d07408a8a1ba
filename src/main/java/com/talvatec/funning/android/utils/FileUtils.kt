package com.talvatec.funning.android.utils

import java.io.File
import java.text.DecimalFormat

/**
 * 文件大小、后缀与读取
 */
object FileUtils {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * 1024-based, at most two decimals: 512 gives "512B", 1536 gives "1.5KB". A negative size
     * gives "0B".
     */
    fun formatFileSize(size: Long): String {
        if (size <= 0) return "0B"
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return DecimalFormat("#.##").format(value) + UNITS[unit]
    }

    /**
     * 获取文件后缀, with the dot (".jpg"), taken from the last path segment only. A name without a
     * dot gives "".
     */
    fun getFileSuffix(path: String): String {
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot >= 0) name.substring(dot) else ""
    }

    /**
     * 读取整个文件; throws IOException if it cannot be read.
     */
    fun readFile(file: File): ByteArray {
        return file.readBytes()
    }
}
