/*
 * Shows a user's profile card and adapts its actions to whether the viewed user is the signed-in
 * user, a friend or a stranger. The launch bundle carries either a full profile or just a user ID.
 * With only an ID, initData asks the presenter for the profile, and the result comes back through
 * onGetUserCardInfo. Both paths end in setUserCardsInfo, which fills the views and switches the
 * add-friend and send-message buttons. mRemarks is shared by the display, the remark, settings and
 * add-friend launches, and the EventBus remark handler. initToolBar and initView read isMySelf, so
 * they rely on initBundle having set it first.
 */
package com.talvatec.funning.android.ui.activity.friend.add

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.user.UserProfileBean
import com.talvatec.funning.android.eventbus.user.SettingRemarksEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSettingActivity
import com.talvatec.funning.android.ui.activity.friend.mvp.contract.UserCardsAtContract
import com.talvatec.funning.android.ui.activity.friend.mvp.model.UserCardsAtModel
import com.talvatec.funning.android.ui.activity.friend.mvp.presenter.UserCardsAtPresenter
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.UITools

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户名片
 */
class UserCardsActivity : BaseMvpActivity<UserCardsAtModel, UserCardsAtContract.View, UserCardsAtPresenter>(),
    UserCardsAtContract.View {

    /**
     * 用户ID
     */
    private var mUserId = ""

    /**
     * 用户来源
     */
    private var mAddSourceType = 0

    /**
     * 用户名片资料
     */
    private var mUserProfile: UserProfileBean? = null

    /**
     *设置
     */
    private var mIvMore: AppCompatImageView? = null

    /**
     * 用户备注名
     */
    private var mRemarks = ""

    /**
     * 是否是自己的名片信息
     */
    private var isMySelf = false

    override fun createPresenter(): UserCardsAtPresenter {
        // The presenter reports fetched profiles back through onGetUserCardInfo on this activity.
        return UserCardsAtPresenter(this, UserCardsAtModel(), this)
    }


    override fun initBundle(bundle: Bundle) {
        // If "user_id" is absent, mUserId keeps its empty initial value.
        mUserId = bundle.getString("user_id", mUserId)
        mAddSourceType = bundle.getInt("add_type", 0)
        if (bundle.getSerializable("user_profile") != null) {
            // The profile is optional; if the stored value is not a UserProfileBean, this cast
            // throws.
            mUserProfile = bundle.getSerializable("user_profile") as UserProfileBean
        }
        // At least one of a profile or an ID is required; otherwise the page closes, and the early
        // return leaves isMySelf false.
        if (mUserProfile == null && TextUtils.isEmpty(mUserId)) {
            showToastWarning(getString(R.string.bundle_data_error))
            finishActivity()
            return
        }
        // This compares the bundled ID, not the bundled profile's userId; only onGetUserCardInfo
        // recomputes it from a profile.
        isMySelf = mUserId == SpUserManager.getInstance().userId
    }

    override fun initToolBar() {
        setPageTitle(R.string.user_info)
        // Only other users' cards get the menu icon, so for one's own card mIvMore stays null and
        // initListener attaches no settings click.
        if (!isMySelf) {
            showToolbarLine(false)
            mIvMore = getIvToolbarMenu()
            if (mIvMore != null) {
                mIvMore!!.setImageResource(R.drawable.ic_more)
                mIvMore!!.setColorFilter(UITools.getColor(R.color.back_color))
            }
        }
    }

    override fun initView() {
        if (isMySelf) {
            // On one's own card, the source row and all friend actions are hidden.
            findViewById<View>(R.id.line).visibility = View.GONE
            findViewById<View>(R.id.rlSource).visibility = View.GONE
            findViewById<View>(R.id.lineSource).visibility = View.GONE
            findViewById<View>(R.id.btnRemark).visibility = View.GONE
            findViewById<View>(R.id.btnAddFriend).visibility = View.GONE
            findViewById<View>(R.id.btnSendMsg).visibility = View.GONE
        }
    }

    override fun initListener() {
        if (mIvMore != null) {
            mIvMore!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clicks do nothing until a profile is available, either bundled or fetched.
                    if (mUserProfile != null) {
                        FriendSettingActivity.settingInfo(
                            myContext,
                            mUserProfile!!.userId,
                            mUserProfile!!.isFriend == 1,
                            mRemarks
                        )
                    }
                }
            })
        }
        findViewById<View>(R.id.btnRemark).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mUserProfile != null) {
                    // Passes the current remark so the editor starts from the name already shown.
                    ChangeNameActivity.changeName(
                        this@UserCardsActivity,
                        2,
                        mUserProfile!!.userId,
                        mRemarks
                    )
                }
            }
        })
        findViewById<View>(R.id.btnSendMsg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mUserProfile != null) {
                    // Opens a one-to-one chat keyed by the user's ID, then closes this card.
                    val bundle = Bundle()
                    bundle.putString("session_id", mUserProfile!!.userId)
                    bundle.putSerializable("session_type", SessionTypeEnum.P2P)
                    jumpTo(ChattingActivity::class.java, bundle)
                    finishActivity()
                }
            }
        })
        findViewById<View>(R.id.btnAddFriend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mUserProfile != null) {
                    // Forwards the current remark and the source type from the launch bundle to
                    // the friend request page, then closes this card.
                    val bundle = Bundle()
                    HLog.i("请求添加好友信息  " + mUserProfile)
                    bundle.putString("user_id", mUserProfile!!.userId)
                    bundle.putString("remarks", mRemarks)
                    bundle.putInt("add_type", mAddSourceType)
                    jumpTo(ApplyAddFriendActivity::class.java, bundle)
                    finishActivity()
                }
            }
        })
    }

    override fun initData() {
        // A bundled profile is shown at once with no request; otherwise the card stays empty until
        // the presenter answers.
        if (mUserProfile != null) {
            setUserCardsInfo()
        } else {
            mPresenter?.getUserCardInfo(mUserId)
        }
    }

    override fun onGetUserCardInfo(userProfile: UserProfileBean) {
        mUserProfile = userProfile
        // Recomputed from the fetched profile, because the earlier value came only from the
        // bundled ID.
        isMySelf = userProfile.userId == SpUserManager.getInstance().userId
        setUserCardsInfo()
    }

    /**
     * Does nothing while mUserProfile is null. Example: nameAlias "Tom" and nickName "tom99" show
     * "Tom" as the main name, with the nickname line formatted through nickname_x. An empty alias
     * shows "tom99" as the main name and hides the nickname line, and mRemarks keeps its previous
     * value.
     */
    private fun setUserCardsInfo() {
        if (mUserProfile != null) {
            HiGlide.getInstance()
                .displayAvatar(findViewById(R.id.ivAvatar), mUserProfile!!.avatar)
            findViewById<AppCompatTextView>(R.id.tvAddress).text =
                HiAllUtils.getAddress(mUserProfile!!.address)
            findViewById<AppCompatImageView>(R.id.ivGender).setImageResource(
                HiAllUtils.getGenderImg(
                    mUserProfile!!.gender
                )
            )
            // An empty signature leaves the view with whatever the layout set.
            if (!TextUtils.isEmpty(mUserProfile!!.sign)) {
                val tvSign = findViewById<AppCompatTextView>(R.id.tvSignature)
                tvSign.text = mUserProfile!!.sign
            }

            //显示备注
            if (TextUtils.isEmpty(mUserProfile!!.nameAlias)) {
                findViewById<AppCompatTextView>(R.id.tvRemarks).text = mUserProfile!!.nickName
                findViewById<AppCompatTextView>(R.id.tvNickname).visibility = View.GONE
            } else {
                mRemarks = mUserProfile!!.nameAlias
                findViewById<AppCompatTextView>(R.id.tvRemarks).text = mRemarks
                findViewById<AppCompatTextView>(R.id.tvNickname).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvNickname).text = getString(
                    R.string.nickname_x,
                    mUserProfile!!.nickName
                )
            }

            //显示来源
            findViewById<AppCompatTextView>(R.id.tvSource).text =
                HiAllUtils.getSourceStr(mAddSourceType)
            HLog.i("用户名片  " + isMySelf + "   好友信息：   " + mUserProfile)
            // Only isFriend == 1 counts as a friend; any other value is treated as a stranger and
            // shows the add-friend button.
            if (!isMySelf) {
                //不是自己
                if (mUserProfile!!.isFriend == 1) {
                    //是好友
                    findViewById<AppCompatTextView>(R.id.tvCode).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvCode).text =
                        getString(R.string.code_x, mUserProfile!!.userCode)
                    findViewById<View>(R.id.btnAddFriend).visibility = View.GONE
                    findViewById<View>(R.id.btnSendMsg).visibility = View.VISIBLE
                } else {
                    //不是好友
                    findViewById<View>(R.id.btnAddFriend).visibility = View.VISIBLE
                    findViewById<View>(R.id.btnSendMsg).visibility = View.GONE
                }
            } else {
                //自己
                findViewById<AppCompatTextView>(R.id.tvCode).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvCode).text =
                    getString(R.string.code_x, mUserProfile!!.userCode)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingRemarksEvent(event: SettingRemarksEvent) {
        mRemarks = event.remarks
        // An empty remark clears the alias display and falls back to the nickname, matching
        // setUserCardsInfo's empty-alias case.
        if (TextUtils.isEmpty(mRemarks)) {
            findViewById<AppCompatTextView>(R.id.tvRemarks).text = mUserProfile?.nickName
            findViewById<AppCompatTextView>(R.id.tvNickname).visibility = View.GONE
            return
        }
        findViewById<AppCompatTextView>(R.id.tvRemarks).text = mRemarks
        findViewById<AppCompatTextView>(R.id.tvNickname).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvNickname).text = getString(
            R.string.nickname_x,
            mUserProfile?.nickName
        )
    }


    override fun setLayoutResId(): Int {
        return R.layout.activity_user_cards
    }

    override fun useEventBus(): Boolean {
        // onSettingRemarksEvent is this class's only @Subscribe method, so it is what this flag
        // serves.
        return true
    }

}
