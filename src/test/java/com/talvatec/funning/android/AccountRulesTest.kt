package com.talvatec.funning.android

import android.view.View
import com.talvatec.funning.android.AppDriver.nextStarted
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.login.ForgetPasswordActivity
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.talvatec.funning.android.ui.activity.login.SignUpActivity
import com.talvatec.funning.android.ui.activity.setting.account.ChangePhoneActivity
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.ui.activity.user.profile.FunCodeChangeActivity
import com.talvatec.funning.android.ui.activity.user.profile.FunCodeVerifyActivity
import com.talvatec.funning.android.ui.activity.user.verified.VerifiedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import standin.server.FunServer

/** The rules the account jobs rest on, each met with one harmless mistake. */
@RunWith(FunTestRunner::class)
class AccountRulesTest {

    private val users get() = FunServer.get().users

    private fun signUpScreen() = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()

    @Test
    fun signUpRefusesRegisteredPhone() {
        val user = AppDriver.newUser()
        val signUp = signUpScreen()
        AccountSteps.type(signUp, R.id.etPhoneNumber to user.phone)
        signUp.findViewById<View>(R.id.tvGetVerificationCode).performClick()
        waitUntil("refusal shown") { AccountSteps.popupTexts().contains("该手机号已注册") }
        assertNull(users.lastCode(user.phone))
    }

    @Test
    fun signUpWithWrongSmsCodeCreatesNoAccount() {
        val signUp = signUpScreen()
        AccountSteps.pickImage(signUp, R.id.ivAvatar)
        val phone = AppDriver.newPhone()
        AccountSteps.type(signUp, R.id.etNickname to "阿青", R.id.etPhoneNumber to phone)
        AccountSteps.smsCode(signUp, R.id.tvGetVerificationCode, phone)
        AccountSteps.type(signUp, R.id.etVerificationCode to "12345", R.id.etPassword to "secret9")
        signUp.findViewById<View>(R.id.btnComplete).performClick()
        waitUntil("code refused") { AccountSteps.toast().contains("wrong verification code") }
        assertNull(users.byPhone(phone))
        assertEquals("", SpUserManager.getInstance().userId)
    }

    @Test
    fun cancelledWeChatSignInStaysOnLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.ivWxLogin).performClick()
        assertEquals("微信授权取消", AccountSteps.toast())
        assertNull(nextStarted(login))
    }

    @Test
    fun forgottenPasswordOfUnregisteredPhoneSendsNoCode() {
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        val phone = AppDriver.newPhone()
        AccountSteps.type(forget, R.id.etPhoneNumber to phone)
        forget.findViewById<View>(R.id.tvGetVerificationCode).performClick()
        waitUntil("warning") { AccountSteps.toast() == "该手机号未注册" }
        assertNull(users.lastCode(phone))
    }

    @Test
    fun changePhoneWithWrongOldCodeKeepsPhone() {
        val user = AppDriver.newUser()
        val oldPhone = user.phone
        AppDriver.logIn(user)
        val change = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        val newPhone = AppDriver.newPhone()
        AccountSteps.type(change, R.id.etOldVerifyCode to "12345", R.id.etNewPhoneNumber to newPhone)
        val newCode = AccountSteps.smsCode(change, R.id.tvGetNewVerifyCode, newPhone)
        AccountSteps.type(change, R.id.etNewVerifyCode to newCode)
        change.findViewById<View>(R.id.tvToolbarMenu).performClick()
        waitUntil("code refused") { AccountSteps.toast().contains("wrong verification code") }
        assertFalse(change.isFinishing)
        assertEquals(oldPhone, user.phone)
    }

    @Test
    fun emptyNicknameCannotBeSaved() {
        val login = AppDriver.logIn(AppDriver.newUser())
        ChangeNameActivity.changeName(login, ChangeNameActivity.CHANGE_NICKNAME)
        val edit = AccountSteps.follow(login, ChangeNameActivity::class.java)
        AccountSteps.type(edit, R.id.etName to "新")
        assertTrue(edit.findViewById<View>(R.id.tvToolbarMenu).isEnabled)
        AccountSteps.type(edit, R.id.etName to "")
        assertFalse(edit.findViewById<View>(R.id.tvToolbarMenu).isEnabled)
    }

    @Test
    fun funCodeNeedsTheRightPassword() {
        val user = AppDriver.newUser()
        AppDriver.logIn(user)
        val verify = Robolectric.buildActivity(FunCodeVerifyActivity::class.java).setup().get()
        AccountSteps.type(verify, R.id.etPassword to "secret2")
        verify.findViewById<View>(R.id.btnNext).performClick()
        waitUntil("password refused") { AccountSteps.toast().contains("wrong password") }
        assertNull(nextStarted(verify))
        assertFalse(user.pwdVerified)
    }

    @Test
    fun funCodeShorterThanSixCannotBeConfirmed() {
        AppDriver.logIn(AppDriver.newUser())
        val change = Robolectric.buildActivity(FunCodeChangeActivity::class.java).setup().get()
        AccountSteps.type(change, R.id.etFunCode to "abc12")
        assertFalse(change.findViewById<View>(R.id.btnConfirm).isEnabled)
        AccountSteps.type(change, R.id.etFunCode to "abc123")
        assertTrue(change.findViewById<View>(R.id.btnConfirm).isEnabled)
    }

    @Test
    fun shortIdNumberStopsBeforeFaceStep() {
        val user = AppDriver.newUser()
        AppDriver.logIn(user)
        val verified = Robolectric.buildActivity(VerifiedActivity::class.java).setup().get()
        AccountSteps.type(verified, R.id.etName to "林小明", R.id.etNumber to "11010519900307")
        verified.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("身份证号格式不正确", AccountSteps.toast())
        assertNull(nextStarted(verified))
        assertFalse(user.authed)
    }
}
