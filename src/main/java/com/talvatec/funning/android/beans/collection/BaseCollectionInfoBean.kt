package com.talvatec.funning.android.beans.collection

/**
 * 收藏信息父类
 */
open class BaseCollectionInfoBean(
)
