/*
 * Shows a paged list of transaction records with expenditure and income totals, and lets the user
 * pick a month when the bill type is 0. The first lazy load, pull-to-refresh, load-more and a
 * picked month all call the presenter's getTransactionRecords with the bill type, mCurrentTime,
 * mPageIndex and a load-more flag. The presenter answers through onGetTransactionRecords and then
 * onGetTransactionRecordComplete. mCurrentTime and mPageIndex are shared by all these paths, and
 * mData gathers the loaded pages that the adapter shows.
 */
package com.talvatec.funning.android.ui.activity.wallet.bills.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpFragment
import com.talvatec.funning.android.beans.wallet.TransactionRecordBean
import com.talvatec.funning.android.ui.activity.wallet.adapter.TransactionRecordAdapter
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.contract.TransactionRecordFgContract
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.model.TransactionRecordFgModel
import com.talvatec.funning.android.ui.activity.wallet.bills.mvp.presenter.TransactionRecordFgPresenter
import com.talvatec.funning.android.utils.DateUtils
import com.talvatec.funning.android.utils.UITools

/**
 * Serves as both the MVP view the presenter reports to and the month picker's callback, which is
 * why showDateDialog passes this to setCallBack.
 */
class TransactionRecordFragment() : BaseMvpFragment<TransactionRecordFgModel, TransactionRecordFgContract.View, TransactionRecordFgPresenter>(), TransactionRecordFgContract.View, OnDateSetListener {

    /**
     * The bill type is kept in the arguments, so a fragment the system re-creates keeps it.
     */
    constructor(billType: Int) : this() {
        arguments = Bundle().apply { putInt("bill_type", billType) }
    }

    /**
     * Read again on every access; requireArguments throws if the fragment has no arguments, as
     * happens after the no-arg constructor when nothing sets them.
     */
    private val billType: Int get() = requireArguments().getInt("bill_type")

    /**
     * Time sent with every request; it starts at creation time and changes only in onDateSet, so
     * for bill types other than 0 it never changes.
     */
    private var mCurrentTime = System.currentTimeMillis()
    /**
     * One-based page number, set back to 1 on refresh or a new month and raised before each
     * load-more.
     */
    private var mPageIndex = 1
    private val mAdapter = TransactionRecordAdapter()
    /**
     * Holds every loaded page; the first page clears it, later pages are appended, and the whole
     * list is passed to the adapter each time.
     */
    private var mData = ArrayList<TransactionRecordBean.ListBean>()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_transaction_record
    }

    override fun createPresenter(): TransactionRecordFgPresenter {
        return TransactionRecordFgPresenter(getMyContext(), TransactionRecordFgModel(), this)
    }

    override fun useLazyLoad(): Boolean {
        return true
    }

    override fun initView(view: View) {
        // Only type 0 shows the month row, labelled with the current month until a month is
        // picked.
        if (billType == 0) {
            getView()!!.findViewById<RelativeLayout>(R.id.rlDate).visibility = View.VISIBLE
            getView()!!.findViewById<AppCompatTextView>(R.id.tvDate).text = DateUtils.getCurrentMonth()
        } else {
            getView()!!.findViewById<RelativeLayout>(R.id.rlDate).visibility = View.GONE
        }
        initRv()
    }

    private fun initRv() {
        getView()!!.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(getMyContext())
        getView()!!.findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
    }

    private fun showDateDialog() {
        TimePickerDialog.Builder()
            .setCallBack(this)
            .setType(Type.YEAR_MONTH)
            .setTitleStringId("\u8d26\u5355\u65f6\u95f4")
            .setThemeColor(UITools.getColor(R.color.colorAccent))
            .setToolBarTextColor(UITools.getColor(R.color.colorPrimary))
            .setWheelItemTextNormalColor(UITools.getColor(R.color.text_color_888888))
            .setWheelItemTextSelectorColor(UITools.getColor(R.color.colorAccent))
            .setWheelItemTextSize(18)
            .setMinMillseconds(MIN_TIME)
            .setMaxMillseconds(System.currentTimeMillis())
            .build()
            .show(childFragmentManager, "timePickerDialog")
    }

    override fun initListener() {
        getView()!!.findViewById<RelativeLayout>(R.id.rlDate).setOnClickListener {
            showDateDialog()
        }

        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Starts again from page 1 with isLoadMore false, so the response replaces the list.
            mPageIndex = 1
            mPresenter.getTransactionRecords(billType, mCurrentTime, mPageIndex, false)
        }

        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Raised before the request, so after pages 1 and 2 have loaded the next pull asks for
            // page 3.
            mPageIndex++
            mPresenter.getTransactionRecords(billType, mCurrentTime, mPageIndex, true)
        }
    }

    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        getView()!!.findViewById<AppCompatTextView>(R.id.tvDate).text = DateUtils.millisecondFormatYearMonth(millseconds)
        mCurrentTime = millseconds
        mPageIndex = 1
        // Clears a no-more-data state left by the last page of the previous month, so load-more
        // works again for the new one.
        getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        mPresenter.getTransactionRecords(billType, mCurrentTime, mPageIndex, false)
    }

    override fun initData() {
        // Only this first lazy request shows the loading indicator.
        showLoading()
        mPresenter.getTransactionRecords(billType, mCurrentTime, mPageIndex, false)
    }

    override fun onGetTransactionRecords(transactionRecord: TransactionRecordBean, isLoadMore: Boolean) {
        // Both totals are rewritten by every response, load-more pages included.
        getView()!!.findViewById<AppCompatTextView>(R.id.tvExpenditure).text = getString(R.string.expenditure_money_x, transactionRecord.payTotal)
        getView()!!.findViewById<AppCompatTextView>(R.id.tvIncome).text = getString(R.string.income_money_x, transactionRecord.incomeTotal)
        // isLoadMore is the flag this fragment passed to the presenter: false replaces the list,
        // true appends to it.
        if (!isLoadMore) {
            mData.clear()
            mData.addAll(transactionRecord.list)
            mAdapter.setList(mData)
        } else {
            mData.addAll(transactionRecord.list)
            mAdapter.setList(mData)
            // An empty page is the only thing that ends paging here.
            if (transactionRecord.list.isEmpty()) {
                getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            } else {
                getView()!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        }
    }

    override fun onGetTransactionRecordComplete() {
        // Ends both indicators, because this callback doesn't say which kind of request just
        // finished. It also comes when leaving the page disposes a request, after the view is gone.
        getView()?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    companion object {
        /**
         * Earliest time, in milliseconds, that the month picker allows.
         */
        const val MIN_TIME = 1601481600000L
    }
}
