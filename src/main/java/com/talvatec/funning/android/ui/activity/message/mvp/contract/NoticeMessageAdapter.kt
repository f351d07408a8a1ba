/*
 * Binds notice messages. Each row shows the formatted message time and, for a NoticeAttachment,
 * its desc text with the pieces named in key coloured in colorAccent. The key is split on commas,
 * and each piece is located in desc and spanned before the styled text is set on the view.
 */
package com.talvatec.funning.android.ui.activity.message.mvp.contract

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.talvatec.funning.android.R
import com.talvatec.funning.android.nim.msg.attachment.NoticeAttachment
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.UITools

class NoticeMessageAdapter : BaseQuickAdapter<IMMessage, BaseViewHolder>(R.layout.item_message_notice) {
    override fun convert(holder: BaseViewHolder, item: IMMessage) {
        holder.setText(R.id.tvMsgTime, ChatTimeUtils.formatMsgTime(item.time))
        item.attachment?.let { attachment ->
            if (attachment is NoticeAttachment) {
                val tvDesc = holder.getView<AppCompatTextView>(R.id.tvPayItemValue)
                val p = SpannableString(attachment.desc)
                // highlight every comma-separated key inside the description
                attachment.key.split(",").forEach {
                    // Only the first occurrence of each piece is coloured, and a piece that is not
                    // found returns -1 and is skipped. For example, with desc "Pay A now" and key
                    // "A,B", "A" at index 4 spans 4 to 5 and "B" adds nothing.
                    val start = attachment.desc.indexOf(it)
                    if (start >= 0) {
                        p.setSpan(ForegroundColorSpan(UITools.getColor(R.color.colorAccent)), start, start + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    HLog.i("通知  消息： $start")
                }
                tvDesc.text = p
                // A colour value of 0 is fully transparent, so selecting or tapping the text shows
                // no highlight over the coloured spans.
                tvDesc.setHighlightColor(0)
            }
        }
    }
}
