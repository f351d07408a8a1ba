/*
 * Feeds a fixed list of prebuilt fragments to a ViewPager2. The page count is the list size, and
 * each position returns the fragment at that index.
 */
package com.talvatec.funning.android.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talvatec.funning.android.base.BaseFragment

class FunViewPager2Adapter(
    fragmentActivity: FragmentActivity,
    private val mFragments: List<BaseFragment>,
) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }
}
