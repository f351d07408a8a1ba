/*
 * Shows a friend's profile for the user id passed in the bundle and lets the user chat, edit the
 * remark, preview the avatar or open friend settings. initData closes the page when the id is
 * missing, otherwise requests a sync and asks the presenter for the stored record.
 * queryFriendInfoSuccess then fills the views and keeps the record in mFriendInfo. Remark edits
 * arrive as a SettingRemarksEvent, which updates the views, the friend record and group-member
 * remarks. A blacklist event closes the page.
 */
package com.talvatec.funning.android.ui.activity.friend

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbFriendInfo
import com.talvatec.funning.android.eventbus.friend.FriendAddBlacklistEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionListEvent
import com.talvatec.funning.android.eventbus.user.SettingRemarksEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.ImagePreviewManager
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.FriendInfoContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.FriendInfoModel
import com.talvatec.funning.android.ui.activity.friend.mvp.presenter.FriendInfoPresenter
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.UITools
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendInfoActivity : BaseMvpActivity<FriendInfoModel, FriendInfoContract.View, FriendInfoPresenter>(), FriendInfoContract.View {
    /**
     * Set only when the bundle holds "user_id"; initData checks isInitialized before any use.
     */
    private lateinit var mUserId: String

    /**
     * Stays null until the presenter returns a record, so avatar taps and remark saving do nothing
     * before then.
     */
    private var mFriendInfo: DbFriendInfo? = null
    /**
     * Empty unless the loaded record or a remark event supplies a remark; it is passed to the
     * remark editor and settings page.
     */
    private var mRemarks: String = ""

    override fun createPresenter(): FriendInfoPresenter {
        return FriendInfoPresenter(this, FriendInfoModel(), this)
    }

    override fun initBundle(bundle: Bundle) {
        bundle.getString("user_id")?.let { mUserId = it }
    }

    override fun initToolBar() {
        setPageTitle(R.string.friend_info)

        ivToolbarMenu?.setImageResource(R.drawable.ic_more)
        ivToolbarMenu?.setColorFilter(UITools.getColor(R.color.back_color))

        // The boolean tells the settings page whether a friend record has loaded yet.
        ivToolbarMenu?.setOnClickListener {
            if (mFriendInfo != null) {
                FriendSettingActivity.settingInfo(myContext, mUserId, true, mRemarks)
            } else {
                FriendSettingActivity.settingInfo(myContext, mUserId, false, mRemarks)
            }
        }
    }

    override fun initListener() {
        findViewById<AppCompatButton>(R.id.btnSendMsg).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("session_id", mUserId)
            // Opens a one-to-one chat whose session id is the friend's user id.
            bundle.putSerializable("session_type", SessionTypeEnum.P2P)
            jumpTo(ChattingActivity::class.java, bundle)
        }

        findViewById<AppCompatButton>(R.id.btnRemark).setOnClickListener {
            // Passes the current remark so the editor starts from it; the result comes back
            // through SettingRemarksEvent.
            ChangeNameActivity.changeName(this, 2, mUserId, mRemarks)
        }

        findViewById<RoundedImageView>(R.id.ivAvatar).setOnClickListener {
            mFriendInfo?.let {
                ImagePreviewManager.instance.previewImage(myContext, it.avatar)
            }
        }
    }

    override fun initData() {
        // With a missing or empty id the page closes before any sync or query.
        if (!::mUserId.isInitialized || TextUtils.isEmpty(mUserId)) {
            finish()
            return
        }

        // The sync is requested before the presenter queries the stored record.
        DbFriendManager.instance.syncFriendInfo(mUserId)

        mPresenter.queryFriendInfo(mUserId)
    }

    override fun queryFriendInfoSuccess(friendInfo: DbFriendInfo) {
        this.mFriendInfo = friendInfo

        HiGlide.instance.displayAvatar(findViewById(R.id.ivAvatar), friendInfo.avatar)
        // Without a remark, the nickname serves as the displayed name and the nickname line is
        // hidden.
        if (TextUtils.isEmpty(friendInfo.remarks)) {
            findViewById<AppCompatTextView>(R.id.tvRemarks).text = friendInfo.nickname
            findViewById<AppCompatTextView>(R.id.tvNickname).visibility = View.GONE
            // The text is filled even though the line is hidden, so a later remark event can just
            // make it visible.
            findViewById<AppCompatTextView>(R.id.tvNickname).text = getString(R.string.nickname_x, friendInfo.nickname)
        } else {
            // mRemarks is changed only when the record has a non-empty remark.
            mRemarks = friendInfo.remarks
            findViewById<AppCompatTextView>(R.id.tvRemarks).text = mRemarks
            findViewById<AppCompatTextView>(R.id.tvNickname).text = getString(R.string.nickname_x, friendInfo.nickname)
        }
        findViewById<AppCompatTextView>(R.id.tvCode).text = getString(R.string.code_x, friendInfo.code)
        if (!TextUtils.isEmpty(friendInfo.address)) {
            findViewById<AppCompatTextView>(R.id.tvAddress).text = HiAllUtils.getAddress(friendInfo.address)
        } else {
            // An empty address hides its line instead of showing blank text.
            findViewById<AppCompatTextView>(R.id.tvAddress).visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.tvSource).text = HiAllUtils.getSourceStr(friendInfo.sourceType)
        if (!TextUtils.isEmpty(friendInfo.signature)) {
            // With an empty signature the line keeps whatever text the layout gives it.
            findViewById<AppCompatTextView>(R.id.tvSignature).text = friendInfo.signature
        }
        findViewById<AppCompatImageView>(R.id.ivGender).setImageResource(HiAllUtils.getGenderImg(friendInfo.gender))
    }

    /**
     * After a remark edit, the session list is refreshed and the nickname line is shown again
     * because it may have been hidden; a cleared remark shows the nickname as the name, as on
     * load. The new remark is saved to the friend record and to
     * group-member remarks only if friend info has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingRemarksEvent(event: SettingRemarksEvent) {
        //刷新会话列表
        EventBus.getDefault().post(RefreshSessionListEvent())

        this.mRemarks = event.remarks
        // If the remark is cleared before friend info loads, the name line gets null text.
        findViewById<AppCompatTextView>(R.id.tvRemarks).text = if (TextUtils.isEmpty(mRemarks)) mFriendInfo?.nickname else mRemarks

        findViewById<AppCompatTextView>(R.id.tvNickname).visibility = if (TextUtils.isEmpty(mRemarks)) View.GONE else View.VISIBLE

        mFriendInfo?.let {
            it.setRemarks(mRemarks)
            DbFriendManager.instance.updateFriendInfoAndNotice(it)

            // Group-member remarks are updated together with the friend record, so the new remark
            // shows in both places.
            DBGroupMemberManager.INSTANCE.updateAllGroupMemberRemark(mUserId, event.remarks)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendAddBlacklistEvent(event: FriendAddBlacklistEvent) {
        // Blacklisting this friend closes the page.
        finishActivity()
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_friend_info
    }

    override fun useEventBus(): Boolean {
        // Registers the page with EventBus so the two @Subscribe handlers receive events.
        return true
    }
}
