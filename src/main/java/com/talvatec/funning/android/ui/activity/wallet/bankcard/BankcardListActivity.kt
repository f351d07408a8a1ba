/*
 * Shows the user's bank cards in a list, with an add-card footer that appears only while fewer
 * cards are listed than the count the presenter reports. Tapping a child view of a row opens a
 * confirmation popup, then a pay-password popup, and the password is passed with the card id to
 * the presenter's unbinding call. Results come back through onGetBankcardList, which updates the
 * footer and then swaps in the new list. An EventBus refresh event reloads the list with false
 * where the initial load passes true.
 */
package com.talvatec.funning.android.ui.activity.wallet.bankcard

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.bankcard.BankcardBean
import com.talvatec.funning.android.beans.bankcard.BankcardListBean
import com.talvatec.funning.android.eventbus.user.RefreshBankcardListEvent
import com.talvatec.funning.android.listener.OnInputPayPwdListener
import com.talvatec.funning.android.ui.activity.wallet.adapter.BankcardAdapter
import com.talvatec.funning.android.ui.activity.wallet.mvp.contract.BankcardListContract
import com.talvatec.funning.android.ui.activity.wallet.mvp.model.BankcardListModel
import com.talvatec.funning.android.ui.activity.wallet.mvp.presenter.BankcardListPresenter
import com.talvatec.funning.android.ui.pop.FunPromptPopup
import com.talvatec.funning.android.ui.pop.VerifyPayPwdPopup
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Package:        com.talvatec.funning.android.ui.activity.wallet.bankcard
 * @ClassName:      BankcardListActivity
 * @Description:    银行卡列表
 */
class BankcardListActivity : BaseMvpActivity<BankcardListModel, BankcardListContract.View, BankcardListPresenter>(),
    BankcardListContract.View {

    private lateinit var mAdapter: BankcardAdapter
    /**
     * Points at the button in the most recent footer; it is reassigned each time a footer is
     * inflated, so listeners must be attached after that.
     */
    private var mBtnAdd: AppCompatButton? = null

    override fun createPresenter(): BankcardListPresenter {
        return BankcardListPresenter(this, BankcardListModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_bankcard_list
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initToolBar() {
        setPageTitle(R.string.mine_bankcard)
    }

    override fun initView() {
        initBankcardListRv()
    }

    private fun addBankcardView () : View {
        // The RecyclerView is passed as the parent so the footer's layout params resolve, but it
        // is not attached, because the adapter adds the footer itself.
        val footerView = LayoutInflater.from(this).inflate(R.layout.footer_bankcard_list_add, findViewById(R.id.rvBankcardList), false)
        mBtnAdd = footerView.findViewById(R.id.btnAdd)
        return footerView
    }

    private fun initBankcardListRv() {
        // The list starts empty, and onGetBankcardList replaces it later.
        mAdapter = BankcardAdapter(ArrayList())
        mAdapter.addFooterView(addBankcardView())
        findViewById<RecyclerView>(R.id.rvBankcardList).adapter = mAdapter
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bankcard = mAdapter.getItem(position)
                // Keeps only the last four characters for the prompt; for example, an account of
                // 6222021234567890 gives 7890.
                val cardNum = bankcard.account.substring(bankcard.account.length - 4)
                FunPromptPopup(getMyContext()).setMessage(getString(R.string.bankcard_unbinding_hint, cardNum))
                    .setPostListener(getString(R.string.unbinding), R.color.red_C30F25, View.OnClickListener {
                        VerifyPayPwdPopup(getMyContext())
                            .setOnInputPayPwdListener(object : OnInputPayPwdListener {
                                override fun onInput(payPwd: String) {
                                    // Runs only after both popups are confirmed, with the id of
                                    // the card captured when the row was tapped.
                                    mPresenter.bankcardUnbinding(bankcard.id, payPwd)
                                }
                            }).showPopupWindow()
                    }).showPopupWindow()
            }
        })
    }

    override fun initListener() {
        // Does nothing while no footer has been inflated, because mBtnAdd is still null.
        mBtnAdd?.setOnClickListener { jumpTo(AddBankcardActivity::class.java) }
    }

    override fun initData() {
        mPresenter.getBankcardList(true)
    }

    override fun onGetBankcardList(bankcardBean: BankcardBean) {
        // For example, 5 cards with a count of 5 removes the footer, while 3 cards with a count of
        // 5 keep it or add it back.
        if (bankcardBean.bankcardList.size >= bankcardBean.count) {
            mAdapter.removeAllFooterView()
        } else if (!mAdapter.hasFooterLayout()) {
            mAdapter.addFooterView(addBankcardView())
            // Called again because the newly inflated footer holds a new button that has no click
            // listener yet.
            initListener()
        }
        mAdapter.setNewInstance(bankcardBean.bankcardList)
    }

    /**
     * Runs on the main thread, so the presenter call starts from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshBankcardListEvent(event: RefreshBankcardListEvent) {
        //刷新银行卡列表
        mPresenter.getBankcardList(false)
    }
}
