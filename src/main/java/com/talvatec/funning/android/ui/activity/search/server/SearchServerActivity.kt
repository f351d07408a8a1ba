/*
 * Hosts two search pages, friends and groups, in a ViewPager switched by a sliding tab strip, with
 * a back icon that closes the screen. The pages, their adapter and the tab titles are all built in
 * initFragment. Each title is paired with the page at the same index.
 */
package com.talvatec.funning.android.ui.activity.search.server

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingScaleTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.ui.activity.search.server.fragment.RecommendGroupFragment
import com.talvatec.funning.android.ui.activity.search.server.fragment.SearchFriendFragment
import com.talvatec.funning.android.ui.adapter.FunPagerAdapter

class SearchServerActivity : BaseActivity() {

    override fun setLayoutResId(): Int {
        return R.layout.activity_search_server
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun initImmersionBar() {
        // Colours the status bar with the toolbar background and uses light status icons.
        // keyboardEnable lets the layout adjust when the soft keyboard opens.
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.statusBarView))
            .statusBarColor(R.color.toolbar_bg)
            .statusBarDarkFont(false)
            .keyboardEnable(true)
            .init()
    }

    override fun initView() {
        initFragment()
        val ivPageBack: AppCompatImageView = findViewById(R.id.ivPageBack)
        ivPageBack.setOnClickListener { finishActivity() }
    }

    private fun initFragment() {
        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(SearchFriendFragment())
        fragments.add(RecommendGroupFragment())
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        // With the limit equal to the page count (2), neither fragment is destroyed when switching
        // tabs, so each page keeps its state.
        viewPager.offscreenPageLimit = fragments.size
        val adapter = FunPagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = adapter
        // Titles pair with pages by index: friend goes with SearchFriendFragment and group with
        // RecommendGroupFragment. A new page needs a title at the same position.
        val titles = arrayOf(getString(R.string.friend), getString(R.string.group))
        val tabLayout: SlidingScaleTabLayout = findViewById(R.id.tabLayout)
        tabLayout.setViewPager(viewPager, titles)
    }

}
