/*
 * Sets up the discover screen: a pager with a group-moment page and a group-class page, a sliding
 * tab strip bound to that pager, a more button that opens a popup anchored to it, and a search
 * button that opens local search.
 */
package com.talvatec.funning.android.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingScaleTabLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.ui.activity.search.local.SearchLocalActivity
import com.talvatec.funning.android.ui.adapter.FunPagerAdapter
import com.talvatec.funning.android.ui.fragment.home.GroupClassFragment
import com.talvatec.funning.android.ui.fragment.home.GroupMomentFragment
import com.talvatec.funning.android.ui.pop.HiMorePopup

class DiscoverFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_discover
    }

    override fun initView(view: View) {
        initFragment()
    }

    override fun initListener() {
        requireView().findViewById<AppCompatImageView>(R.id.ivMore).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                HiMorePopup(getMyContext()).showPopupWindow(view)
            }
        })
        requireView().findViewById<AppCompatImageView>(R.id.ivSearch).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(SearchLocalActivity::class.java)
            }
        })
    }

    private fun initFragment() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(GroupMomentFragment())
        fragmentList.add(GroupClassFragment())

        // Both pages are children of this fragment through childFragmentManager. The offscreen
        // limit equals the page count, so switching tabs never destroys the other page.
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            offscreenPageLimit = fragmentList.size
            adapter = FunPagerAdapter(childFragmentManager, fragmentList)
        }

        // The titles match the fragment list by index: moment first, then class. Reordering one
        // list means reordering the other, or the tabs will label the wrong pages.
        val mTitleArray = arrayOf(getString(R.string.group_moment), getString(R.string.group_class))
        requireView().findViewById<SlidingScaleTabLayout>(R.id.tabLayout).setViewPager(requireView().findViewById<ViewPager>(R.id.viewPager),mTitleArray)
    }
}
