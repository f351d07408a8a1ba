/*
 * Drives the personal profile screen: it shows the avatar, nickname, code and gender, and routes
 * taps to profile, QR code, verification, collection, settings, wallet and about activities. Every
 * displayed value is read from the SpUserManager singleton rather than kept in the fragment.
 * setupUserInfo fills the header from that singleton, both when the base class calls initData and
 * whenever a RefreshUserInfoEvent arrives, so anything that updates the stored user should post
 * that event. The listeners also read the singleton at tap time, so the QR code, the copy action
 * and the verification route use current values even if the header is stale.
 */
package com.talvatec.funning.android.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.beans.comm.QrCodeInfoBean
import com.talvatec.funning.android.eventbus.user.RefreshUserInfoEvent
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.collection.CollectionActivity
import com.talvatec.funning.android.ui.activity.comm.AboutUsActivity
import com.talvatec.funning.android.ui.activity.comm.qrcode.QrCodeActivity
import com.talvatec.funning.android.ui.activity.setting.SettingActivity
import com.talvatec.funning.android.ui.activity.user.profile.UserProfileActivity
import com.talvatec.funning.android.ui.activity.user.verified.CertificationInfoActivity
import com.talvatec.funning.android.ui.activity.user.verified.VerifiedActivity
import com.talvatec.funning.android.ui.activity.wallet.WalletActivity
import com.talvatec.funning.android.ui.pop.PaymentPopup
import com.talvatec.funning.android.utils.HiAllUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Returning true is what lets onRefreshUserInfoEvent receive events, since EventBus only
     * delivers to registered subscribers.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun useLazyLoad(): Boolean {
        return true
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.llUserInfo).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(UserProfileActivity::class.java)
            }
        })
        requireView().findViewById<AppCompatImageView>(R.id.ivQrCode).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The bean is built at tap time, so it carries whatever avatar, nickname, code and
                // QR URL the singleton holds at that moment, not what the header shows.
                val qrCodeInfoBean = QrCodeInfoBean(SpUserManager.getInstance().avatarUrl,SpUserManager.getInstance().nickname,
                    SpUserManager.getInstance().funCode,SpUserManager.getInstance().qrCodeUrl,0)
                QrCodeActivity.openQrCode(getMyContext(),qrCodeInfoBean)
            }
        })
        requireView().findViewById<AppCompatImageView>(R.id.ivCopy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                copyFunCode()
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.tvVerified).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The flag is checked on each tap, so a user who becomes verified sees the
                // certification details from then on instead of the verification flow.
                if (SpUserManager.getInstance().isVerified) {
                    jumpTo(CertificationInfoActivity::class.java)
                } else {
                    jumpTo(VerifiedActivity::class.java)
                }
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.tvCollection).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(CollectionActivity::class.java)
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.tvSetting).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(SettingActivity::class.java)
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.tvAccount).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(WalletActivity::class.java)
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.tvFeedback).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                PaymentPopup(getMyContext()).setPaymentContent(getString(R.string.group_funny_red_envelope)).setPaymentAmount("66").showPopupWindow()
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.tvAboutUs).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                jumpTo(AboutUsActivity::class.java)
            }
        })
    }

    private fun copyFunCode() {
        // TextUtils.isEmpty is true for both null and an empty string, so with no code stored the
        // tap does nothing and shows no toast.
        if (!TextUtils.isEmpty(SpUserManager.getInstance().funCode)){
            // The clip's label is "funCode" and its text is the stored code. The success toast
            // appears only after the clip is set.
            val cmb = getMyContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(
                ClipData.newPlainText(
                    "funCode", SpUserManager.getInstance().funCode
                )
            )
            showToastSuccess(R.string.copy_success)
        }
    }

    override fun initData() {
        setupUserInfo()
    }

    /**
     * The code line is formatted through the fun_code_x string resource with the stored code as
     * its argument. The gender icon comes from HiAllUtils.getGenderImg, which maps the stored
     * gender to a drawable resource.
     */
    private fun setupUserInfo() {
        HiGlide.getInstance().displayAvatar(requireView().findViewById<RoundedImageView>(R.id.ivAvatar),SpUserManager.getInstance().avatarUrl)
        requireView().findViewById<AppCompatTextView>(R.id.tvNickname).text=SpUserManager.getInstance().nickname
        requireView().findViewById<AppCompatTextView>(R.id.tvCode).text=getString(R.string.fun_code_x,SpUserManager.getInstance().funCode)
        requireView().findViewById<AppCompatImageView>(R.id.ivGender).setImageResource(HiAllUtils.getGenderImg(SpUserManager.getInstance().gender))
    }

    /**
     * Re-running setupUserInfo on the main thread redraws the header from SpUserManager, so the
     * event needs no payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfoEvent(event: RefreshUserInfoEvent) {
        setupUserInfo()
    }
}
