/*
 * Draws sent text messages for view type 3, which the adapter also gives to every message whose
 * session id is the user's own id.
 */
package com.talvatec.funning.android.ui.activity.chat.adapter.provider

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R

class TextSendItemProvider : BaseChatItemProvider() {
    init {
        // Taps on the avatar go to the adapter's child-click listener.
        addChildClickViewIds(R.id.ivAvatar)
    }

    override val itemViewType: Int get() = 3

    override val layoutId: Int get() = R.layout.item_chatting_msg_text_send

    override fun convert(helper: BaseViewHolder, item: IMMessage) {
        setItemUserInfo(helper, item)
        helper.getView<AppCompatTextView>(R.id.tvMsgText).text = item.content
    }
}
