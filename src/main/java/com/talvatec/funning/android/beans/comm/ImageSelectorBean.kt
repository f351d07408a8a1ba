/*
 * Pairs a selected image path with a mutable operation type that starts at 0.
 */
package com.talvatec.funning.android.beans.comm

/**
 * ImageSelector
 */
class ImageSelectorBean (
        /**
         * 获取用户选择的图片地址
         */
        val imagePath : String) {
    var optType = 0
    companion object {
        const val ADD = 1
    }
}
