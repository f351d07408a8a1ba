/*
 * Shows the settings screen for another user. settingInfo opens it with a user id, a friend flag
 * and an optional remark carried in a nested bundle. initBundle checks and stores those values,
 * initView shows the friend-only rows when the flag is set, and initListener connects each row to
 * a popup, another screen or a presenter call. When the presenter reports a finished delete or
 * blacklist through onOptFriendSuccess, the chat session is removed, events are posted, the local
 * friend record is deleted and the screen closes.
 */
package com.talvatec.funning.android.ui.activity.friend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.eventbus.friend.FriendAddBlacklistEvent
import com.talvatec.funning.android.eventbus.friend.RefreshFriendListEvent
import com.talvatec.funning.android.nim.NimMsgManager
import com.talvatec.funning.android.ui.activity.comm.ReportActivity
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendSettingContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendSettingModel
import com.talvatec.funning.android.ui.activity.friend.mvp.presenter.FriendSettingPresenter
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.ui.pop.HiPromptPopup
import com.talvatec.funning.android.utils.HLog
import org.greenrobot.eventbus.EventBus

/**
 * 好友设置类
 */
class FriendSettingActivity :
    BaseMvpActivity<FriendSettingModel, FriendSettingContract.View, FriendSettingPresenter>(),
    FriendSettingContract.View {

    companion object {
        /**
         * Extras travel inside one Bundle stored under "bundle". The remark key is written only
         * when non-empty, so a null or "" remark reaches initBundle as its "" default.
         */
        fun settingInfo(context: Context, userId: String, isFriend: Boolean, remarks: String?) {
            val intent = Intent(context, FriendSettingActivity::class.java)
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            bundle.putBoolean("is_friend", isFriend)
            if (!TextUtils.isEmpty(remarks)) {
                bundle.putString("remarks", remarks)
            }
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }

    // 是否是好友
    private var isFriend = false


    // 备注名
    private var mRemarks: String = ""

    // 目标useID
    private lateinit var mUserId: String


    override fun createPresenter(): FriendSettingPresenter {
        return FriendSettingPresenter(this, FriendSettingModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        // An absent or empty id stops here with a warning and closes the page. The return leaves
        // isFriend false and mRemarks as "".
        mUserId = bundle.getString("user_id", "")
        if (TextUtils.isEmpty(mUserId)) {
            showToastWarning(getString(R.string.bundle_data_error))
            finishActivity()
            return
        }
        isFriend = bundle.getBoolean("is_friend")
        mRemarks = bundle.getString("remarks", "")

    }


    override fun initToolBar() {
        setPageTitle(R.string.setup)
    }

    override fun initView() {
        // These rows and the delete button are made visible only for a friend. For anyone else
        // they keep whatever visibility the layout gives them.
        if (isFriend) {
            findViewById<AppCompatTextView>(R.id.tvAddBlacklist).visibility = View.VISIBLE
            findViewById<View>(R.id.lineAddBlacklist).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvRecommend).visibility = View.VISIBLE
            findViewById<View>(R.id.lineRecommend).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvReport).visibility = View.VISIBLE
            findViewById<View>(R.id.lineReport).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btnDelete).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        //设置备注
        findViewById<AppCompatTextView>(R.id.tvSetupRemarks).setOnClickListener {
            // The current remark is passed in so the name screen can start from it.
            ChangeNameActivity.changeName(this, 2, mUserId, mRemarks)
        }

        //黑名单
        findViewById<AppCompatTextView>(R.id.tvAddBlacklist).setOnClickListener {
            // Blacklisting needs a confirmation, and only the confirm button reaches the
            // presenter.
            HiPromptPopup(getMyContext()).setTitle(getString(R.string.add_blacklist))
                .setMessage(getString(R.string.add_blacklist_hint))
                .setPostListener(getString(R.string.confirm)) {
                    mPresenter.addToBlacklist(mUserId)
                }.showPopupWindow()
        }

        //举报
        findViewById<AppCompatTextView>(R.id.tvReport).setOnClickListener {
            ReportActivity.report(this, 1, mUserId)
        }

        //删除
        findViewById<AppCompatButton>(R.id.btnDelete).setOnClickListener {

            // Deletion also waits for confirmation, with the action button tinted using a dark red
            // colour resource.
            HiPromptPopup(getMyContext()).setTitle(getString(R.string.delete_friend))
                .setMessage(getString(R.string.delete_friend_hint))
                .setPostListener(getString(R.string.delete), R.color.red_dark_9C2121) {
                    mPresenter.deleteFriend(mUserId)
                }.showPopupWindow()

        }

    }

    override fun initData() {
        // Second check on the id, here closing with plain finish() instead of finishActivity().
        if (TextUtils.isEmpty(mUserId)) {
            finish()
            return
        }
    }

    /**
     * Called for both a deletion and a blacklisting. isDelete only chooses the toast text, and
     * every later step runs in either case.
     */
    override fun onOptFriendSuccess(isDelete: Boolean) {
        // Posting to the button's message queue shows the toast on the UI thread.
        findViewById<AppCompatButton>(R.id.btnDelete).post {
            if (isDelete) {
                showToastSuccess(R.string.delete_success)
            } else {
                showToastSuccess(R.string.add_success)
            }
        }
        //删除聊天记录
        NimMsgManager.getInstance().deleteSessionAndChatRecords(mUserId, SessionTypeEnum.P2P)
        //更新好友列表
        EventBus.getDefault().post(FriendAddBlacklistEvent())
        // Looks up the local friend row for this id. A missing row, or one whose id is null,
        // closes the page at once without calling hideLoading.
        val friendInfo = DbFriendManager.getInstance().queryFriendInfoBlock(mUserId)
        if (friendInfo != null && friendInfo.id != null) {
            // Success and failure both hide the loading state and close the page. Only success
            // logs and posts RefreshFriendListEvent so friend lists reload.
            DbFriendManager.getInstance().deleteFriend(friendInfo).subscribe({
                HLog.i("好友   加入黑名单   $isDelete")
                EventBus.getDefault().post(RefreshFriendListEvent())
                hideLoading()
                finishActivity()
            }, {
                it.printStackTrace()
                hideLoading()
                finishActivity()
            })

        } else {
            finishActivity()
        }


    }


    /**
     * Layout resource used for this screen.
     */
    override fun setLayoutResId(): Int {
        return R.layout.activity_friend_setting
    }
}
