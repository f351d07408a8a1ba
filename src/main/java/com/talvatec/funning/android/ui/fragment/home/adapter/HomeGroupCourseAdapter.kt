/*
 * Renders each group-course row in one of two layouts that share one item view. A type of 1 shows
 * a horizontal nested list of the item's best entries. Any other type shows a single card with
 * cover, title, description, avatar and play count. Both branches set the visibility of both
 * containers, because a recycled holder may still show the other layout.
 */
package com.talvatec.funning.android.ui.fragment.home.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.course.HomeGroupCourseBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.utils.HLog

class HomeGroupCourseAdapter : BaseQuickAdapter<HomeGroupCourseBean.ListBean, BaseViewHolder>(R.layout.item_home_group_course_rv) {
    override fun convert(holder: BaseViewHolder, item: HomeGroupCourseBean.ListBean) {
        HLog.i("群课堂    type: ${item.type}  ${item.best.size}")
        // Only a type of exactly 1 takes the nested-list branch, so 0 and 2 both show the card.
        if (item.type == 1) {
            holder.setGone(R.id.llBest, false)
            holder.setGone(R.id.llNormal, true)
            var rvLeft = holder.getView<RecyclerView>(R.id.rvLeft)

            //设置下线性管理器，否则无法显示
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvLeft.layoutManager = linearLayoutManager
            // A fresh layout manager and nested adapter are built on every bind, replacing
            // whatever a recycled holder held.
            rvLeft.adapter = HomeGroupCourseBestAdapter(item.best)
        } else {
            holder.setGone(R.id.llBest, true)
            holder.setGone(R.id.llNormal, false)
            var ivCover = holder.getView<RoundedImageView>(R.id.ivCover)
            HiGlide.getInstance().displayImage(ivCover, item.cover)
            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvDesc, item.desc)
            var ivAvatar = holder.getView<RoundedImageView>(R.id.ivAvatar)
            HiGlide.getInstance().displayImage(ivAvatar, item.avatar)
            holder.setText(R.id.tvPlayNum, item.playNum.toString())
        }
    }
}
