/*
 * Shows a two-page pager of group moment lists under two text tabs. Both pages are built from the
 * same fragment class, with false for the first page and true for the second. Tapping a tab and
 * swiping a page both go through setSelectIndex. That method moves the pager without animation and
 * restyles both tabs so that only the chosen one is highlighted.
 */
package com.talvatec.funning.android.ui.fragment.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.ui.adapter.FunPagerAdapter
import com.talvatec.funning.android.ui.fragment.home.moment.RecommendGroupMomentFragment
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.fragment_group_moment.*

class GroupMomentFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_group_moment
    }

    override fun initView(view: View) {
        initViewPager()
    }

    private fun initViewPager() {
        val fragments: MutableList<RecommendGroupMomentFragment> = ArrayList<RecommendGroupMomentFragment>()
        fragments.add(RecommendGroupMomentFragment(false))
        fragments.add(RecommendGroupMomentFragment(true))

        // The limit equals the page count of 2, so neither page is destroyed while the other one
        // is shown.
        viewPager.setOffscreenPageLimit(fragments.size)
        val adapter = FunPagerAdapter(childFragmentManager, fragments)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // A swipe routes through here so the tab styling follows the page. The pager is
            // already at this position, so ViewPager's setCurrentItem treats it as no change and
            // does not fire onPageSelected again.
            override fun onPageSelected(position: Int) {
                setSelectIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun initListener() {
        // Indices 0 and 1 match the order in which the pages were added in initViewPager.
        tvRecommend.setOnClickListener(View.OnClickListener { v -> setSelectIndex(0) })
        tvMyJoined.setOnClickListener(View.OnClickListener { v -> setSelectIndex(1) })
    }

    private fun setSelectIndex(selectIndex: Int) {
        // Any index other than 0 styles the second tab, so only 0 and 1 are meaningful here.
        viewPager.setCurrentItem(selectIndex, false)
        if (selectIndex == 0) {
            tvRecommend.setBackgroundResource(R.drawable.shape_contact_tab_bar_select)
            tvRecommend.setTextColor(UITools.getColor(R.color.text_color_accent))

            // A resource id of 0 clears the background, which removes the highlight shape from the
            // tab that is not selected.
            tvMyJoined.setBackgroundResource(0)
            tvMyJoined.setTextColor(UITools.getColor(R.color.text_color_888888))
        } else {
            tvMyJoined.setBackgroundResource(R.drawable.shape_contact_tab_bar_select)
            tvMyJoined.setTextColor(UITools.getColor(R.color.text_color_accent))

            tvRecommend.setBackgroundResource(0)
            tvRecommend.setTextColor(UITools.getColor(R.color.text_color_888888))
        }
    }
}
