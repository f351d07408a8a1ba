/*
 * The home screen. initView wires four tab labels to the four fragments, which are created with
 * the activity and kept alive, then shown and hidden by selectTab. mCurrent records the shown tab.
 * initData fills the unread badge from the IM SDK's recent contacts, checks for an app update and
 * asks for battery-optimisation exemption. EventBus events refresh the badge and show the
 * new-friend dot.
 */
package com.talvatec.funning.android.ui.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.eventbus.friend.ReceivedApplyAddFriendEvent
import com.talvatec.funning.android.eventbus.msg.UpdateMsgUnReadCountEvent
import com.talvatec.funning.android.helper.AppUpdateHelper
import com.talvatec.funning.android.ui.fragment.ContactFragment
import com.talvatec.funning.android.ui.fragment.DiscoverFragment
import com.talvatec.funning.android.ui.fragment.MineFragment
import com.talvatec.funning.android.ui.fragment.SessionFragment
import com.talvatec.funning.whitelist.AddWhiteListManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home screen that login and the splash open: four tabs (messages, contacts, discover, me), the total unread
 * count on the messages tab, a dot on contacts for a new friend request, and the update check.
 */
class MainActivity : BaseActivity() {

    /**
     * Same order as the tab views in initView; an index means the same tab in both lists.
     */
    private val mFragments: List<Fragment> = listOf(SessionFragment(), ContactFragment(), DiscoverFragment(), MineFragment())
    private lateinit var mTabs: List<TextView>
    /**
     * -1 means no tab shown yet, so the first selectTab has nothing to hide.
     */
    private var mCurrent = -1

    override fun setLayoutResId(): Int = R.layout.activity_main

    /**
     * The page has no toolbar, so BaseActivity removes its own and the layout draws the top.
     */
    override fun useToolbar(): Boolean = false

    override fun useEventBus(): Boolean = true

    /**
     * Replaces the base bar setup, since there is no toolbar to pad; fitsSystemWindows keeps
     * content below the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.fragment_bg).fitsSystemWindows(true).init()
    }

    override fun initView() {
        mTabs = listOf(R.id.tvTabMessage, R.id.tvTabContact, R.id.tvTabDiscover, R.id.tvTabMine).map { findViewById<TextView>(it) }
        mTabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // Opens on the messages tab.
        selectTab(0)
    }

    override fun initData() {
        refreshUnreadCount()
        AppUpdateHelper.INSTANCE.checkAppVersion(supportFragmentManager, true)
        // Asks for the exemption only while the app is still under battery optimisation.
        if (!AddWhiteListManager.getInstance().isIgnoringBatteryOptimizations(this)) AddWhiteListManager.getInstance().addWhiteList(this)
    }

    private fun selectTab(index: Int) {
        // Tapping the shown tab does nothing.
        if (index == mCurrent) return
        val transaction = supportFragmentManager.beginTransaction()
        if (mCurrent >= 0) transaction.hide(mFragments[mCurrent])
        val fragment = mFragments[index]
        // Added on its first selection and only shown after that, so a fragment keeps its state
        // between switches.
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.flMainContainer, fragment)
        // commitNow applies the change before the tab labels and mCurrent are updated.
        transaction.commitNow()
        mTabs.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            tab.setTextColor(getColor(if (i == index) R.color.colorAccent else R.color.text_color_888888))
        }
        // Opening contacts clears the new-friend dot.
        if (index == 1) findViewById<View>(R.id.vNewFriendDot).visibility = View.GONE
        mCurrent = index
    }

    private fun refreshUnreadCount() {
        NIMSDK.getMsgService().queryRecentContacts().setCallback(object : RequestCallback<List<RecentContact>> {
            override fun onSuccess(param: List<RecentContact>?) {
                // Sums unread counts over all recent contacts; a null list counts as 0.
                val count = param?.sumOf { it.unreadCount } ?: 0
                val badge = findViewById<TextView>(R.id.tvUnreadBadge)
                badge.visibility = if (count > 0) View.VISIBLE else View.GONE
                // For example, 150 unread shows "99+", 7 shows "7", and 0 hides the badge.
                badge.text = if (count > 99) "99+" else count.toString()
            }

            // On failure the badge keeps its last value.
            override fun onFailed(code: Int) {}

            override fun onException(exception: Throwable?) {}
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMsgUnReadCountEvent(event: UpdateMsgUnReadCountEvent) {
        refreshUnreadCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedApplyAddFriendEvent(event: ReceivedApplyAddFriendEvent) {
        // The dot only appears while another tab is shown; contacts itself clears it in selectTab.
        if (mCurrent != 1) findViewById<View>(R.id.vNewFriendDot).visibility = View.VISIBLE
    }
}
