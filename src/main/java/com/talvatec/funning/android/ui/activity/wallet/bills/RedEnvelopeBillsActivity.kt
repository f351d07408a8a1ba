/*
 * Shows the red-envelope bills screen as a pager with two tabs, one for received envelopes and one
 * for sent envelopes, each held in its own fragment.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills

import androidx.fragment.app.Fragment
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.fragment.ReceivedRedEnvelopeFragment
import com.talvatec.funning.android.ui.activity.wallet.bills.fragment.SendRedEnvelopeFragment
import com.talvatec.funning.android.ui.adapter.FunPagerAdapter
import kotlinx.android.synthetic.main.activity_red_envelope_bils.*

/**
 *  红包账单
 */
class RedEnvelopeBillsActivity : BaseActivity() {
    override fun setLayoutResId(): Int {
        return R.layout.activity_red_envelope_bils
    }

    override fun initToolBar() {
        setPageTitle(R.string.mine_red_envelope)
    }

    override fun initView() {
        initFragment()
    }

    // Tab titles and fragments are paired by index, so the two lists must keep the same order:
    // received at 0 and sent at 1.
    private fun initFragment() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(ReceivedRedEnvelopeFragment())//收到的红包
        fragmentList.add(SendRedEnvelopeFragment())// 发出的红包
        // Setting the limit to the page count keeps both fragments alive once they are created, so
        // each tab keeps its loaded list when the user switches tabs.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.adapter = FunPagerAdapter(supportFragmentManager , fragmentList)
        val tabs = arrayOf(getString(R.string.received_de), getString(R.string.send_de))
        tabLayout.setViewPager(viewPager , tabs)
    }

}
