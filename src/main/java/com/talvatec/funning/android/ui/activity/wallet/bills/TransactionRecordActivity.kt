/*
 * Shows the ordinary wallet transaction record as a pager with three tabs, one
 * TransactionRecordFragment per filter, with tab titles bound to pages by position.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills

import androidx.fragment.app.Fragment
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.fragment.TransactionRecordFragment
import com.talvatec.funning.android.ui.adapter.FunPagerAdapter
import kotlinx.android.synthetic.main.activity_account_bills.*

/***
 * 交易记录  普通钱包账单
 */
class TransactionRecordActivity : BaseActivity() {

    // These are the filter codes handed to each TransactionRecordFragment. Each value also equals
    // the index of its tab, so ALL is page 0 and EXPENDITURE is page 2.
    companion object {
        const val ALL = 0
        const val INCOME = 1
        const val EXPENDITURE = 2
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_account_bills
    }

    override fun initToolBar() {
        setPageTitle(R.string.transaction_record)
    }

    override fun initView() {
        initViewPager()
    }

    private fun initViewPager() {
        // These titles must stay in the same order as the fragments added below, because the tab
        // layout pairs titles and pages by index.
        val tabs = arrayOf(getString(R.string.all), getString(R.string.income), getString(R.string.expenditure))
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(TransactionRecordFragment(ALL))//全部账单
        fragmentList.add(TransactionRecordFragment(INCOME))// 收入
        fragmentList.add(TransactionRecordFragment(EXPENDITURE))// 支出
        viewPager.adapter = FunPagerAdapter(supportFragmentManager, fragmentList)
        // With the limit at three, no page is dropped while swiping, so each filter's list
        // survives tab changes.
        viewPager.offscreenPageLimit = fragmentList.size
        tabLayout.setViewPager(viewPager, tabs)
    }
}
