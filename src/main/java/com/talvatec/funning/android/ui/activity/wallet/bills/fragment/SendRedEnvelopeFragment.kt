/*
 * Lists the red envelopes the user has sent, under a header with the avatar, nickname, sent total
 * and count, and pages the list through pull-to-refresh and pull-up loading. It mirrors the
 * received fragment: it uses the same presenter, model, contract and adapter, but it passes type
 * 2, reads the send totals, and turns on useLazyLoad. The listeners and the presenter callbacks
 * share mPageIndex and mData, which hold the next page to request and all rows loaded so far.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.beans.redenvelope.MyRedEnvelopeInfoBean
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeBillsBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.wallet.adapter.RedEnvelopeBillsAdapter
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract.RedEnvelopeBillsFgContract
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.model.RedEnvelopeBillsFgModel
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.presenter.RedEnvelopeBillsFgPresenter
import kotlinx.android.synthetic.main.fragment_red_envelope_send.*

/**
 * 发出红包账单
 */
class SendRedEnvelopeFragment :
    BaseMvpFragment<RedEnvelopeBillsFgModel, RedEnvelopeBillsFgContract.View, RedEnvelopeBillsFgPresenter>(),
    RedEnvelopeBillsFgContract.View {

    private lateinit var mAdapter: RedEnvelopeBillsAdapter
    // Page 1 is used by the first load. Each pull-up increments the page before requesting, so the
    // first pull-up asks for page 2, and a refresh sets it back to 1.
    private var mPageIndex = 1
    private val mData = ArrayList<RedEnvelopeBillsBean>()

    override fun createPresenter(): RedEnvelopeBillsFgPresenter {
        return RedEnvelopeBillsFgPresenter(myContext, RedEnvelopeBillsFgModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_red_envelope_send
    }

    override fun initView(view: View) {
        initRvList()
    }

    // Of the two red-envelope fragments, only this one overrides this to true; the received
    // fragment keeps the base default.
    override fun useLazyLoad(): Boolean {
        return true
    }

    private fun initRvList() {
        rvList.layoutManager = LinearLayoutManager(myContext)
        mAdapter = RedEnvelopeBillsAdapter()
        rvList.adapter = mAdapter
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            mPageIndex = 1
            // This fragment passes type 2 on every bills request, against 1 in the received
            // fragment. That first argument is what separates the two lists in their requests.
            mPresenter.getRedEnvelopeBills(2, mPageIndex, false)
        }
        refreshLayout.setOnLoadMoreListener {
            mPageIndex++
            mPresenter.getRedEnvelopeBills(2, mPageIndex, true)
        }
    }

    override fun initData() {
        val spUser = SpUserManager.getInstance()
        HiGlide.getInstance().displayAvatar(ivAvatar, spUser.avatarUrl)
        tvNickname.text = getString(R.string.received_de_x, spUser.nickname)
        showLoading()
        mPresenter.getMyRedEnvelopeInfo()
        mPresenter.getRedEnvelopeBills(2, mPageIndex, false)
    }

    /****************************P层回调******************************************/

    override fun onGetMyRedEnvelopeInfo(info: MyRedEnvelopeInfoBean) {
        // The same info response serves both fragments. This one reads the send fields, while the
        // received fragment reads the open and luck fields.
        tvMoney.text = info.sendTotal
        tvRedEnvelopeCount.text = info.sendCount.toString()
    }

    override fun onGetRedEnvelopeBills(billList: List<RedEnvelopeBillsBean>, isLoadMore: Boolean) {
        if (isLoadMore) {
            // 上拉加载
            mData.addAll(billList)
            // A zero-length page means there is nothing past the last loaded page, so the footer
            // is marked as having no more data instead of just finishing the load.
            if (billList.size == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.finishLoadMore()
            }
        } else {
            //下拉刷新
            mData.clear()
            // Because a refresh replaces the list instead of appending, it never stacks page 1 on
            // top of later pages.
            mData.addAll(billList)
            refreshLayout.finishRefresh()
        }
        // The adapter is given the fragment's own accumulated list each time, so it shows every
        // page loaded so far.
        mAdapter.setList(mData)
    }

    override fun onGetRedEnvelopeBillsComplete() {
        // Also posted when leaving the page disposes a request, after the view is gone.
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }
}
