/*
 * Shows a group's member-limit upgrade tiers and a subgroup-creation offer, and runs the payment
 * for whichever one the user picks. initBundle reads the group id and the starting panel, initView
 * builds the tier list, and initData asks the presenter for group and upgrade info, whose
 * callbacks fill the UI and cache the tiers. A purchase opens PaymentPopup. A password routes to a
 * balance payment, while any other method routes through onPayMethod; either way the presenter's
 * createSubgroup or upgradeGroupNumber is called. The shared flag isPayCreateSubgroup, set when
 * the purchase is chosen, decides which request is sent and how the results, including WX payment
 * events delivered over EventBus, are handled.
 */
package com.talvatec.funning.android.ui.activity.group.manager

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.GroupUpgradeBean
import com.talvatec.funning.android.beans.recharge.ZfbResponseBean
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.enums.payment.PayMethodType
import com.talvatec.funning.android.eventbus.wallet.WxRechargeFiledEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeSuccessEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.listener.OnInputPayPwdListener
import com.talvatec.funning.android.listener.OnPayMethodListener
import com.talvatec.funning.android.ui.activity.group.manager.adapter.GroupUpgradeAdapter
import com.talvatec.funning.android.ui.activity.group.manager.mvp.contract.GroupUpgradeContract
import com.talvatec.funning.android.ui.activity.group.manager.mvp.model.GroupUpgradeModel
import com.talvatec.funning.android.ui.activity.group.manager.mvp.presenter.GroupUpgradePresenter
import com.talvatec.funning.android.ui.pop.PaymentPopup
import com.talvatec.funning.android.ui.pop.SingleTipsPop
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.StringUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群等级信息页
 */
class GroupUpgradeActivity : BaseMvpActivity<GroupUpgradeModel, GroupUpgradeContract.View, GroupUpgradePresenter>(),
    GroupUpgradeContract.View,
    OnPayMethodListener {

    /**
     * Group id taken from the "group_id" extra; it is passed to every presenter call, and an empty
     * value closes the page in initBundle.
     */
    var mGroupId = "";

    private var isWxResult = false

    /**
     * Stays null until onGetGroupUpgradeInfo runs, so the tier and subgroup click handlers,
     * guarded by ?.apply, do nothing before the data arrives.
     */
    private var mGroupUpgradeInfo: GroupUpgradeBean? = null

    private var mGroupUpgradeAdapter = GroupUpgradeAdapter()

    /**
     * Which panel is showing: true is the subgroup panel, false is the member upgrade panel.
     * showView keeps it in sync.
     */
    private var isCreateSubGroup = false

    /**
     * Which purchase the payment callbacks act on: true is subgroup creation, false is a tier
     * upgrade. It must be set before the popup opens, because the password listener, onPayMethod
     * and the WX success handler read it later.
     */
    private var isPayCreateSubgroup = false

    /**
     * Id of the last tier the user tapped; it is sent with upgradeGroupNumber and is only
     * meaningful while isPayCreateSubgroup is false.
     */
    private var mUpgradePayId = ""

    override fun createPresenter(): GroupUpgradePresenter = GroupUpgradePresenter(this, GroupUpgradeModel(), this)

    override fun setLayoutResId(): Int = R.layout.activity_group_upgrade

    override fun useEventBus(): Boolean = true

    override fun initBundle(bundle: Bundle) {
        mGroupId = bundle.getString("group_id", mGroupId)
        // Returning here skips reading the mode flags for a page that is already closing.
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
            return
        }
        // The "type" extra picks the starting panel, and the payment mode is copied from it so
        // both begin in agreement.
        isCreateSubGroup = bundle.getBoolean("type", false)
        isPayCreateSubgroup = isCreateSubGroup
    }

    override fun initToolBar() {

    }

    override fun initView() {
        showView(isCreateSubGroup)
        initGroupUpgradeRv()
    }

    /**
     * 初始化群升级数据列表
     */
    private fun initGroupUpgradeRv() {
        // Gives each grid row a transparent 15dp vertical gap.
        val gridItemDecoration = GridItemDecoration.Builder(getMyContext()).setVerticalSpan(R.dimen.dp_15)
            .setColorResource(R.color.transparent)
            .build()
        findViewById<RecyclerView>(R.id.rvGrid).addItemDecoration(gridItemDecoration)
        findViewById<RecyclerView>(R.id.rvGrid).adapter = mGroupUpgradeAdapter

        mGroupUpgradeAdapter.setOnItemChildClickListener { _, _, position ->
            mGroupUpgradeInfo?.apply {
                val item = mGroupUpgradeAdapter.getItem(position)
                // Tiers at or below the current limit are refused. For example, with maxCount 500,
                // a 500-person tier only shows a warning, while a 1000-person tier goes on to
                // payment.
                if (item.people <= this.maxCount) {
                    showTipToastWarning("您的群组已是该等级！")
                    return@setOnItemChildClickListener
                }
                // Clears the flag because an earlier subgroup purchase attempt may have left it
                // true.
                isPayCreateSubgroup = false
                mUpgradePayId = item.id
                payUpgradeGroup(item.amount, getString(R.string.payment_upgrade_group))
            }

        }
    }

    override fun initListener() {
        findViewById<View>(R.id.vGroupUpgrade).setOnClickListener {
            showView(false)
        }
        findViewById<View>(R.id.vCreateSubGroup).setOnClickListener {
            showView(true)
        }
        findViewById<AppCompatButton>(R.id.btnPost).setOnClickListener {
            mGroupUpgradeInfo?.apply {
                isPayCreateSubgroup = true
                // A discount that parses to 0.0 means there is no special price. For example,
                // discount "0" with amount "99" charges 99, and discount "49" charges 49. This
                // matches the button label set in onGetGroupUpgradeInfo.
                if (StringUtils.strToDouble(this.subGroupInfo.discount) == 0.0) {
                    payUpgradeGroup(this.subGroupInfo.amount, getString(R.string.payment_create_subgroup))
                } else {
                    payUpgradeGroup(this.subGroupInfo.discount, getString(R.string.payment_create_subgroup))
                }
            }
        }
    }

    /**
     * Only shows the popup; the request is chosen later from isPayCreateSubgroup when the user
     * enters a password or picks another method.
     */
    private fun payUpgradeGroup(amount: String, payDesc: String) {
        PaymentPopup(this)
            .setPaymentAmount(amount)
            .setPaymentContent(payDesc)
            .showOtherPaymentMethod()
            .setOnPayMethodListener(this)
            .setOnInputPayPwdListener(object : OnInputPayPwdListener {
                override fun onInput(payPwd: String) {
                    if (isPayCreateSubgroup) {
                        // Entering a password means paying from the account balance, so the
                        // password goes with the request.
                        mPresenter.createSubgroup(mGroupId, PayMethodType.ACCOUNT_MONEY.value, payPwd)
                    } else {
                        mPresenter.upgradeGroupNumber(mGroupId, mUpgradePayId, PayMethodType.ACCOUNT_MONEY.value, payPwd)
                    }
                }

            })
            .showPopupWindow()
    }

    /**
     * Called for non-balance methods; no password is needed, so an empty string is sent.
     */
    override fun onPayMethod(amount: String, payMethodType: PayMethodType) {
        if (isPayCreateSubgroup) {
            mPresenter.createSubgroup(mGroupId, payMethodType.value, "")
        } else {
            mPresenter.upgradeGroupNumber(mGroupId, mUpgradePayId, payMethodType.value, "")
        }
    }

    /**
     *  false群成员升级 true 创建子群
     */
    private fun showView(isCreate: Boolean) {
        // Saves the mode and swaps the title, the background and the two panels' visibility.
        isCreateSubGroup = isCreate
        if (isCreate) {
            setPageTitle(R.string.create_sub_group)
            findViewById<LinearLayout>(R.id.llSwitchBg).setBackgroundResource(R.mipmap.ic_group_upgrade_sub)
            findViewById<LinearLayoutCompat>(R.id.llGroupUpgrade).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llSubGroup).visibility = View.VISIBLE
        } else {
            setPageTitle(R.string.group_upgrade)
            findViewById<LinearLayout>(R.id.llSwitchBg).setBackgroundResource(R.mipmap.ic_group_upgrade_number)
            findViewById<LinearLayoutCompat>(R.id.llGroupUpgrade).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llSubGroup).visibility = View.GONE
        }
    }

    override fun initData() {
        // Group profile and upgrade info are requested separately, and each fills its own part of
        // the screen.
        mPresenter.queryGroupInfo(mGroupId)
        mPresenter.getGroupUpgradeInfo(mGroupId)
    }

    override fun onQueryGroupInfo(dbGroupInfo: DbGroupInfo) {
        HiGlide.getInstance().displayGroupIcon(findViewById(R.id.ivGroupAvatar), dbGroupInfo.groupIcon)
        findViewById<AppCompatTextView>(R.id.tvGroupName).text = dbGroupInfo.groupName
    }

    override fun onGetGroupUpgradeInfo(upgradeInfo: GroupUpgradeBean) {
        mGroupUpgradeInfo = upgradeInfo
        findViewById<AppCompatTextView>(R.id.tvGroupMaxNumber).text =
            getString(R.string.group_number_limit_x, upgradeInfo.maxCount)
        // The adapter and hint are only replaced when tiers exist; an empty list leaves the
        // previous content in place.
        if (Lists.notEmpty(upgradeInfo.updateInfo)) {
            val sb = StringBuilder()
            sb.append("群主免费拥有创建500人群聊权限")
            mGroupUpgradeAdapter.setNewInstance(upgradeInfo.updateInfo)
            upgradeInfo.updateInfo.forEach {
                // One line per tier, e.g. amount 30 and people 1000 gives "付费30元可将群人数升级为1000人".
                sb.append("\n付费" + it.amount + "元可将群人数升级为" + it.people + "人")
            }
            findViewById<TextView>(R.id.tvGroupUpgradeHint).text = sb
        }
        if (StringUtils.strToDouble(upgradeInfo.subGroupInfo.discount) == 0.0) {
            findViewById<AppCompatButton>(R.id.btnPost).text =
                getString(R.string.open_x, upgradeInfo.subGroupInfo.amount)
            findViewById<AppCompatImageView>(R.id.ivSubGroupSpecialPrice).visibility = View.GONE
        } else {
            findViewById<AppCompatButton>(R.id.btnPost).text =
                getString(R.string.timed_specials_x, upgradeInfo.subGroupInfo.discount)
            findViewById<AppCompatImageView>(R.id.ivSubGroupSpecialPrice).visibility = View.VISIBLE
        }
    }

    /**
     * For WX and ZFB, result is the order data handed to that payment channel. Any other type
     * means the balance payment already succeeded, so the info is reloaded to show the new limit.
     */
    override fun onUpgradeGroupNumber(payType: Int, result: String) {
        if (payType == PayMethodType.WX.value) {
            isWxResult = false
            mPresenter.wxPayUpgrade(result)
        } else if (payType == PayMethodType.ZFB.value) {
            // PayTask.payV2 blocks until the user finishes paying, so it runs on a new thread and
            // posts its outcome back to the UI thread.
            val runnable = Runnable {
                // 构造#PayTask 对象
                val alipay = PayTask(this)
                // 调用支付接口，获取支付结果
                val chargeResult = alipay.payV2(result, true);
                // The returned map is converted to JSON and back so Gson can map it onto
                // ZfbResponseBean.
                val chargeResultStr = Gson().toJson(chargeResult)
                val zfbResponseBean = Gson().fromJson(chargeResultStr, ZfbResponseBean::class.java)
                runOnUiThread {
                    if (zfbResponseBean.isSuccess()) {
                        showToastSuccess(R.string.pay_success)
                        mPresenter.getGroupUpgradeInfo(mGroupId)
                    } else {
                        showToastWarning(zfbResponseBean.memo)
                    }
                }
            }
            // 必须异步调用
            val payThread = Thread(runnable)
            payThread.start()
        } else {
            showToastSuccess(R.string.upgrade_success)
            mPresenter.getGroupUpgradeInfo(mGroupId)
        }
    }

    override fun onCreateSubgroup(subgroupId: String, payType: Int, result: String) {
        if (payType == PayMethodType.ACCOUNT_MONEY.value) {
            // After a balance payment, the cached group's subGroupCount is raised by one and saved
            // locally. If no cached group is found, the count is left unchanged.
            DbGroupManager.INSTANCE.queryGroupInfoBlock(mGroupId)?.apply {
                subGroupCount += 1
                DbGroupManager.INSTANCE.saveGroupInfo(this)
            }
            mPresenter.getSubgroupInfo(subgroupId)
        } else if (payType == PayMethodType.ZFB.value) {
            // The loading indicator is dismissed before the third-party payment screen takes over.
            hideLoading()
            val runnable = Runnable {
                // 构造#PayTask 对象
                val alipay = PayTask(this)
                // 调用支付接口，获取支付结果
                val chargeResult = alipay.payV2(result, true);
                val chargeResultStr = Gson().toJson(chargeResult)
                val zfbResponseBean = Gson().fromJson(chargeResultStr, ZfbResponseBean::class.java)
                runOnUiThread {
                    if (zfbResponseBean.isSuccess()) {
                        // On success, a tip is shown and acknowledging it closes the page, rather
                        // than refreshing it.
                        SingleTipsPop(this)
                            .setTipsText(getString(R.string.create_subgroup_hint))
                            .setPostListener(getString(R.string.i_know)) { finishActivity() }
                            .showPopupWindow()
                    } else {
                        showToastWarning(zfbResponseBean.memo)
                    }
                }
            }
            // 必须异步调用
            val payThread = Thread(runnable)
            payThread.start()
        } else if (payType == PayMethodType.WX.value) {
            hideLoading()
            mPresenter.wxPayUpgrade(result)
        }
    }

    /**
     * The WX result arrives as an event on the main thread. isPayCreateSubgroup tells whether it
     * belongs to a subgroup purchase (a tip, then close) or a tier upgrade (a toast and a reload).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeSuccessEvent(successEvent: WxRechargeSuccessEvent) {
        if (isPayCreateSubgroup) {
            SingleTipsPop(this)
                .setTipsText(getString(R.string.create_subgroup_hint))
                .setPostListener(getString(R.string.i_know)) { finishActivity() }
                .showPopupWindow()
        } else {
            showToastSuccess(R.string.pay_success)
            mPresenter.getGroupUpgradeInfo(mGroupId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeFiledEvent(event: WxRechargeFiledEvent) {
        // With no error text, only the code is shown; otherwise the message includes both the text
        // and the code.
        if (event.errorMsg.isEmpty()) {

            showTipToastWarning(
                getString(
                    R.string.wx_payment_failed,
                    event.code
                )
            )
        } else {
            showTipToastWarning(
                getString(
                    R.string.wx_recharge_error,
                    event.errorMsg, event.code
                )
            )
        }
    }


}
