/*
 * Binds one chat-record search hit per row: avatar, name, the matched nickname text with the
 * search key highlighted in the accent colour, and the message time.
 */
package com.talvatec.funning.android.ui.activity.search.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.TextSpanUtils

class SearchChatRecordsAdapter :
    BaseQuickAdapter<SearchLocalInfoBean, BaseViewHolder>(R.layout.item_search_local_info) {

    override fun convert(holder: BaseViewHolder, item: SearchLocalInfoBean) {
        //头像
        HiGlide.getInstance().displayAvatar(holder.getView<RoundedImageView>(R.id.iv_search_header), item.avatarUrl)
        holder.setText(R.id.tv_search_name,item.name)
        val tvMessageInto =
            holder.getView<AppCompatTextView>(R.id.tv_search_local_into)
        // Both the container and the text line are forced visible, because every chat-record row
        // carries a matched text line.
        holder.setVisible(R.id.llMyShow, true)
        tvMessageInto.visibility = View.VISIBLE
        tvMessageInto.text = TextSpanUtils.coverTpSpanText(
            item.nickname,
            item.searchKey,
            R.color.colorAccent
        )

        // A time of 0 or less counts as missing. The field is then cleared explicitly, since a
        // recycled holder would otherwise keep the previous row's time.
        if (item.msgCreateTime > 0) {
            holder.setText(R.id.tv_search_local_item_time,ChatTimeUtils.formatMsgTime(item.msgCreateTime))
        } else {
            holder.setText(R.id.tv_search_local_item_time, "")
        }
    }
}
