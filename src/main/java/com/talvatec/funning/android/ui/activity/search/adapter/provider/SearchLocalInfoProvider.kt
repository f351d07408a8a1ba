/*
 * Draws and handles taps on one local search hit, which is either a contact or group match or a
 * chat-record summary. convert picks what to show from searchType and from whether the search key
 * appears in the name or in the nickname, and highlights the key with TextSpanUtils. onClick opens
 * SearchChatRecordsActivity for chat-record summaries and goes straight into a chat for other
 * hits.
 */
package com.talvatec.funning.android.ui.activity.search.adapter.provider

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchChatRecordsActivity
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.TextSpanUtils

class SearchLocalInfoProvider : BaseNodeProvider() {

    /**
     * Must stay equal to SearchLocalAdapter.INFO so the adapter routes SearchLocalInfoBean nodes
     * here.
     */
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_search_local_info

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val content = item as SearchLocalInfoBean
        HLog.d("搜索 本地  item信息:  $content")
        val ivAvatar = helper.getView<RoundedImageView>(R.id.iv_search_header)
        HiGlide.getInstance().displayAvatar(ivAvatar, content.avatarUrl)
        // 显示名字 : name+nickName or  name or nickName
        // 1. 拿到显示名称相关的view

        // 2tvname 作为显示的地方

        var tvName =
            helper.getView<AppCompatTextView>(R.id.tv_search_name)
        var tvMessageInto =
            helper.getView<AppCompatTextView>(R.id.tv_search_local_into)
        // A reused row may still show a second line; only the branches below show it.
        tvMessageInto.visibility = View.GONE
        helper.setGone(R.id.llMyShow, true)
        // The branches are tried in order, so a name match wins over a nickname match. For
        // example, with key "an", name "Ann" and nickname "Dan", only the name is highlighted.
        // searchType 3 skips matching entirely and shows the plain name with the record count,
        // such as a searchCount of 5 formatted into search_chat_records_count_x.
        if (content.searchType == 3) {
            tvName.text = content.name
            tvMessageInto.visibility = View.VISIBLE
            tvMessageInto.text = context.getString(R.string.search_chat_records_count_x,content.searchCount)
            helper.setVisible(R.id.llMyShow, true)
        } else if (!TextUtils.isEmpty(content.name) && content.name.contains(content.searchKey)) {
            tvName.text =
                TextSpanUtils.
                coverTpSpanText(content.name,
                    content.searchKey,
                    R.color.colorAccent)
        } else if (!TextUtils.isEmpty(content.nickname) && content.nickname.contains(content.searchKey)) {
            // name+nickname   or  name
            if (!TextUtils.isEmpty(content.name)) {
                // The name stays plain here because the key was not found in it. The nickname is
                // wrapped in nickname_x, highlighted, and moved to the second line.
                tvName.text = content.name
                // nickName   +richtext 显示在下面的textView
                var inviteNickName = context.getString(R.string.nickname_x,content.nickname)

                tvMessageInto.text =
                    TextSpanUtils.
                    coverTpSpanText(inviteNickName,
                        content.searchKey,
                        R.color.colorAccent)
                tvMessageInto.visibility = View.VISIBLE
                helper.setVisible(R.id.llMyShow, true)
            } else {
                // Without a name, the highlighted nickname takes the first line and the second
                // line stays hidden.
                tvName.text =
                    TextSpanUtils.
                    coverTpSpanText(content.nickname,
                        content.searchKey,
                        R.color.colorAccent)
            }
        }
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int,
    ) {
        val bean = data as SearchLocalInfoBean
        // The bean is passed serialized under "content" inside a Bundle stored as the "bundle"
        // extra, so the receiving activity must read both keys.
        if (bean.searchType == 3) {
            //聊天记录
            val bundle =
                Bundle().apply {
                    putSerializable("content", bean)
                }
            val intent = Intent(context, SearchChatRecordsActivity::class.java)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)

        } else {
            //联系人 和群聊
            bean.sessionType?.let {
                // A hit whose sessionType is null does nothing when tapped.
                ChattingActivity.startChat(context, bean.curId,  //id
                    it)
            } //会话类型
        }
    }
}
