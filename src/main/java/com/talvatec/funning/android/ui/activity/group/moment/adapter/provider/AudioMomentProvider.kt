/*
 * Binds audio moments (type 4) on BaseItemProvider directly rather than BaseMomentProvider, so
 * only the pusher's avatar, nickname, date and the content are set. It reuses the text moment
 * layout.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.glide.HiGlide
import com.zly.widget.CollapsedTextView

/**
 * 音频动态数据提供器
 */
class AudioMomentProvider : BaseItemProvider<GroupMomentBean>() {

    override val itemViewType: Int get() {
        return 4
    }

    override val layoutId: Int get() {
        return R.layout.item_group_moment_text
    }

    override fun convert(helper: BaseViewHolder, item: GroupMomentBean) {
        //用户基础信息
        val rivAvatar = helper.getView<RoundedImageView>(R.id.rivAvatar)
        // Unlike BaseMomentProvider, there is no branch for recommended moments here, and the
        // content is set even when it is empty.
        HiGlide.getInstance().displayAvatar(rivAvatar, item.pusher.avatar)
        helper.setText(R.id.tvNickName, item.pusher.nickName)
        helper.setText(R.id.tvDate, item.shortTime)

        //动态内容
        val tvMomentContent = helper.getView<CollapsedTextView>(R.id.tvMomentContent)
        tvMomentContent.text = item.content
    }
}
