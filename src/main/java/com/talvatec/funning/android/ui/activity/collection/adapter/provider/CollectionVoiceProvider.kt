/*
 * Binds voice rows (item type 2). It sets the name and creation time and, when a voice payload
 * exists, a duration label built with the miao_x string.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.beans.collection.CollectionVoiceInfoBean

/**
 * desc   : 音频
 */
class CollectionVoiceProvider : BaseItemProvider<CollectionListBean>() {

    override val itemViewType: Int get() = 2

    override val layoutId: Int get() = R.layout.item_collection_type_voice

    override fun convert(helper: BaseViewHolder, item: CollectionListBean) {
        helper.setText(R.id.tvCName, item.name)
        helper.setText(R.id.tvCTime, item.createTime)
        val collectionInfo = item.collectionInfo
        collectionInfo?.let {
            val data = (collectionInfo as CollectionVoiceInfoBean)
            // Integer division by 1000 truncates toward zero: 65000 gives 65 and 999 gives 0. Only
            // values of -1000 or less turn negative, and those are replaced by 1.
            val minutes = if (data.duration / 1000 < 0) 1L else data.duration / 1000
            helper.setText(R.id.tvCTimeTotal, context.getString(R.string.miao_x, minutes))
        }
    }
}
