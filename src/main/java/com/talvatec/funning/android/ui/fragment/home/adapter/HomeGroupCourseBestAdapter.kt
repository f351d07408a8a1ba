/*
 * Binds each best course's background, cover, avatar, title and play count into
 * item_home_group_course_best_rv. The adapter opens a course by itself: the click listener is
 * installed in init and starts CourseDetailsActivity from the adapter's own context, so the host
 * screen does not need to handle the tap.
 */
package com.talvatec.funning.android.ui.fragment.home.adapter

import android.content.Intent
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.course.HomeGroupCourseBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.activity.group.course.CourseDetailsActivity

/**
 * 精选课程: the horizontal row of best courses; a tap opens the course.
 */
class HomeGroupCourseBestAdapter(list: ArrayList<HomeGroupCourseBean.Best>) :
    BaseQuickAdapter<HomeGroupCourseBean.Best, BaseViewHolder>(R.layout.item_home_group_course_best_rv, list) {

    init {
        setOnItemClickListener { _, _, position ->
            val item = getItem(position)
            val bundle = bundleOf("id" to item.id, "title" to item.title)
            // id and title go into a Bundle that is put under the "bundle" extra of the intent.
            context.startActivity(Intent(context, CourseDetailsActivity::class.java).putExtra("bundle", bundle))
        }
    }

    override fun convert(holder: BaseViewHolder, item: HomeGroupCourseBean.Best) {
        HiGlide.getInstance().displayImage(holder.getView(R.id.ivBg), item.background)
        HiGlide.getInstance().displayImage(holder.getView(R.id.ivCover), item.cover)
        HiGlide.getInstance().displayAvatar(holder.getView(R.id.ivAvatar), item.avatar)
        holder.setText(R.id.tvTitle, item.title)
        // playNum is turned into text first, because a bare Int passed to setText would be read as
        // a string resource id.
        holder.setText(R.id.tvPlayNum, item.playNum.toString())
    }
}
