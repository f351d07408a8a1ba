/*
 * Shows a payment sheet where the user picks a method, then either enters a payment password or
 * presses an action button. The account balance entry comes first, and WX and ZFB can be added
 * after it. Construction binds the views and seeds the list from the cached balance. It then wires
 * the list, keyboard and button, and requests fresh wallet info. Callers chain setPaymentContent,
 * setPaymentAmount, showOtherPaymentMethod and the two listener setters. setViewByBalance runs
 * again whenever the amount or fetched balance changes, and both the password path (mListener) and
 * the WX/ZFB button path (mPayMethodListener) dismiss the popup.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.wallet.PayMethodBean
import com.talvatec.funning.android.beans.wallet.WalletInfoBean
import com.talvatec.funning.android.enums.payment.PayMethodType
import com.talvatec.funning.android.listener.OnInputPayPwdListener
import com.talvatec.funning.android.listener.OnPayMethodListener
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.user.payment.SetupPaymentPwdActivity
import com.talvatec.funning.android.ui.activity.wallet.recharge.RechargeActivity
import com.talvatec.funning.android.ui.pop.adapter.PayMethodAdapter
import com.talvatec.funning.android.ui.widget.keybord.KeyboardView
import com.talvatec.funning.android.ui.widget.keybord.PasswordInputView
import com.talvatec.funning.android.utils.StringUtils
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

/**
 * 支付方式弹出面板
 */
class PaymentPopup(context: Context) : HiBasePopup(context) {

    /**
     * Receives the completed password from inputFinished, just before the popup closes.
     */
    private var mListener: OnInputPayPwdListener? = null
    /**
     * Receives the amount string and the method when mBtnNext is pressed while WX or ZFB is
     * selected.
     */
    private var mPayMethodListener: OnPayMethodListener? = null
    private lateinit var mTvPaymentContent: AppCompatTextView
    private lateinit var mTvPaymentAmount: AppCompatTextView
    private lateinit var mRvPayMethod: RecyclerView
    private var mPayMethodAdapter: PayMethodAdapter? = null
    lateinit var mPasswordInputView: PasswordInputView
    lateinit var mKeyboardView: KeyboardView
    lateinit var mBtnNext: AppCompatButton

    /**
     * Position 0 always holds the account-balance entry. selectIndex = 0 and setData(0, ...)
     * rely on that order.
     */
    private val mPayMethodList = ArrayList<PayMethodBean>()

    /**
     * Selected method; starts as ACCOUNT_MONEY in init and changes on list taps. setPayBtn and
     * setViewByBalance both branch on it.
     */
    var mCurPayMethodType: PayMethodType? = null

    /**
     * Rebuilt by every setViewByBalance run and written into adapter slot 0.
     */
    private lateinit var mAccountMoneyPayBean: PayMethodBean
    /**
     * Raw balance text from the cache or the server, inserted into the balance entry's label.
     */
    private var mAccountMoneyText = ""
    private var mAccountMoney = 0.0
    /**
     * Stays 0.0 until setPaymentAmount runs, so before that any balance of 0.0 or more counts as
     * enough.
     */
    private var mPaymentAmount = 0.0

    /**
     * Binds mPayMethodList to the adapter with slot 0 highlighted. A tap records the method, moves
     * the highlight and switches between the password area and mBtnNext.
     */
    private fun initRvPayMethod() {
        mRvPayMethod.layoutManager = LinearLayoutManager(context)
        mPayMethodAdapter = PayMethodAdapter()
        mPayMethodAdapter?.apply {
            selectIndex = 0
            setNewInstance(mPayMethodList)
            mRvPayMethod.adapter = this
            setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                val item = getItem(position)
                mCurPayMethodType = item.payType
                selectIndex = position
                // A full refresh redraws both the previously and the newly highlighted rows.
                notifyDataSetChanged()
                when (item.payType) {
                    PayMethodType.WX -> {
                        mKeyboardView.hide()
                        mPasswordInputView.visibility = View.GONE
                        mBtnNext.visibility = View.VISIBLE
                        mBtnNext.setText(R.string.payment_now)
                    }
                    // The balance row shows the keyboard and password field only if
                    // isCanAccountMoneyPay is true. Otherwise mBtnNext offers a recharge.
                    PayMethodType.ACCOUNT_MONEY -> if (isCanAccountMoneyPay) {
                        mBtnNext.visibility = View.GONE
                        mKeyboardView.show()
                        mPasswordInputView.visibility = View.VISIBLE
                    } else {
                        mKeyboardView.hide()
                        mPasswordInputView.visibility = View.GONE
                        mBtnNext.visibility = View.VISIBLE
                        mBtnNext.setText(R.string.recharge_now)

                    }
                    PayMethodType.ZFB -> {
                        mKeyboardView.hide()
                        mPasswordInputView.visibility = View.GONE
                        mBtnNext.visibility = View.VISIBLE
                        mBtnNext.setText(R.string.payment_now)
                    }
                    else -> {}
                }
            }
        }


    }

    /**
     * Connects the custom keyboard to the password field and passes the finished entry on.
     */
    private fun initInputView() {
        // Input type 0; text reaches the field through mKeyboardView's onInput below.
        mPasswordInputView.setInputType(0)
        //密码输入键盘完成
        mKeyboardView.setOnInputListener(object : KeyboardView.OnInputListener {
            override fun onInput(text: String?) {
                // Each keyboard callback replaces the field's text with the string it gives.
                mPasswordInputView.setText(text)
                mPasswordInputView.setComparePassword("")
            }
        })
        // Tapping the field brings the keyboard back after a method switch hid it.
        mPasswordInputView.setOnClickListener { mKeyboardView.show() }
        //密码验证
        mPasswordInputView.setComparePassword(object : PasswordInputView.onPasswordListener {
            override fun onDifference(oldPsd: String?, newPsd: String?) {}
            override fun onEqual(psd: String?) {}
            // Nothing is checked here: the entered password goes to mListener as-is and the popup
            // closes.
            override fun inputFinished(inputPsd: String) {
                mListener?.onInput(inputPsd)
                dismiss()
            }
        })
    }

    /**
     * For ACCOUNT_MONEY the button carries recharge_now from the selection logic, so pressing it
     * opens RechargeActivity instead of paying.
     */
    private fun setPayBtn() {
        mBtnNext.setOnClickListener(View.OnClickListener {
            when (mCurPayMethodType) {
                PayMethodType.WX -> {
                    // The amount is sent via Double.toString, so "12.50" read as 12.5 goes out as
                    // "12.5".
                    mPayMethodListener?.onPayMethod(mPaymentAmount.toString(), PayMethodType.WX)
                    dismiss()
                }
                PayMethodType.ACCOUNT_MONEY -> {
                    jumpTo(RechargeActivity::class.java)
                    dismiss()
                }
                PayMethodType.ZFB -> {
                    mPayMethodListener?.onPayMethod(mPaymentAmount.toString(), PayMethodType.ZFB)
                    dismiss()
                }
                else -> {}
            }
        })

    }

    /**
     * 设置支付提示内容
     */
    fun setPaymentContent(text: String): PaymentPopup {
        mTvPaymentContent.text = text
        return this
    }

    /**
     * 设置支付金额
     */
    fun setPaymentAmount(amount: String): PaymentPopup {
        mTvPaymentAmount.text = amount
        // Re-checks the balance against the new amount. For example, balance 5.0 against 12.5
        // switches the entry to the no-balance label and a recharge button.
        mPaymentAmount = StringUtils.strToDouble(amount)
        setViewByBalance()
        return this
    }

    /**
     * Appends WX and ZFB after the balance entry; each call appends another pair. setNewInstance
     * receives the same list object the adapter already holds.
     */
    fun showOtherPaymentMethod(): PaymentPopup {
        mPayMethodList.add(PayMethodBean(R.mipmap.ic_recharge_wx, getString(R.string.we_chat), PayMethodType.WX))
        mPayMethodList.add(PayMethodBean(R.mipmap.ic_recharge_zfb, getString(R.string.zfb), PayMethodType.ZFB))
        mPayMethodAdapter?.setNewInstance(mPayMethodList)
        return this
    }

    /**
     * 设置密码输入监听
     */
    fun setOnInputPayPwdListener(listener: OnInputPayPwdListener): PaymentPopup {
        mListener = listener
        return this
    }

    fun setOnPayMethodListener(listener: OnPayMethodListener): PaymentPopup {
        mPayMethodListener = listener
        return this
    }

    /**
     * Posts to the wallet-info endpoint and handles the result on the main thread. On success it
     * stores the balance text, caches it through SpUserManager and reruns setViewByBalance. Errors
     * and unsuccessful results leave the cached balance in use.
     */
    private fun getAccountBalance() {
        RxHttp.postEncryptJson(UrlContract.User.WALLET_INFO)
                .asResultResponse(WalletInfoBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        val mWalletInfoBean = it.data

                        mAccountMoneyText = mWalletInfoBean.accountBalance
                        mAccountMoney = StringUtils.strToDouble(mAccountMoneyText)
                        SpUserManager.getInstance().saveAccountBalance(mAccountMoneyText)
                        setViewByBalance()
                    }

                }, {})
    }

    /**
     * Compares mAccountMoney with mPaymentAmount to pick the label and isCanAccountMoneyPay, then
     * replaces slot 0. The controls change only while the balance is the selected method. Example:
     * 20.0 against 12.5 is enough, so the password field and keyboard show.
     */
    private fun setViewByBalance() {

        // Equal values count as enough: 12.5 against 12.5 takes the else branch.
        if (mAccountMoney < mPaymentAmount) {
            val string = context.getString(R.string.change_remaining_no_x, mAccountMoneyText)
            mAccountMoneyPayBean = PayMethodBean(R.mipmap.ic_balance_money, string, PayMethodType.ACCOUNT_MONEY)
            // setData replaces and refreshes the row at position 0, the balance slot.
            mPayMethodAdapter?.setData(0, mAccountMoneyPayBean)
            if (mCurPayMethodType == PayMethodType.ACCOUNT_MONEY) {
                mKeyboardView.hide()
                mPasswordInputView.visibility = View.GONE
                mBtnNext.visibility = View.VISIBLE
                mBtnNext.text = getString(R.string.recharge_now)
            }
            isCanAccountMoneyPay = false
        } else {
            val string = context.getString(R.string.change_remaining_x, mAccountMoneyText)
            mAccountMoneyPayBean = PayMethodBean(R.mipmap.ic_balance_money, string, PayMethodType.ACCOUNT_MONEY)
            mPayMethodAdapter?.setData(0, mAccountMoneyPayBean)
            if (mCurPayMethodType == PayMethodType.ACCOUNT_MONEY) {
                mBtnNext.visibility = View.GONE
                mPasswordInputView.visibility = View.VISIBLE
                mKeyboardView.show()
            }
            isCanAccountMoneyPay = true
        }
    }

    /**
     * Written only by setViewByBalance and read by the list's tap handler. It stays false until
     * the first setViewByBalance run.
     */
    var isCanAccountMoneyPay = false;

    override fun setLayoutResId(): Int {
        return R.layout.popup_payment
    }

    init {

        val round = contentView.findViewById<QMUIRoundLinearLayout>(R.id.llPaymentContent)
        val layoutParams = round.layoutParams
        // The content panel spans 88% of the screen width.
        layoutParams.width = (UITools.getScreenWidth() * 0.88).toInt()
        round.layoutParams = layoutParams
        setOutSideDismiss(false)
        contentView.findViewById<AppCompatImageView>(R.id.ivDismiss)
                .setOnClickListener{
                    dismiss()
                }
        mTvPaymentContent = contentView.findViewById(R.id.tvPaymentContent)
        mTvPaymentAmount = contentView.findViewById(R.id.tvAmount)
        mRvPayMethod = contentView.findViewById(R.id.rvPayMethod)
        mPasswordInputView = contentView.findViewById(R.id.etPasswordInput)
        mKeyboardView = contentView.findViewById(R.id.keyboard)
        mKeyboardView.hide()
        mBtnNext = contentView.findViewById(R.id.btnNext)
        // Starts from the cached balance so the entry has text before getAccountBalance answers.
        mAccountMoneyText = SpUserManager.getInstance().accountBalance
        mAccountMoney = StringUtils.strToDouble(mAccountMoneyText)
        // keep the raw balance in mAccountMoneyText, setViewByBalance formats it
        val accountMoneyText = if (mAccountMoney == 0.0) {
            context.getString(R.string.change_remaining_no_x, mAccountMoneyText)
        } else {
            context.getString(R.string.change_remaining_x, mAccountMoneyText)
        }
        mAccountMoneyPayBean = PayMethodBean(R.mipmap.ic_balance_money, accountMoneyText, PayMethodType.ACCOUNT_MONEY)
        mPayMethodList.add(mAccountMoneyPayBean)
        // The default method matches selectIndex = 0 in initRvPayMethod.
        mCurPayMethodType = PayMethodType.ACCOUNT_MONEY
        // Order matters: views and the balance entry must exist before the adapter and listeners
        // are wired. The wallet request comes last because its callback touches the adapter and
        // views.
        initRvPayMethod()
        initInputView()
        setPayBtn()
        getAccountBalance()
        setOutSideDismiss(false)
        // If no payment password is set, the setup screen opens while this popup is still being
        // built.
        if (!SpUserManager.getInstance().isSetUpPayPwd) {
            jumpTo(SetupPaymentPwdActivity::class.java)
        }
    }
}
