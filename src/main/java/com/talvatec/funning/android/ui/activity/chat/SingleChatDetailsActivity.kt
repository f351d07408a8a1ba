/*
 * Shows the settings page for a one-to-one chat and acts on it through the NIM SDK. initBundle
 * reads the partner's user id and an optional group id, and initData relies on both. initData asks
 * the presenter for friend or group-member details and reads the current stick-top and
 * do-not-disturb states into the two switches. The presenter answers through onQueryFriendInfo,
 * which fills the profile views and stores mFriendInfo and mUserName. The click listeners later
 * read these two fields. Each switch listener sends an SDK request, and when that request fails
 * the switch is put back to its earlier state.
 */
package com.talvatec.funning.android.ui.activity.chat

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo
import com.suke.widget.SwitchButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.search.SearchLocalInfoBean
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.eventbus.msg.ClearChatMsgEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionListEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.activity.chat.mvp.contract.SingleChatDetailsContract
import com.talvatec.funning.android.ui.activity.chat.mvp.mode.SingleChatDetailsModel
import com.talvatec.funning.android.ui.activity.chat.mvp.presenter.SingleChatDetailsPresenter
import com.talvatec.funning.android.ui.activity.search.local.SearchChatRecordsActivity
import com.talvatec.funning.android.ui.pop.HiPromptPopup
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils

import org.greenrobot.eventbus.EventBus

class SingleChatDetailsActivity : BaseMvpActivity<SingleChatDetailsModel,
        SingleChatDetailsContract.View, SingleChatDetailsPresenter>(), SingleChatDetailsContract.View {


    override fun setLayoutResId(): Int {
        return R.layout.activity_single_chat_details
    }

    /**
     * Partner account id used by every SDK call here; it must be non-empty or the page closes in
     * initBundle.
     */
    var mUserId = ""
    /**
     * Empty means the page was opened for a friend; otherwise initData queries this group's member
     * record instead.
     */
    private var mGroupId = ""//群聊id
    /**
     * Stays null until onQueryFriendInfo runs, so the find-records button does nothing before
     * then.
     */
    private var mFriendInfo: DbFriendInfo? = null//好友信息

    /**
     * Display name shown in the clear-history prompt; remarks take priority over nickname, and it
     * stays empty until friend info arrives.
     */
    var mUserName = ""

    override fun createPresenter(): SingleChatDetailsPresenter {
        return SingleChatDetailsPresenter(this, SingleChatDetailsModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        mUserId = bundle.getString("user_id", mUserId)
        if (mUserId.isEmpty()) {
            // The return skips reading the group id, because the activity is already finishing.
            showBundleError();finishActivity();return
        }
        mGroupId = bundle.getString("group_id", mGroupId)
    }

    override fun initToolBar() {
        setPageTitle(R.string.chat_details)
    }

    override fun initListener() {
        findViewById<AppCompatTextView>(R.id.tvDeleteChatRecords).setOnClickListener {
            //清空聊天记录
            HiPromptPopup(myContext)
                .setMessage(getString(R.string.clear_friend_chat_records_hint, mUserName))
                .setPostListener(getString(R.string.clear_empty), R.color.red_C30F25, View.OnClickListener {
                    // History is cleared only for the P2P session with mUserId. The toast and the
                    // ClearChatMsgEvent follow right after, without waiting for any result.
                    NIMSDK.getMsgService().clearChattingHistory(mUserId, SessionTypeEnum.P2P, false)
                    showTipToastSuccess(getString(R.string.clear_success))
                    EventBus.getDefault().post(ClearChatMsgEvent(mUserId))
                })
                .showPopupWindow()

        }

        //查找聊天记录
        findViewById<AppCompatTextView>(R.id.tvFindChatRecords).setOnClickListener {
            val content = SearchLocalInfoBean()
            content.searchKey = ""
            content.searchType = 3  //聊天
            content.curId = mUserId
            content.sessionType = SessionTypeEnum.P2P
            // Avatar and display name both come from the loaded friend record, so the search page
            // opens only after onQueryFriendInfo has supplied it.
            if (mFriendInfo != null) {
                content.avatarUrl = mFriendInfo!!.avatar
                content.name = HiAllUtils.getFriendName(mFriendInfo!!)
                val bundle = Bundle()
                bundle.putSerializable("content", content)
                jumpTo(SearchChatRecordsActivity::class.java, bundle)
            }
        }

        //是否置顶
        findViewById<SwitchButton>(R.id.switchTop).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Checking the switch adds the P2P session with mUserId to the stick-top list.
                val sticky: InvocationFuture<StickTopSessionInfo> =
                    NIMSDK.getMsgService().addStickTopSession(mUserId, SessionTypeEnum.P2P, "")
                sticky.setCallback(object : RequestCallback<StickTopSessionInfo> {
                    override fun onSuccess(param: StickTopSessionInfo) {
                        showToastSuccess(R.string.setting_success)
                        // On success, subscribers are told to refresh the session list so the new
                        // top state shows there.
                        EventBus.getDefault().post(RefreshSessionListEvent())
                    }

                    override fun onFailed(code: Int) {
                        // Setting isChecked directly here, unlike revert, leaves the switch effect
                        // enabled.
                        findViewById<SwitchButton>(R.id.switchTop).isChecked = false
                        showTipToastWarning(getString(R.string.setting_failed))
                        HLog.d("消息置顶 ---  onFailed:  $code")
                    }

                    override fun onException(exception: Throwable) {
                        HLog.d("消息置顶 ---  onException:  ${exception.cause}")
                        findViewById<SwitchButton>(R.id.switchTop).isChecked = false
                        showTipToastWarning(getString(R.string.setting_failed))
                    }
                })
            } else {
                val msgService = NIMSDK.getMsgService()
                // Unchecking removes the session from the stick-top list, using the same success
                // and failure handling as adding.
                val stick: InvocationFuture<Void> =
                    msgService.removeStickTopSession(mUserId, SessionTypeEnum.P2P, "")
                stick.setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(param: Void?) {
                        showToastSuccess(R.string.setting_success)
                        EventBus.getDefault().post(RefreshSessionListEvent())
                    }

                    override fun onFailed(code: Int) {
                        HLog.d("消息置顶 ---111  onFailed:  $code")
                        // Removal failed, so the switch goes back to on, since the session is
                        // still stuck to the top.
                        findViewById<SwitchButton>(R.id.switchTop).revert(true)
                        showTipToastWarning(getString(R.string.setting_failed))
                    }

                    override fun onException(exception: Throwable?) {
                        findViewById<SwitchButton>(R.id.switchTop).revert(true)
                        showTipToastWarning(getString(R.string.setting_failed))
                    }
                })
            }
        }

        //消息免打扰
        findViewById<SwitchButton>(R.id.switchNotDisturb).setOnCheckedChangeListener { _, isChecked ->
            // 设置消息免打扰
            // 消息免打扰，意味着不会接收到该用户的消息的通知
            HLog.d("单聊设置是否免打扰   $isChecked")
            // The switch shows do-not-disturb, so notify is its inverse: checking it (true) sends
            // notify=false, and unchecking sends notify=true.
            val request = NIMSDK.getFriendService().setMessageNotify(mUserId, !isChecked)
            request.setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    showToastSuccess(R.string.setting_success)
                }

                override fun onFailed(code: Int) {
                    // Restores the state from before the tap. For example, a failed attempt to
                    // turn do-not-disturb on (isChecked true) puts the switch back to false.
                    findViewById<SwitchButton>(R.id.switchNotDisturb).revert(!isChecked)
                    showTipToastWarning(getString(R.string.setting_failed))
                }

                override fun onException(exception: Throwable?) {
                    findViewById<SwitchButton>(R.id.switchNotDisturb).revert(!isChecked)
                    showTipToastWarning(getString(R.string.setting_failed))
                }
            })
        }

    }

    override fun initData() {
        // The two query paths are mutually exclusive, and only the friend path has a filled-in
        // result handler here.
        if (mGroupId.isEmpty()) { //查询好友信息
            mPresenter.queryFriendInfo(mUserId)
        } else { //查询群聊成员信息
            mPresenter.queryGroupMemberInfo(mGroupId, mUserId)
        }

        // Reads the locally known stick-top state for this P2P session, so the switch opens in its
        // current state.
        findViewById<SwitchButton>(R.id.switchTop).isChecked =
            NIMSDK.getMsgService().isStickTopSession(mUserId, SessionTypeEnum.P2P)

        // Inverted for the same reason as setMessageNotify: a user who still needs notifications
        // shows the switch off.
        findViewById<SwitchButton>(R.id.switchNotDisturb).isChecked =
            !NIMSDK.getFriendService().isNeedMessageNotify(mUserId)
    }

    override fun onQueryFriendInfo(friendInfo: DbFriendInfo) {
        mFriendInfo = friendInfo
        HiGlide.getInstance()
            .displayAvatar(findViewById(R.id.ivAvatar), friendInfo.avatar)
        // Without remarks, the nickname becomes the main name and the secondary nickname line is
        // hidden. With remarks, the remarks are the main name and the nickname shows below.
        if (TextUtils.isEmpty(friendInfo.remarks)) {
            mUserName = friendInfo.getNickname()
            findViewById<AppCompatTextView>(R.id.tvRemarks).text = friendInfo.nickname
            findViewById<AppCompatTextView>(R.id.tvNickname).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvNickname).text =
                getString(R.string.nickname_x, friendInfo.nickname)
        } else {
            mUserName = friendInfo.remarks
            findViewById<AppCompatTextView>(R.id.tvRemarks).text = friendInfo.remarks
            findViewById<AppCompatTextView>(R.id.tvNickname).text =
                getString(R.string.nickname_x, friendInfo.nickname)
        }

        findViewById<AppCompatTextView>(R.id.tvCode).text =
            getString(R.string.code_x, friendInfo.code)

        // The address row appears only when the friend has an address; otherwise it is removed
        // from the layout with GONE.
        if (!TextUtils.isEmpty(friendInfo.address)) {
            findViewById<AppCompatTextView>(R.id.tvAddress).text =
                HiAllUtils.getAddress(friendInfo.address)
        } else {
            findViewById<AppCompatTextView>(R.id.tvAddress).visibility = View.GONE
        }

        // The gender value is mapped to an icon by HiAllUtils.getGenderImg.
        findViewById<AppCompatImageView>(R.id.ivGender)
            .setImageResource(HiAllUtils.getGenderImg(friendInfo.gender))
    }

    override fun onQueryGroupMemberInfo(groupMemberInfo: DbGroupMemberInfo?) {

    }

    // Without the effect, setChecked does not call the listener again, so a request that keeps
    // failing is not sent back and forth.
    private fun SwitchButton.revert(checked: Boolean) {
        // The effect is turned back on right after the change, so taps made later by the user
        // still work in the normal way.
        setEnableEffect(false)
        isChecked = checked
        setEnableEffect(true)
    }
}
