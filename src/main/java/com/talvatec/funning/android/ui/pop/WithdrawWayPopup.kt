/*
 * Bottom sheet for choosing a withdrawal target: one of the listed bank cards, or the Zfb row in
 * the footer. setWithdrawWayData fills the adapter and decides whether the add-bankcard row shows.
 * A pick is reported through OnWithdrawWayListener, after which the popup closes.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.bankcard.BankcardListBean
import com.talvatec.funning.android.ui.activity.wallet.bankcard.AddBankcardActivity
import com.talvatec.funning.android.ui.pop.adapter.WithdrawalWayAdapter

class WithdrawWayPopup(context: Context) : HiBasePopup(context) {

    /**
     * Starts at 0, so with an empty list the footer's add row is hidden (0 <= 0) until
     * setWithdrawWayData supplies a real limit.
     */
    private var mMaxBankcardCount = 0

    private val mData = arrayListOf<BankcardListBean>()

    private var mBankcardId = ""

    private lateinit var mTvZfbInfo : AppCompatTextView

    private lateinit var mLlAddBankcard : LinearLayoutCompat

    private var mListener: OnWithdrawWayListener? = null

    /**
     * Created at declaration so that init can attach the footer and click handler to it.
     */
    private val mAdapter = WithdrawalWayAdapter()

    init {
        popupGravity = Gravity.BOTTOM
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rvList)

        mAdapter.setFooterView(footerView())
        recyclerView.adapter = mAdapter
        // Reports the tapped card, then dismisses; with no listener set, the click only dismisses.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            mListener?.onWithdrawToBankcard(item)
            dismiss()
        }
    }

    fun setOnWithdrawWayListener(listener: OnWithdrawWayListener) {
        this.mListener = listener
    }

    private fun footerView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.footer_withdraw_way, null)
        val llBankcard = view.findViewById<LinearLayoutCompat>(R.id.llAddBankcard)
        // Kept so setWithdrawWayData can toggle this row later. Because init calls footerView, the
        // field is set before any caller can reach setWithdrawWayData.
        mLlAddBankcard = llBankcard

        if(mMaxBankcardCount <= mData.size) {
            llBankcard.visibility = View.GONE
        }
        // Unlike the Zfb row, this click passes AddBankcardActivity to jumpTo and leaves the popup
        // open.
        llBankcard.setOnClickListener {
            jumpTo(AddBankcardActivity::class.java)
        }
        view.findViewById<LinearLayoutCompat>(R.id.llZfb).setOnClickListener {
            mListener?.onWithdrawToZfb()
            dismiss()
        }

        mTvZfbInfo = view.findViewById(R.id.tvZfbInfo)
        return view
    }

    /**
     * Example: maxBankcardCount 3 with two cards shows the add row, and with three cards it is
     * hidden. bankcardId is handed to the adapter as the selected card.
     */
    fun setWithdrawWayData(maxBankcardCount: Int, list: List<BankcardListBean>, bankcardId : String) {
        this.mMaxBankcardCount = maxBankcardCount
        this.mData.clear()
        this.mData.addAll(list)
        this.mBankcardId = bankcardId
        // Adding a bankcard is only offered while the limit is not reached
        this.mLlAddBankcard.visibility = if (mMaxBankcardCount <= mData.size) View.GONE else View.VISIBLE
        this.mAdapter.selectBankcardId = bankcardId
        // The adapter gets a new copy of mData, so later changes to mData reach it only through
        // another call here.
        this.mAdapter.setNewInstance(this.mData.toMutableList())
    }

    override fun setLayoutResId(): Int {
       return R.layout.pop_withdrawal_way_select
    }

    interface OnWithdrawWayListener {
        fun onWithdrawToZfb()
        fun onWithdrawToBankcard(bankcardInfo : BankcardListBean)
    }
}
