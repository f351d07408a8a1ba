/*
 * Shows group classifications as a horizontal strip above a ViewPager2 that holds one
 * GroupRecommendListFragment per classification. initData asks the presenter for the
 * classifications. The presenter answers through getGroupClassificationContract, which fills
 * mData, feeds the strip adapter and builds the pages. Tapping a strip item moves the pager, and a
 * page change re-selects and scrolls the strip, so the two stay in sync. mAdapter is only created
 * in initView, so the view must be initialised before the presenter delivers data.
 */
package com.talvatec.funning.android.ui.activity.search.server.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.ui.activity.search.mvp.contract.RecommendGroupContract
import com.talvatec.funning.android.ui.activity.search.mvp.model.RecommendGroupModel
import com.talvatec.funning.android.ui.activity.search.mvp.presenter.RecommendGroupPresenter
import com.talvatec.funning.android.ui.activity.search.server.SearchGroupActivity
import com.talvatec.funning.android.ui.activity.search.server.adapter.SearchGroupClassificationAdapter
import com.talvatec.funning.android.ui.adapter.FunViewPager2Adapter
import com.talvatec.funning.android.utils.Lists

class RecommendGroupFragment :
    BaseMvpFragment<RecommendGroupModel, RecommendGroupContract.View, RecommendGroupPresenter>(),
    RecommendGroupContract.View {

    /**
     * Assigned in initListView and read in getGroupClassificationContract, so initView has to run
     * before data arrives or access throws.
     */
    private lateinit var mAdapter: SearchGroupClassificationAdapter

    private val mData = ArrayList<GroupClassificationBean>()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_group_recommend;
    }

    override fun createPresenter(): RecommendGroupPresenter {
        return RecommendGroupPresenter(myContext, RecommendGroupModel(), this)
    }

    override fun initView(view: View) {
        initListView()
    }

    private fun initListView() {
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(myContext, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = SearchGroupClassificationAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.setSelectItem(position)
            // offscreenPageLimit is set to the page count in initFragments, so this works as a
            // bounds check. Before pages exist it holds ViewPager2's default of -1 and every tap
            // is ignored. With 5 pages, positions 0 to 4 pass.
            if (requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit > position) {
                // Passing false jumps straight to the page without a scroll animation.
                requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(
                    position,
                    false
                )
            }
        }
    }

    /**
     * Starts the classification request; the result comes back through
     * getGroupClassificationContract.
     */
    override fun initData() {
        mPresenter.getGroupClassificationContract()
    }

    /**
     * 为每个分类创建群列表页面
     */
    private fun initFragments() {
        val fragments = ArrayList<BaseFragment>()
        for (groupClassificationBean in mData) {
            fragments.add(GroupRecommendListFragment(groupClassificationBean.id));
        }
        // Keeps every page alive off screen, and this value also serves as the upper bound checked
        // in the strip click handler.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter =
            FunViewPager2Adapter(
                requireActivity(), fragments
            )
        // onPageSelected fires both for swipes and for the setCurrentItem call in the click
        // handler, so the strip follows the pager either way.
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mAdapter.setSelectItem(position)
                requireView().findViewById<RecyclerView>(R.id.rvList)
                    .smoothScrollToPosition(position)
            }
        })
    }

    override fun initListener() {
        requireView().findViewById<AppCompatTextView>(R.id.tvSearch).setOnClickListener {
            jumpTo(SearchGroupActivity::class.java)
        }
    }

    /**
     * For a null or empty list, mData is cleared but neither the strip adapter nor the pager is
     * touched.
     */
    override fun getGroupClassificationContract(list: MutableList<GroupClassificationBean>?) {
        mData.clear()
        if (Lists.notEmpty(list)) {
            // The preceding notEmpty check is what the non-null assertion relies on.
            mData.addAll(list!!)
            mAdapter.setNewInstance(mData)
            initFragments()
        }
    }
}
