/*
 * Shows the profile of a user who sent a friend request and lets the viewer set a remark, open
 * settings, or accept. The profile arrives in the launch bundle and fills the screen in initData.
 * mRemarks starts from the profile's alias and is replaced whenever a SettingRemarksEvent arrives,
 * and that value is what the remark and settings screens receive. Accepting posts the request to
 * the server and then saves the friend locally. Only after that save does it post a list refresh
 * event and close the screen.
 */
package com.talvatec.funning.android.ui.activity.friend.add

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.friend.FriendApplyInfoItemBean
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.eventbus.friend.RefreshFriendListEvent
import com.talvatec.funning.android.eventbus.user.SettingRemarksEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.friend.FriendSettingActivity
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.UITools
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.RxHttp

class AddFriendVerificationActivity : BaseActivity() {
    private var mUserProfile: FriendApplyInfoItemBean? = null

    /**
     * The remark currently on screen, kept in step with tvRemarks so the remark and settings
     * screens open with the latest value.
     */
    private var mRemarks: String? = ""

    override fun setLayoutResId(): Int = R.layout.activity_add_friend_verification

    override fun initBundle(bundle: Bundle) {
        mUserProfile = bundle.getSerializable("user_profile") as FriendApplyInfoItemBean
        if (mUserProfile == null) {
            val string = getString(R.string.bundle_data_error)
            showToastWarning(string)
            finishActivity()
        }
    }

    override fun initToolBar() {
        showToolbarLine(false)
        // The toolbar menu view may be absent, so the icon and the click handler are set only when
        // it exists.
        ivToolbarMenu?.run {
            setImageResource(R.drawable.ic_more)
            // 自定义着色
            setColorFilter(UITools.getColor(R.color.back_color))
            setOnClickListener {
                mUserProfile?.let { bean ->
                    FriendSettingActivity.settingInfo(myContext, bean.fromUser, false, mRemarks)
                }
            }
        }
    }

    override fun initListener() {
        findViewById<AppCompatButton>(R.id.btnRemark).setOnClickListener {
            mUserProfile?.let { bean ->
                ChangeNameActivity.changeName(this, 2, bean.fromUser, mRemarks)
            }
        }

        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            addFriend()
        }
    }

    // 请求添加好友
    private fun addFriend() {
        // Sends the sender's id as fid with type 1. The loading dialog appears on subscribe and is
        // hidden on each failure path here; on success it stays up until the local save finishes.
        RxHttp.postEncryptJson(UrlContract.Friend.ADD_FRIEND)
            .add("fid", mUserProfile?.fromUser)
            .add("type", 1)
            .asResultResponse(String::class.java)
            .doOnSubscribe { showLoading(R.string.loading_add) }
            .doFinally {
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    // The server accepted the request, so the friend is written to the local
                    // database next; hiding the loading dialog and closing the screen are left to
                    // that step.
                    saveFriendToDb()
                } else {
                    hideLoading()
                    // 处理各种不同自定义的异常信息
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                hideLoading()
                HttpErrorUtils.handleException(it)
            })

    }

    // 添加好友到数据库
    private fun saveFriendToDb() {
        if (mUserProfile != null) {
            val dbFriend = mUserProfile!!.convertToDbFriend()
            // Saves the converted profile locally. On success it posts RefreshFriendListEvent so
            // friend lists reload, then hides loading, reports success and closes. A failure hides
            // loading and is logged, leaving the screen open.
            DbFriendManager.getInstance().saveFriend(dbFriend)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // 通知刷新好友列表
                    EventBus.getDefault().post(RefreshFriendListEvent())

                    hideLoading()
                    showToastSuccess(R.string.add_success)
                    finishActivity()

                }, {
                    hideLoading()
                    it.printStackTrace()
                    HLog.w("新朋友验证  添加好友到数据库  异常信息：${it.message}")
                })
        }
    }

    /**
     * Fills the profile views once the bundle has been read; the signature view keeps its layout
     * text when the sign is empty.
     */
    override fun initData() {
        if (mUserProfile != null) {
            HiGlide.getInstance().displayAvatar(findViewById<RoundedImageView>(R.id.ivAvatar), mUserProfile!!.avatar)

            findViewById<AppCompatTextView>(R.id.tvAddress).text = HiAllUtils.getAddress(mUserProfile!!.address)
            findViewById<AppCompatImageView>(R.id.ivGender).setImageResource(HiAllUtils.getGenderImg(mUserProfile!!.gender))

            if (!TextUtils.isEmpty(mUserProfile!!.sign)) {
                findViewById<AppCompatTextView>(R.id.tvSignature).text = mUserProfile!!.sign
            }

            findViewById<AppCompatTextView>(R.id.tvVerifyInfo).text = mUserProfile!!.authMsg

            findViewById<AppCompatTextView>(R.id.tvSource).text = HiAllUtils.getSourceStr(mUserProfile!!.addType)

            // Without an alias, the nickname sits in the remark slot. With one, the alias is shown
            // there and stored as the current remark, and the nickname moves to tvNickname; for
            // example, alias Bob with nickname Ann shows Bob above a nickname line holding Ann.
            if (TextUtils.isEmpty(mUserProfile!!.nameAlias)) {
                // 备注、昵称
                findViewById<AppCompatTextView>(R.id.tvRemarks).text = mUserProfile!!.nickName
            } else {
                mRemarks = mUserProfile!!.nameAlias

                findViewById<AppCompatTextView>(R.id.tvRemarks).text = mUserProfile!!.nameAlias
                findViewById<AppCompatTextView>(R.id.tvNickname).text = getString(R.string.nickname_x, mUserProfile!!.nickName)
            }

        }
    }

    override fun useEventBus(): Boolean = true

    // 设置备注成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingRemarksEvent(event: SettingRemarksEvent) {
        // Runs on the main thread because it touches views; the new remark replaces the shown one,
        // and the nickname line is filled so both names stay visible.
        mRemarks = event.remarks

        findViewById<AppCompatTextView>(R.id.tvRemarks).text = mRemarks

        findViewById<AppCompatTextView>(R.id.tvNickname).text = getString(R.string.nickname_x, mUserProfile?.nickName)
    }
}
