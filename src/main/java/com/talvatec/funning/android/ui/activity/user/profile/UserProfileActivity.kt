/*
 * Shows the signed-in user's profile fields and lets the user edit the fun code, nickname,
 * signature, gender, address and avatar. initData reads every value from SpUserManager and writes
 * it into the views. Taps open popups, ChangeNameActivity or the picture selector. Gender, address
 * and avatar changes go to the presenter, and the matching success comes back through
 * onChangeProfileSuccess. That method stores the value, updates its view and posts
 * RefreshUserInfoEvent. A RefreshUserProfileEvent reruns initData, so every field is reloaded from
 * storage.
 */
package com.talvatec.funning.android.ui.activity.user.profile

import android.text.TextUtils
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.eventbus.user.RefreshUserInfoEvent
import com.talvatec.funning.android.eventbus.user.RefreshUserProfileEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.helper.PictureSelectorHelper
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.user.mvp.contract.UserProfileContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.UserProfileModel
import com.talvatec.funning.android.ui.activity.user.mvp.presenter.UserProfilePresenter
import com.talvatec.funning.android.ui.pop.AddressPopup
import com.talvatec.funning.android.ui.pop.GenderPopup
import com.talvatec.funning.android.ui.pop.SingleTipsPop

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 个人信息设置
 */
class UserProfileActivity : BaseMvpActivity<UserProfileModel, UserProfileContract.View, UserProfilePresenter>(), UserProfileContract.View {

    /**
     * Holds the readable address name from the popup until the change succeeds. A second selection
     * made before the first success overwrites it, so the later name is what gets saved.
     */
    private var mSelectAddress = ""

    /**
     * Type codes sent with a change and matched again in onChangeProfileSuccess to pick which
     * field to store and show.
     */
    companion object {
        const val CHANGE_SEX = 1
        const val CHANGE_ADDRESS = 2
        const val CHANGE_AVATAR = 3
    }

    override fun createPresenter(): UserProfilePresenter {
        return UserProfilePresenter(this, UserProfileModel(), this)
    }

    override fun initToolBar() {
        setPageTitle(R.string.profile_setting)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.llFunCode).setOnClickListener {
            // The fun code can be edited only when this stored flag allows it. Otherwise a tip
            // popup is shown, and tapping outside does not close it.
            if (SpUserManager.getInstance().isChangeFunCode) {
                jumpTo(FunCodeVerifyActivity::class.java)
            } else {
                SingleTipsPop(this)
                    .setTipsText(getString(R.string.fun_code_not_change_hint))
                    .setPostListener(getString(R.string.i_know)) { }
                    .setOutSideDismiss(false)
                    .showPopupWindow()
            }
        }
        findViewById<LinearLayout>(R.id.llNickname).setOnClickListener {
            // The same screen is used for both fields: 0 opens it for the nickname and 1 for the
            // signature.
            ChangeNameActivity.changeName(this, 0)
        }
        findViewById<LinearLayout>(R.id.llSignature).setOnClickListener {
            ChangeNameActivity.changeName(this, 1)
        }
        findViewById<LinearLayout>(R.id.llGender).setOnClickListener {
            GenderPopup(getMyContext())
                .setOnSelectGenderListener(object : GenderPopup.OnSelectGenderListener {
                    override fun onSelectGender(gender: Int) {
                        // Picking the gender already stored sends no request.
                        if (gender == SpUserManager.getInstance().gender) return
                        mPresenter.changeProfile(CHANGE_SEX, "gender", gender)
                    }
                })
                .showPopupWindow()
        }
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener {
            AddressPopup(getMyContext())
                .setOnSelectAddressListener(object : AddressPopup.OnSelectAddressListener {
                    override fun onSelectAddress(addressCode: String, addressName: String) {
                        // Commas become spaces for display, so "A,B" is shown as "A B". Only the
                        // code is sent as "location".
                        mSelectAddress = addressName.replace(",", " ")
                        mPresenter.changeProfile(CHANGE_ADDRESS, "location", addressCode)
                    }
                })
                .showPopupWindow()
        }
        findViewById<RoundedImageView>(R.id.ivAvatar).setOnClickListener {
            selectAvatar()
        }
    }

    private fun selectAvatar() {
        PictureSelectorHelper.selectorAvatar(this, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) {
                if (result.isNotEmpty() && result.size > 0) {
                    // Only the first picked item is used.
                    val localMedia = result[0]
                    // The path is chosen in order. It starts as the real path, then becomes the
                    // compressed path if compression produced one. If the chosen path is empty or
                    // no file exists there, androidQToPath is used.
                    var filePath = localMedia.realPath
                    if (localMedia.isCompressed && !TextUtils.isEmpty(localMedia.compressPath)) {
                        filePath = localMedia.compressPath // 压缩过,使用压缩路径
                    }
                    if (filePath.isNullOrEmpty() || !File(filePath).exists()) {
                        filePath = localMedia.androidQToPath // Android Q 适配路径
                    }
                    mPresenter.uploadAvatar(filePath)
                }
            }

            override fun onCancel() {
            }
        })
    }

    override fun initData() {
        // Every field is read fresh from SpUserManager, so this method also serves as the reload
        // when a refresh event arrives.
        HiGlide.getInstance().displayAvatar(findViewById(R.id.ivAvatar), SpUserManager.getInstance().avatarUrl)
        //设置昵称
        findViewById<AppCompatTextView>(R.id.tvNickname).text = SpUserManager.getInstance().nickname
        //设置性别
        when {
            // Gender 1 shows male and 2 shows female. Any other value leaves the tvGender text as
            // it was.
            SpUserManager.getInstance().gender == 1 -> {
                findViewById<AppCompatTextView>(R.id.tvGender).text = getString(R.string.male)
            }
            SpUserManager.getInstance().gender == 2 -> {
                findViewById<AppCompatTextView>(R.id.tvGender).text = getString(R.string.female)
            }
        }
        //设置地址
        if (!TextUtils.isEmpty(SpUserManager.getInstance().address)) {
            findViewById<AppCompatTextView>(R.id.tvAddress).text = SpUserManager.getInstance().address
        }
        //设置FunCode
        if (!TextUtils.isEmpty(SpUserManager.getInstance().funCode)) {
            findViewById<AppCompatTextView>(R.id.tvFunCode).text = SpUserManager.getInstance().funCode
        }
        //设置签名
        if (!TextUtils.isEmpty(SpUserManager.getInstance().signature)) {
            findViewById<AppCompatTextView>(R.id.tvSignature).text = SpUserManager.getInstance().signature
        } else {
            findViewById<AppCompatTextView>(R.id.tvSignature).text = getString(R.string.not_setting)
        }
    }

    override fun onChangeProfileSuccess(type: Int, value: Any) {
        // The toast and the RefreshUserInfoEvent below happen for every call, even when no branch
        // matches.
        showTipToastSuccess(getString(R.string.setting_success))
        // Because value is Any, each branch checks its type as well as the code. A mismatch skips
        // storing but still toasts and posts the event.
        if (type == CHANGE_SEX && value is Int) {
            SpUserManager.getInstance().saveGender(value)
            when {
                value == 1 -> {
                    findViewById<AppCompatTextView>(R.id.tvGender).text = getString(R.string.male)
                }
                value == 2 -> {
                    findViewById<AppCompatTextView>(R.id.tvGender).text = getString(R.string.female)
                }
            }
        } else if (type == CHANGE_ADDRESS && value is String) {
            // Both the code and the name are saved. The name comes from mSelectAddress, captured
            // when the popup returned.
            SpUserManager.getInstance().saveAddressCode(value)
            SpUserManager.getInstance().saveAddress(mSelectAddress)
            findViewById<AppCompatTextView>(R.id.tvAddress).text = mSelectAddress
        } else if (type == CHANGE_AVATAR && value is String) {
            // The stored URL is the value reported on success, and the view is reloaded from it.
            SpUserManager.getInstance().saveAvatarUrl(value)
            HiGlide.getInstance().displayAvatar(findViewById(R.id.ivAvatar), value)
        }
        EventBus.getDefault().post(RefreshUserInfoEvent())
    }

    override fun setLayoutResId() = R.layout.activity_user_profile

    override fun useEventBus() = true

    /**
     * Runs on the main thread because initData writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserProfileEvent(event: RefreshUserProfileEvent) {
        initData()
    }
}
