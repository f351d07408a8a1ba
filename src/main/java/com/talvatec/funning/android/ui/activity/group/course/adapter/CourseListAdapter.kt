/*
 * Binds each MusicInfoBean in the course list to one item_course_list_rv row and fills its title
 * and time views.
 */
package com.talvatec.funning.android.ui.activity.group.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.music.MusicInfoBean

/**
 * 课程列表
 *
 */
class CourseListAdapter : BaseQuickAdapter<MusicInfoBean, BaseViewHolder>(R.layout.item_course_list_rv) {

    /**
     * This runs for every row that is bound, and it shows name and time exactly as they are stored
     * in the bean.
     */
    override fun convert(holder: BaseViewHolder, item: MusicInfoBean) {
        holder.setText(R.id.tvTitle, item.name)
        holder.setText(R.id.tvTime, item.time)
    }
}
