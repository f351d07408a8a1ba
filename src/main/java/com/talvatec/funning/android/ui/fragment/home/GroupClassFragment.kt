/*
 * Requests the featured courses through the presenter, with arguments 1 and false, both at start
 * and on pull-to-refresh. onGetHomeGroupCourse flattens the response into one list for
 * HomeGroupCourseAdapter: the best courses are wrapped in a built item of type 1 placed first, and
 * the regular list follows. Ending the refresh spinner is tied to hideLoading, not to the response
 * callback.
 */
package com.talvatec.funning.android.ui.fragment.home

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.beans.group.course.HomeGroupCourseBean
import com.talvatec.funning.android.ui.activity.group.course.CourseDetailsActivity
import com.talvatec.funning.android.ui.fragment.home.adapter.HomeGroupCourseAdapter
import com.talvatec.funning.android.ui.fragment.mvp.contract.GroupClassFgContract
import com.talvatec.funning.android.ui.fragment.mvp.model.GroupClassFgModel
import com.talvatec.funning.android.ui.fragment.mvp.presenter.GroupClassFgPresenter

/**
 * 群课堂: the featured courses. The best courses form one horizontal row on top, the other courses
 * follow one per row; a tap opens the course.
 */
class GroupClassFragment :
    BaseMvpFragment<GroupClassFgModel, GroupClassFgContract.View, GroupClassFgPresenter>(),
    GroupClassFgContract.View {

    private val mAdapter = HomeGroupCourseAdapter()

    override fun createPresenter(): GroupClassFgPresenter {
        return GroupClassFgPresenter(getMyContext(), GroupClassFgModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_group_class
    }

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(getMyContext())
            adapter = mAdapter
        }
    }

    override fun initListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // Type 1 is the wrapper row built in onGetHomeGroupCourse, which has no single course
            // id to open.
            if (item.type != 1) {
                // Passes id and title, the same keys HomeGroupCourseBestAdapter uses.
                jumpTo(CourseDetailsActivity::class.java, bundleOf("id" to item.id, "title" to item.title))
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPresenter.getFeaturedGroupCourses(1, false)
        }
    }

    override fun initData() {
        mPresenter.getFeaturedGroupCourses(1, false)
    }

    // The presenter hides loading when a request ends either way, which also ends a pull refresh.
    override fun hideLoading() {
        super.hideLoading()
        // view?. covers a call that arrives after the fragment's view has been destroyed.
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
    }

    override fun onGetHomeGroupCourse(courseBean: HomeGroupCourseBean) {
        val list = ArrayList<HomeGroupCourseBean.ListBean>()
        // A null best list counts as empty, so no wrapper row is added.
        val best = courseBean.best.orEmpty()
        if (best.isNotEmpty()) {
            list.add(HomeGroupCourseBean.ListBean().apply {
                type = 1
                this.best.addAll(best)
            })
        }
        list.addAll(courseBean.list.orEmpty())
        // setNewInstance replaces the data, so a refresh does not append duplicate rows. For
        // example, 3 best and 5 regular courses give 6 rows: the wrapper, then the 5.
        mAdapter.setNewInstance(list)
    }
}
