/*
 * Builds the contacts screen: a two-page pager holding a friend list and a group list, two tab
 * headers kept in step with it, shortcut buttons that open other activities, and a red dot that
 * flags new friend applications. Page changes from a swipe and from a tab tap both go through
 * setSelectBar, so the pager position and the tab styling change together. The red dot's
 * visibility is the only state the fragment keeps, and it lives in the view itself. Every view is
 * looked up with requireView, so each method here needs the fragment's view to exist.
 */
package com.talvatec.funning.android.ui.fragment

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.eventbus.friend.ReceivedApplyAddFriendEvent
import com.talvatec.funning.android.ui.activity.friend.add.FriendApplyListActivity
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchLocalActivity
import com.talvatec.funning.android.ui.activity.search.server.SearchServerActivity
import com.talvatec.funning.android.ui.adapter.FunPagerAdapter
import com.talvatec.funning.android.ui.fragment.contact.FriendFragment
import com.talvatec.funning.android.ui.fragment.contact.GroupListFragment
import com.talvatec.funning.android.utils.UITools
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_contact
    }

    override fun initView(view: View) {
        initViewPager()
    }

    override fun initListener() {
        // The dot is hidden before the application list opens, and it only comes back when
        // onReceivedApplyAddFriendEvent runs again.
        requireView().findViewById<AppCompatTextView>(R.id.tvFriendApplyList).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                requireView().findViewById<AppCompatImageView>(R.id.ivNewFriendRedDot).visibility = View.GONE
                jumpTo(FriendApplyListActivity::class.java)
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.tvFileTransferAssistant).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(RedEnvelopeDetailsActivity::class.java)
            }
        })
        requireView().findViewById<AppCompatImageView>(R.id.ivAdd).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(SearchServerActivity::class.java)
            }
        })
        requireView().findViewById<QMUIRoundLinearLayout>(R.id.llSearch).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(SearchLocalActivity::class.java)
            }
        })
    }

    override fun initData() {
    }

    /**
     * MAIN thread mode makes EventBus deliver this on the main thread, which the view change
     * requires; events arrive only while this fragment is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedApplyAddFriendEvent(event: ReceivedApplyAddFriendEvent) {
        requireView().findViewById<AppCompatImageView>(R.id.ivNewFriendRedDot).visibility = View.VISIBLE
    }

    private fun initViewPager() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(FriendFragment())
        fragmentList.add(GroupListFragment())


        // The list order sets the indices that setSelectBar uses: 0 is FriendFragment and 1 is
        // GroupListFragment. An offscreenPageLimit equal to the list size (2) keeps the other page
        // alive when switching. childFragmentManager makes both pages children of this fragment.
        requireView().findViewById<ViewPager>(R.id.viewPager).apply {
            offscreenPageLimit = fragmentList.size
            adapter = FunPagerAdapter(childFragmentManager, fragmentList)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                // This is the swipe path; the tab taps below reach the same method directly.
                override fun onPageSelected(position: Int) {
                    setSelectBar(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        requireView().findViewById<RelativeLayout>(R.id.rlFriend).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                setSelectBar(0)
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.rlGroup).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                setSelectBar(1)
            }
        })
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Moves the pager and restyles both tab headers. Position 0 highlights the friend tab, and any
     * other position highlights the group tab. For example, position 1 gives tvGroup the selected
     * shape and DDDDDD text, while tvFriend loses its background (resource 0) and turns 888888.
     */
    private fun setSelectBar(position: Int) {
        // The move has no smooth scroll. When the pager is already on this page, ViewPager does
        // not fire onPageSelected again, so calling this from the listener does not loop.
        requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position, false)
        if (position == 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tvFriend).setBackgroundResource(R.drawable.shape_contact_tab_bar_select)
            requireView().findViewById<AppCompatTextView>(R.id.tvFriend).setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            requireView().findViewById<AppCompatTextView>(R.id.tvGroup).setBackgroundResource(0)
            requireView().findViewById<AppCompatTextView>(R.id.tvGroup).setTextColor(UITools.getColor(R.color.text_color_888888))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvFriend).setBackgroundResource(0)
            requireView().findViewById<AppCompatTextView>(R.id.tvFriend).setTextColor(UITools.getColor(R.color.text_color_888888))
            requireView().findViewById<AppCompatTextView>(R.id.tvGroup).setBackgroundResource(R.drawable.shape_contact_tab_bar_select)
            requireView().findViewById<AppCompatTextView>(R.id.tvGroup).setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
        }
    }
}
