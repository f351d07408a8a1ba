package com.talvatec.funning.android.beans.comm

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享信息
 */
class ShareInfoBean(val shareMedia: SHARE_MEDIA, var name : String
, var icon : Int)
