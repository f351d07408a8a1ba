/*
 * Binds chat-record rows of the collection list: the multi-type adapter sends rows of item type 1
 * here, and convert fills the content text from the payload, then the name and creation time.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.beans.collection.CollectionTextInfoBean

/**
 * desc   : 聊天记录
 */
class CollectionChatRecordsProvider : BaseItemProvider<CollectionListBean>() {

    /**
     * This must match the type the adapter reports for chat-record rows, or this provider is never
     * chosen.
     */
    override val itemViewType: Int get() = 1

    override val layoutId: Int get() = R.layout.item_collection_type_chat_records

    override fun convert(helper: BaseViewHolder, item: CollectionListBean) {
        val collectionInfo = item.collectionInfo
        collectionInfo?.let {
            // Any non-null payload that is not a CollectionTextInfoBean throws ClassCastException
            // here.
            val data = (collectionInfo as CollectionTextInfoBean)
            helper.setText(R.id.tvCContent, data.content)
        }
        helper.setText(R.id.tvCName, item.name)
        helper.setText(R.id.tvCTime, item.createTime)
    }
}
