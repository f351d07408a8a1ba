/*
 * Shows mixed collection entries in one RecyclerView list, drawing each entry with one of six item
 * providers: chat records, link, image, video, voice or file. Each entry's collectionType picks
 * its provider.
 */
package com.talvatec.funning.android.ui.activity.collection.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.talvatec.funning.android.beans.collection.CollectionListBean
import com.talvatec.funning.android.ui.activity.collection.adapter.provider.CollectionChatRecordsProvider
import com.talvatec.funning.android.ui.activity.collection.adapter.provider.CollectionFileProvider
import com.talvatec.funning.android.ui.activity.collection.adapter.provider.CollectionImageProvider
import com.talvatec.funning.android.ui.activity.collection.adapter.provider.CollectionLinkProvider
import com.talvatec.funning.android.ui.activity.collection.adapter.provider.CollectionVideoProvider
import com.talvatec.funning.android.ui.activity.collection.adapter.provider.CollectionVoiceProvider

class CollectionListAdapter: BaseProviderMultiAdapter<CollectionListBean>() {

    init {
        addItemProvider(CollectionChatRecordsProvider())
        addItemProvider(CollectionLinkProvider())
        addItemProvider(CollectionImageProvider())
        addItemProvider(CollectionVideoProvider())
        addItemProvider(CollectionVoiceProvider())
        addItemProvider(CollectionFileProvider())
    }

    /**
     * The returned collectionType must equal the item type of one of the providers added in init,
     * because the library matches the two values to choose which provider binds the row.
     */
    override fun getItemType(data: List<CollectionListBean>, position: Int): Int {
        return data[position].collectionType
    }

}
