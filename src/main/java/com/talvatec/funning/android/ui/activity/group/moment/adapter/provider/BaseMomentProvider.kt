/*
 * Holds the binding shared by the image, video, red envelope and text moment providers. Each of
 * them calls setItemBaseInfo first in convert and then binds its own media views. Every view it
 * touches is set on both branches, visible or gone, so a recycled row never keeps another moment's
 * header, content, labels, address or praise state.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter.provider

import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.view.LabelsView
import com.zly.widget.CollapsedTextView

/**
 * 动态数据提供器基类，包含所有共有的控件或者操作
 */
abstract class BaseMomentProvider : BaseItemProvider<GroupMomentBean>() {

    /**
     * 设置动态样式共有的一些信息
     */
    fun setItemBaseInfo(helper: BaseViewHolder, item: GroupMomentBean) {
        //用户基础信息
        val rivAvatar = helper.getView<RoundedImageView>(R.id.rivAvatar)

        //推荐动态，显示群信息
        if (item.isRecommend == 1) {
            // When isRecommend is 1, the group's avatar and name replace the pusher's and the
            // alias line shows with the group name. Any other value takes the pusher branch and
            // hides that line.
            HiGlide.getInstance().displayAvatar(rivAvatar, item.groupAvatar)
            helper.setText(R.id.tvNickName, item.groupName)
            helper.setGone(R.id.tvAliasName, false)
            helper.setText(R.id.tvAliasName, item.groupName)
        } else {//群消息动态
            HiGlide.getInstance().displayAvatar(rivAvatar, item.pusher.avatar)
            helper.setText(R.id.tvNickName, item.pusher.nickName)
            helper.setGone(R.id.tvAliasName, true)
        }

        helper.setText(R.id.tvDate, item.shortTime)

        //动态内容
        val tvMomentContent = helper.getView<CollapsedTextView>(R.id.tvMomentContent)
        //非红包动态、内容不为空
        if (item.content.isNotEmpty() && item.type != 8) {
            // Type 8 hides this text even when content is non-empty, and empty content hides it
            // for every type.
            tvMomentContent.text = item.content
            tvMomentContent.visibility = View.VISIBLE
        } else {
            tvMomentContent.visibility = View.GONE
        }

        //标签
        val llLabels = helper.getView<LabelsView>(R.id.llLabels)
        // TextUtils.isEmpty treats both a null labels string and an empty one as having no labels.
        if (TextUtils.isEmpty(item.labels)) {
            llLabels.visibility = View.GONE
        } else {
            llLabels.setLabelStr(item.labels)
            llLabels.visibility = View.VISIBLE
        }

        //地址信息
        val tvAddress = helper.getView<AppCompatTextView>(R.id.tvAddress)
        if (!TextUtils.isEmpty(item.position)) {
            tvAddress.text = item.position
            tvAddress.visibility = View.VISIBLE
        } else {
            tvAddress.visibility = View.GONE
        }

        //点赞数量信息
        helper.setText(R.id.tvPraiseNumber, item.praiseCount.toString())
        val ivPraise = helper.getView<AppCompatImageView>(R.id.ivPraise)
        // A myPraise of 1 shows the pressed icon; any other value shows the normal one.
        ivPraise.setImageResource(
            if (item.myPraise == 1) R.mipmap.ic_moment_prise_press else R.mipmap.ic_moment_prise_normal
        )
    }
}
