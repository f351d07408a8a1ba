/*
 * A popup anchored to the bottom of the screen that shows a course title and a clickable list of
 * its tracks. During init it finds its views in contentView, wires the close button and creates
 * the list adapter. Callers then chain setCourseTitle, setCourseList and setOnPlayCourseListener,
 * and each of these returns the popup. Tapping a row passes that track to the listener and then
 * closes the popup.
 */
package com.talvatec.funning.android.ui.activity.group.course.pop

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.music.MusicInfoBean
import com.talvatec.funning.android.ui.activity.group.course.adapter.CourseListAdapter
import com.talvatec.funning.android.utils.HLog

/**
 * 课程详情弹窗
 *
 */
class CourseDetailsPopup @JvmOverloads constructor(context: Context) : HiBasePopup(context) {

    private val mTvTitle: AppCompatTextView
    private val mRvList: RecyclerView
    /**
     * This is assigned in initRvList during init, so it is set before any setter runs.
     */
    private var mAdapter: CourseListAdapter? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
        mTvTitle = contentView.findViewById(R.id.tvTitle)
        mRvList = contentView.findViewById(R.id.rvList)
        val mIvClose: AppCompatImageView = contentView.findViewById(R.id.ivClose)
        mIvClose.setOnClickListener {
            dismiss()
        }
        // This must come after the view lookups, because initRvList uses mRvList.
        initRvList()
    }

    /**
     * 设置课程标题
     *
     * @param title 课程标题
     * @return CourseDetailsPopup
     */
    fun setCourseTitle(title: String): CourseDetailsPopup {
        mTvTitle.text = title
        return this
    }

    /**
     * 设置课程列表
     *
     * @param courseList 课程列表
     * @return CourseDetailsPopup
     */
    fun setCourseList(courseList: List<MusicInfoBean>): CourseDetailsPopup {
        HLog.i("林舟 ------------------- 11111111")
        // setList replaces the adapter's whole data set with the given list rather than appending
        // to it.
        mAdapter?.setList(courseList)
        return this
    }

    /**
     * 设置播放回调
     *
     * @param listener OnPlayCourseListener
     * @return CourseDetailsPopup
     */
    fun setOnPlayCourseListener(listener: OnPlayCourseListener): CourseDetailsPopup {
        // Each call replaces the previous item click listener, so only the most recent listener is
        // told about taps.
        mAdapter?.let { adapter ->
            adapter.setOnItemClickListener { _, _, i ->
                listener.onPlayCourse(adapter.getItem(i))
                // The tapped position is resolved through getItem and reported first, and only
                // then is the popup closed.
                dismiss()
            }
        }
        return this
    }

    /**
     * 初始化课程列表
     */
    private fun initRvList() {
        HLog.i("林舟 ------------------- ")
        // The list scrolls vertically, one track per row.
        mRvList.layoutManager = LinearLayoutManager(context)
        mAdapter = CourseListAdapter()
        mRvList.adapter = mAdapter
    }

    override fun setLayoutResId(): Int {
        return R.layout.pop_course_details
    }

    interface OnPlayCourseListener {
        fun onPlayCourse(musicInfoBean: MusicInfoBean)
    }
}
