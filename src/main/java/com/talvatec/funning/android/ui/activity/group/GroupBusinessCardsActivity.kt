/*
 * Reads the group id from the bundle, asks the presenter for the group's home info and caches it
 * in mGroupHome before filling the card views, so the join button does nothing until that load
 * arrives. Joining branches on addVerifyType: the question screen, the payment popup, or a
 * free-join request. A successful Alipay payment (onZfpJoined) and a WeChat success event both end
 * in onApplyJoinGroupSuccess. That contract callback syncs the group into the local database and
 * only then opens the team chat and finishes.
 */
package com.talvatec.funning.android.ui.activity.group

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.info.GroupHomeBean
import com.talvatec.funning.android.beans.recharge.ZfbResponseBean
import com.talvatec.funning.android.db.callback.OnSyncGroupInfoToDbCallback
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.enums.payment.PayMethodType
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeFiledEvent
import com.talvatec.funning.android.eventbus.wallet.WxRechargeSuccessEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.listener.OnInputPayPwdListener
import com.talvatec.funning.android.listener.OnPayMethodListener
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.group.manager.join.JoinGroupAqActivity
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupBusinessCardsAtContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupBusinessCardsAtModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.GroupBusinessCardsAtPresenter
import com.talvatec.funning.android.ui.pop.PaymentPopup
import com.talvatec.funning.android.ui.view.LabelsView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群名片: the public profile of the group in "group_id". A non-member can join it: addVerifyType 0
 * joins at once, 1 answers the question on JoinGroupAqActivity, 2 pays the fee (balance with the
 * pay password, WeChat or Alipay). A member gets a chat entry when "is_show_chat" is true.
 */
class GroupBusinessCardsActivity :
    BaseMvpActivity<GroupBusinessCardsAtModel, GroupBusinessCardsAtContract.View, GroupBusinessCardsAtPresenter>(),
    GroupBusinessCardsAtContract.View, OnPayMethodListener {

    /**
     * Stays "" if the bundle has no "group_id"; initData refuses to load with an empty id.
     */
    private var mGroupId = ""
    private var isShowChat = false
    /**
     * Null until onGroupHomeInfo runs; the join click handler skips its work while it is null.
     */
    private var mGroupHome: GroupHomeBean? = null

    override fun createPresenter(): GroupBusinessCardsAtPresenter {
        return GroupBusinessCardsAtPresenter(this, GroupBusinessCardsAtModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_group_business_cards
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initBundle(bundle: Bundle) {
        mGroupId = bundle.getString("group_id", "")
        // Defaults to false, which hides the chat button even for members.
        isShowChat = bundle.getBoolean("is_show_chat", false)
    }

    override fun initToolBar() {
        setPageTitle(R.string.group_business_card)
    }

    override fun initListener() {
        findViewById<AppCompatButton>(R.id.btnJoin).setOnClickListener {
            // With ?.let, a tap before the home info has loaded does nothing.
            mGroupHome?.let { joinGroup(it) }
        }
        findViewById<AppCompatButton>(R.id.btnSendMsg).setOnClickListener {
            ChattingActivity.startChat(this, mGroupId, SessionTypeEnum.Team)
            // Finishing takes the card off the back stack once the chat is open.
            finishActivity()
        }
    }

    override fun initData() {
        // For example, a bundle without "group_id" gives "", so the screen shows the bundle error
        // and closes before any request is made.
        if (mGroupId.isEmpty()) {
            showBundleError()
            finishActivity()
            return
        }
        mPresenter.getGroupHomeInfo(mGroupId)
    }

    override fun onGroupHomeInfo(groupBean: GroupHomeBean) {
        // Cached first so joinGroup later has addVerifyType and addCharge.
        mGroupHome = groupBean
        HiGlide.getInstance().displayGroupIcon(findViewById(R.id.ivGroupAvatar), groupBean.groupAvatar)
        findViewById<AppCompatTextView>(R.id.tvGroupName).text = groupBean.groupName
        findViewById<AppCompatTextView>(R.id.tvGroupNum).text = getString(R.string.group_num_x, groupBean.groupNum)
        findViewById<AppCompatTextView>(R.id.tvTypeName).text = groupBean.typeName
        findViewById<AppCompatTextView>(R.id.tvAddress).text = getString(R.string.address_x, groupBean.address)
        findViewById<AppCompatTextView>(R.id.tvIntroduce).text = groupBean.introduce
        findViewById<LabelsView>(R.id.labelView).setLabelStr(groupBean.labels)
        // The count is the size of the members list; for example, 12 entries are formatted into
        // group_title after the member label.
        findViewById<AppCompatTextView>(R.id.tvMemberCount).text =
            getString(R.string.group_title, getString(R.string.group_chat_member), groupBean.members.size)
        // roles 0 means the user is not in the group.
        val isMember = groupBean.roles != 0
        // roles 0 shows join and hides chat. Any other roles value hides join and shows chat only
        // when is_show_chat was true; otherwise neither button shows.
        findViewById<View>(R.id.btnJoin).visibility = if (isMember) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btnSendMsg).visibility = if (isMember && isShowChat) View.VISIBLE else View.GONE
    }

    private fun joinGroup(group: GroupHomeBean) {
        // Any addVerifyType other than 1 or 2, including 0, falls through to the free-join
        // request.
        when (group.addVerifyType) {
            // The whole home bean is handed to the question screen under "content".
            1 -> jumpTo(JoinGroupAqActivity::class.java, bundleOf("content" to group))
            // The popup shows addCharge. A balance payment returns through onInput with the
            // entered password; any other method returns through onPayMethod.
            2 -> PaymentPopup(this).setPaymentAmount(group.addCharge)
                .setPaymentContent(getString(R.string.payment_join_group))
                .showOtherPaymentMethod()
                .setOnPayMethodListener(this)
                .setOnInputPayPwdListener(object : OnInputPayPwdListener {
                    override fun onInput(payPwd: String) {
                        // Balance payment sends ACCOUNT_MONEY's value, the group id and the
                        // password.
                        mPresenter.applyJoinGroup(PayMethodType.ACCOUNT_MONEY.value, mGroupId, payPwd)
                    }
                })
                .showPopupWindow()
            else -> mPresenter.freeJoinGroup(mGroupId)
        }
    }

    override fun onPayMethod(amount: String, payMethodType: PayMethodType) {
        // Non-balance methods send an empty password; the method's value selects the payment
        // channel.
        mPresenter.applyJoinGroup(payMethodType.value, mGroupId, "")
    }

    override fun onZfpJoined(params: String) {
        // payV2 blocks until the Alipay flow returns, so it runs off the UI thread.
        Thread {
            val result = PayTask(this).payV2(params, true)
            // payV2 returns a map; turning it into JSON and parsing that back fills
            // ZfbResponseBean from the map's keys.
            val zfbResponse = Gson().fromJson(Gson().toJson(result), ZfbResponseBean::class.java)
            // Toasts and navigation must run on the UI thread, not the worker thread.
            runOnUiThread {
                // On failure, the memo field from the Alipay result is shown.
                if (zfbResponse.isSuccess()) onApplyJoinGroupSuccess() else showToastWarning(zfbResponse.memo)
            }
        }.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeSuccessEvent(event: WxRechargeSuccessEvent) {
        // A WeChat success finishes the join the same way an Alipay success does.
        onApplyJoinGroupSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeFiledEvent(event: WxRechargeFiledEvent) {
        // The event's code is formatted into the failure message.
        showTipToastWarning(getString(R.string.wx_payment_failed, event.code))
    }

    /**
     * The fee is paid: the group is synced into the local database, the group list refreshed and
     * the group chat opened in place of this screen.
     */
    override fun onApplyJoinGroupSuccess() {
        // The loading indicator stays up until the database sync answers, whether it succeeds or
        // fails.
        showLoading()
        DbGroupManager.INSTANCE.syncGroupInfoAndSave(mGroupId, object : OnSyncGroupInfoToDbCallback {
            override fun onSyncGroupInfoSuccess(dbGroupInfo: DbGroupInfo) {
                // Lets group lists that subscribe to this event reload with the new group.
                EventBus.getDefault().post(RefreshGroupListEvent())
                hideLoading()
                showToastSuccess(R.string.joined_successfully)
                // this@ is needed because a bare this here would be the callback object.
                ChattingActivity.startChat(this@GroupBusinessCardsActivity, mGroupId, SessionTypeEnum.Team)
                finishActivity()
            }

            override fun onError(errorMsg: String?) {
                hideLoading()
                // A null error message only hides the loading indicator and shows no toast.
                errorMsg?.let { showToastWarning(it) }
            }
        })
    }
}
