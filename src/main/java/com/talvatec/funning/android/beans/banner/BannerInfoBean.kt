/*
 * Holds one banner's image address and the link it points to, both set through the constructor and
 * changeable afterwards.
 */
package com.talvatec.funning.android.beans.banner

/**
 * 描述：Banner实体
 */
class BannerInfoBean {

    var imgUrl: String

    var linkUrl: String

    constructor(imgUrl: String, linkUrl: String) {
        this.imgUrl = imgUrl
        this.linkUrl = linkUrl
    }

}
