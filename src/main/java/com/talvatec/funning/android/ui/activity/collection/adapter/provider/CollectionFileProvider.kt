/*
 * Binds file rows (item type 5) to item_collection_type_file. convert always sets the name and
 * creation time. Only when collectionInfo is non-null does it read a file payload, which fills the
 * file name, an icon chosen from that name and a formatted size.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.collection.CollectionFileInfoBean
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.utils.FileCategoryIconUtils
import com.talvatec.funning.android.utils.FileUtils

/**
 * desc   : 文件
 */
class CollectionFileProvider : BaseItemProvider<CollectionListBean>() {

    override val itemViewType: Int get() = 5

    override val layoutId: Int get() = R.layout.item_collection_type_file

    override fun convert(helper: BaseViewHolder, item: CollectionListBean) {
        helper.setText(R.id.tvCName, item.name)
        helper.setText(R.id.tvCTime, item.createTime)
        val collectionInfo = item.collectionInfo
        collectionInfo?.let {
            // Any non-null payload that is not a CollectionFileInfoBean throws ClassCastException
            // here; a null one leaves the content, icon and size views untouched.
            val data = collectionInfo as CollectionFileInfoBean
            helper.setText(R.id.tvCContent, data.fileName)
            helper.setImageResource(R.id.ivFileIcon, FileCategoryIconUtils.getFileIcon(data.fileName))
            helper.setText(R.id.tvSize, FileUtils.formatFileSize(data.fileSize))
        }
    }
}
