/*
 * Draws received text messages: the adapter routes view type 4 here, and the row gets sender info
 * from the base provider followed by the message content.
 */
package com.talvatec.funning.android.ui.activity.chat.adapter.provider

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.utils.HLog

class TextReceivedProvider : BaseChatItemProvider() {

    init {
        // Taps on the avatar are reported to the adapter's child-click listener.
        addChildClickViewIds(R.id.ivAvatar)
        HLog.i("provider    itemViewType= $itemViewType")
    }

    override val itemViewType: Int get() = 4

    override val layoutId: Int get() = R.layout.item_chatting_msg_text_received

    override fun convert(helper: BaseViewHolder, item: IMMessage) {
        setItemUserInfo(helper, item)
        helper.getView<AppCompatTextView>(R.id.tvMsgText).text = item.content
    }
}
