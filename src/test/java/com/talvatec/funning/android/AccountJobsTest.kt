/*
 * Robolectric tests that take each account task through the app's screens, from sign-up and WeChat
 * login to password, phone, profile, fun-code and identity changes. Each test then checks both the
 * screens and the user record held by the server. Tests move between screens with
 * AccountSteps.follow, which drops queued intents until one for the expected class appears, and
 * they use waitUntil wherever the app answers from a network call. The test supplies every outside
 * input. SMS codes come from the server's user store, and pictures and camera frames are fed to
 * the picker's listener or the face screen's result. The WeChat identity is placed on
 * UMShareAPI.wxIdentity, which the @After method clears.
 */
package com.talvatec.funning.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.login.ForgetPasswordActivity
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.talvatec.funning.android.ui.activity.login.SignUpActivity
import com.talvatec.funning.android.ui.activity.login.wx.BindingAccountActivity
import com.talvatec.funning.android.ui.activity.login.wx.UserAuthorInfoActivity
import com.talvatec.funning.android.ui.activity.setting.AccountSecurityActivity
import com.talvatec.funning.android.ui.activity.setting.SettingActivity
import com.talvatec.funning.android.ui.activity.setting.account.CancelAccountActivity
import com.talvatec.funning.android.ui.activity.setting.account.ChangeLoginPwdActivity
import com.talvatec.funning.android.ui.activity.setting.account.ChangePhoneActivity
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.ui.activity.user.profile.FunCodeChangeActivity
import com.talvatec.funning.android.ui.activity.user.profile.FunCodeVerifyActivity
import com.talvatec.funning.android.ui.activity.user.profile.UserProfileActivity
import com.talvatec.funning.android.ui.activity.user.verified.CertificationInfoActivity
import com.talvatec.funning.android.ui.activity.user.verified.FaceVerifiedActivity
import com.talvatec.funning.android.ui.activity.user.verified.VerifiedActivity
import com.umeng.socialize.UMShareAPI
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.FunServer
import standin.server.MiscRoutes
import standin.server.Users
import java.io.File

/** Account jobs A2, A4-A12, each run through the app's screens as a user does. */
@RunWith(FunTestRunner::class)
class AccountJobsTest {

    /**
     * Runs after every test. It clears the WeChat identity so no later WeChat login finds one left
     * by an earlier test.
     */
    @After
    fun noWeChat() {
        UMShareAPI.wxIdentity = null
    }

    @Test
    fun a2SignUpReachesMainWithUploadedAvatar() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.rlRegistered).performClick()
        val signUp = AccountSteps.follow(login, SignUpActivity::class.java)
        // The avatar is picked before any field is typed. Its bytes are kept to compare against
        // the uploaded file.
        val avatar = AccountSteps.pickImage(signUp, R.id.ivAvatar)
        val phone = AppDriver.newPhone()
        AccountSteps.type(signUp, R.id.etNickname to "阿青", R.id.etPhoneNumber to phone)
        // The code is read only after the send button's request has produced it. It is typed
        // together with the password.
        val code = AccountSteps.smsCode(signUp, R.id.tvGetVerificationCode, phone)
        AccountSteps.type(signUp, R.id.etVerificationCode to code, R.id.etPassword to "secret9")
        signUp.findViewById<View>(R.id.btnComplete).performClick()
        // Reaching MainActivity shows the sign-up went through. follow waits for that start.
        AccountSteps.follow(signUp, MainActivity::class.java)
        val user = AccountSteps.users().byPhone(phone)!!
        assertEquals("阿青", user.nickname)
        assertEquals("secret9", user.password)
        // The avatar path must name a stored file whose bytes equal the picked image. The saved
        // user ID shows the app is logged in as the new user.
        assertTrue(user.avatar.startsWith("avatar/"))
        assertArrayEquals(avatar, MiscRoutes.file(user.avatar))
        assertEquals(user.userId, SpUserManager.getInstance().userId)
    }

    @Test
    fun a4BoundWeChatLogsIn() {
        val user = AppDriver.newUser()
        // The binding is written to the user object under a lock on the users store. The login
        // below must then match this user.
        synchronized(AccountSteps.users()) { user.wxOpenId = "wx-" + user.userId }
        // The identity handed back carries the same openId, so the login goes straight to the main
        // screen.
        UMShareAPI.wxIdentity = AccountSteps.weChat("wx-" + user.userId, "微信小林")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.ivWxLogin).performClick()
        AccountSteps.follow(login, MainActivity::class.java)
        assertEquals(user.userId, SpUserManager.getInstance().userId)
    }

    @Test
    fun a4UnboundWeChatBindsPhoneAndReachesMain() {
        // nanoTime makes the openId new, so no user is bound to it and the app must take the bind
        // path.
        val openId = "wx-new-" + System.nanoTime()
        UMShareAPI.wxIdentity = AccountSteps.weChat(openId, "微信阿明")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.ivWxLogin).performClick()
        val author = AccountSteps.follow(login, UserAuthorInfoActivity::class.java)
        // The nickname field is prefilled from the WeChat name before the user edits it.
        assertEquals("微信阿明", author.findViewById<EditText>(R.id.etNickname).text.toString())
        AccountSteps.type(author, R.id.etNickname to "阿明")
        author.findViewById<View>(R.id.btnNext).performClick()
        val bind = AccountSteps.follow(author, BindingAccountActivity::class.java)
        val phone = AppDriver.newPhone()
        AccountSteps.type(bind, R.id.etPhoneNumber to phone)
        val code = AccountSteps.smsCode(bind, R.id.tvGetVerificationCode, phone)
        AccountSteps.type(bind, R.id.etVerificationCode to code, R.id.etPassword to "secret5")
        bind.findViewById<View>(R.id.btnLogin).performClick()
        AccountSteps.follow(bind, MainActivity::class.java)
        val user = AccountSteps.users().byPhone(phone)!!
        // The new account must carry the WeChat openId, the edited nickname and gender 1.
        assertEquals(openId, user.wxOpenId)
        assertEquals("阿明", user.nickname)
        assertEquals(1, user.gender)
        assertEquals(user.userId, SpUserManager.getInstance().userId)
    }

    @Test
    fun a5ForgottenPasswordIsReplaced() {
        val user = AppDriver.newUser()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvForgetPassword).performClick()
        val forget = AccountSteps.follow(login, ForgetPasswordActivity::class.java)
        AccountSteps.type(forget, R.id.etPhoneNumber to user.phone)
        val code = AccountSteps.smsCode(forget, R.id.tvGetVerificationCode, user.phone)
        AccountSteps.type(forget, R.id.etVerificationCode to code, R.id.etPassword to "fresh77")
        forget.findViewById<View>(R.id.btnComplete).performClick()
        // The forget screen finishing marks the reset as done, and the toast confirms it.
        waitUntil("reset") { forget.isFinishing }
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast())
        // Back on the first login screen, the test takes secret1 as the old password, which the
        // server must now refuse.
        AccountSteps.type(login, R.id.etAccount to user.phone, R.id.etPassword to "secret1")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // toast() is used because it also reads tip-style toasts. The server's refusal text must
        // contain "wrong password".
        waitUntil("old password refused") { AccountSteps.toast().contains("wrong password") }
        // Logging in with the new password must then succeed.
        AppDriver.logIn(user, "fresh77")
    }

    @Test
    fun a6WeChatBindsAndUnbindsFromAccountSafety() {
        val user = AppDriver.newUser()
        AppDriver.logIn(user)
        // The identity is set before the account safety page opens, so the bind row's tap receives
        // it.
        UMShareAPI.wxIdentity = AccountSteps.weChat("wx-bind-" + user.userId, "小林")
        val safety = AccountSteps.accountSafety()
        val status = safety.findViewById<TextView>(R.id.tvBindingWxStatus)
        assertEquals("去绑定", status.text.toString())
        safety.findViewById<View>(R.id.rlBindingWx).performClick()
        // The status text changes only after the bind call returns, so the test waits for it.
        waitUntil("bound") { status.text.toString() == "已绑定" }
        // user is the same object the server updates, so the new openId can be read from it
        // directly.
        assertEquals("wx-bind-" + user.userId, user.wxOpenId)
        // A newly built page must also show the bound state.
        val again = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        assertEquals("已绑定", again.findViewById<TextView>(R.id.tvBindingWxStatus).text.toString())
        again.findViewById<View>(R.id.rlBindingWx).performClick()
        // Unbinding asks for confirmation in a popup, and btnPost confirms it.
        AccountSteps.popup().contentView.findViewById<View>(R.id.btnPost).performClick()
        waitUntil("unbound") { again.findViewById<TextView>(R.id.tvBindingWxStatus).text.toString() == "去绑定" }
        assertEquals(null, user.wxOpenId)
        // Unbinding must also clear the app's saved bound flag.
        assertEquals(false, SpUserManager.getInstance().isBindingWx())
    }

    @Test
    fun a7NewPhoneLogsIn() {
        val user = AppDriver.newUser()
        // The old number is kept here because user.phone holds the new one once the change is
        // done.
        val oldPhone = user.phone
        AppDriver.logIn(user)
        val safety = AccountSteps.accountSafety()
        safety.findViewById<View>(R.id.tvChangePhone).performClick()
        val change = AccountSteps.follow(safety, ChangePhoneActivity::class.java)
        // The old number's code comes first, then the new number gets its own code. Each smsCode
        // waits for a code different from the last one sent to that number.
        val oldCode = AccountSteps.smsCode(change, R.id.tvGetOldVerifyCode, oldPhone)
        val newPhone = AppDriver.newPhone()
        AccountSteps.type(change, R.id.etOldVerifyCode to oldCode, R.id.etNewPhoneNumber to newPhone)
        val newCode = AccountSteps.smsCode(change, R.id.tvGetNewVerifyCode, newPhone)
        AccountSteps.type(change, R.id.etNewVerifyCode to newCode)
        change.findViewById<View>(R.id.tvToolbarMenu).performClick()
        waitUntil("phone changed") { change.isFinishing }
        assertEquals(newPhone, user.phone)
        // The app's saved phone number must follow the server's change.
        assertEquals(newPhone, SpUserManager.getInstance().phoneNumber)
        AppDriver.logIn(user) // logs in with user.phone, now the new one
    }

    @Test
    fun a8ChangeLoginPasswordChecksItsFieldsThenChangesIt() {
        val user = AppDriver.newUser()
        AppDriver.logIn(user)
        val safety = AccountSteps.accountSafety()
        safety.findViewById<View>(R.id.tvChangePassword).performClick()
        val page = AccountSteps.follow(safety, ChangeLoginPwdActivity::class.java)
        val code = AccountSteps.smsCode(page, R.id.tvGetOldVerifyCode, user.phone)
        // abc12 has five characters, one short of six, so the first send is refused for length.
        AccountSteps.type(page, R.id.etOldVerifyCode to code, R.id.etNewPassword to "abc12", R.id.etConfirmNewPassword to "abc12")
        page.findViewById<View>(R.id.tvToolbarMenu).performClick()
        assertEquals("新密码不能少于6位", AccountSteps.toast())
        // The length now passes, but the two fields differ in their last character, so the
        // mismatch message shows.
        AccountSteps.type(page, R.id.etNewPassword to "abc123", R.id.etConfirmNewPassword to "abc124")
        page.findViewById<View>(R.id.tvToolbarMenu).performClick()
        assertEquals("两次输入的新密码不一致", AccountSteps.toast())
        // Only the confirm field is retyped. The code and new password typed earlier stay in
        // place.
        AccountSteps.type(page, R.id.etConfirmNewPassword to "abc123")
        page.findViewById<View>(R.id.tvToolbarMenu).performClick()
        // A successful change logs the user out. The test waits until the page has started
        // LoginActivity.
        waitUntil("logged out") { AppDriver.nextStarted(page) == LoginActivity::class.java.name }
        assertEquals("abc123", user.password)
        AppDriver.logIn(user, "abc123")
    }

    @Test
    fun a9CancelAccountPageOpens() {
        AppDriver.logIn(AppDriver.newUser())
        val safety = AccountSteps.accountSafety()
        safety.findViewById<View>(R.id.tvCancelAccount).performClick()
        val page = AccountSteps.follow(safety, CancelAccountActivity::class.java)
        // The test checks only that the page opens and shows its title text.
        assertTrue(AppDriver.visibleTexts(page.window.decorView).contains("注销账号"))
    }

    @Test
    fun a10ProfileEditsShowOnMeTabAndServer() {
        val user = AppDriver.newUser()
        AppDriver.logIn(user)
        val main = AccountSteps.meTab()
        main.findViewById<View>(R.id.llUserInfo).performClick()
        val profile = AccountSteps.follow(main, UserProfileActivity::class.java)
        val avatar = AccountSteps.pickImage(profile, R.id.ivAvatar)
        // The saved avatar URL in the app must equal the path on the server record, and that path
        // must name an uploaded avatar.
        waitUntil("avatar saved") { user.avatar.startsWith("avatar/") && SpUserManager.getInstance().avatarUrl == user.avatar }
        assertArrayEquals(avatar, MiscRoutes.file(user.avatar))
        // Nickname and signature both open ChangeNameActivity. Each text is submitted from the
        // toolbar menu, and the editor finishes once it has saved.
        for ((row, text) in listOf(R.id.llNickname to "新名字", R.id.llSignature to "今天也开心")) {
            profile.findViewById<View>(row).performClick()
            val edit = AccountSteps.follow(profile, ChangeNameActivity::class.java)
            AccountSteps.type(edit, R.id.etName to text)
            edit.findViewById<View>(R.id.tvToolbarMenu).performClick()
            waitUntil("saved $text") { edit.isFinishing }
        }
        profile.findViewById<View>(R.id.llGender).performClick()
        // The gender popup's tvFemale choice must update the profile label.
        AccountSteps.popup().contentView.findViewById<View>(R.id.tvFemale).performClick()
        waitUntil("gender") { profile.findViewById<TextView>(R.id.tvGender).text.toString() == "女" }
        profile.findViewById<View>(R.id.llAddress).performClick()
        val address = AccountSteps.popup().contentView
        // The address popup has three lists, tapped in order: province row 2, city row 1, area row
        // 1. The shown region and the stored codes below must match those rows.
        AccountSteps.clickRow(address, R.id.rvAddressProvince, 2)
        AccountSteps.clickRow(address, R.id.rvAddressCity, 1)
        AccountSteps.clickRow(address, R.id.rvAddressArea, 1)
        waitUntil("region") { profile.findViewById<TextView>(R.id.tvAddress).text.toString() == "广东省 深圳市 南山区" }
        assertEquals("今天也开心", profile.findViewById<TextView>(R.id.tvSignature).text.toString())
        assertEquals("新名字", profile.findViewById<TextView>(R.id.tvNickname).text.toString())
        // The server record must hold the new nickname and signature, the region as comma-joined
        // codes plus its names, and gender 2 after choosing tvFemale.
        assertEquals(listOf("新名字", "今天也开心", "44,4403,440305", "广东省 深圳市 南山区", 2),
            listOf(user.nickname, user.signature, user.location, user.locationName, user.gender))
        // The main screen built before the edits must also show the new nickname.
        assertTrue(AppDriver.visibleTexts(main.window.decorView).contains("新名字"))
    }

    @Test
    fun a11FunCodeChangesOnceAfterPasswordCheck() {
        val user = AppDriver.newUser()
        AppDriver.logIn(user)
        val main = AccountSteps.meTab()
        main.findViewById<View>(R.id.llUserInfo).performClick()
        val profile = AccountSteps.follow(main, UserProfileActivity::class.java)
        profile.findViewById<View>(R.id.llFunCode).performClick()
        val verify = AccountSteps.follow(profile, FunCodeVerifyActivity::class.java)
        // The change is allowed only after the current password, secret1, is entered.
        AccountSteps.type(verify, R.id.etPassword to "secret1")
        verify.findViewById<View>(R.id.btnNext).performClick()
        val change = AccountSteps.follow(verify, FunCodeChangeActivity::class.java)
        // Building the code from the user ID keeps it different in every test.
        val code = "fun" + user.userId
        AccountSteps.type(change, R.id.etFunCode to code)
        change.findViewById<View>(R.id.btnConfirm).performClick()
        waitUntil("fun code changed") { change.isFinishing }
        assertEquals(code, user.funCode)
        // The code must appear inside some text on the Me tab.
        assertTrue(AppDriver.visibleTexts(main.window.decorView).any { it.contains(code) })
        assertEquals(code, profile.findViewById<TextView>(R.id.tvFunCode).text.toString())
        profile.findViewById<View>(R.id.llFunCode).performClick()
        // A second tap must show the once-only popup and start no screen.
        assertTrue(AccountSteps.popupTexts().contains("群乐号只能修改一次"))
        assertEquals(null, AppDriver.nextStarted(profile))
    }

    @Test
    fun a12VerificationSavedAndShownMasked() {
        val user = AppDriver.newUser()
        AppDriver.logIn(user)
        val main = AccountSteps.meTab()
        main.findViewById<View>(R.id.tvVerified).performClick()
        val verified = AccountSteps.follow(main, VerifiedActivity::class.java)
        // idCard gives each run its own valid number.
        val idCard = AccountSteps.idCard()
        AccountSteps.type(verified, R.id.etName to "林小明", R.id.etNumber to idCard)
        verified.findViewById<View>(R.id.btnNext).performClick()
        AccountSteps.faceStep(verified)
        waitUntil("verified") { verified.isFinishing }
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        assertTrue(user.authed)
        assertEquals(idCard, user.idCard)
        main.findViewById<View>(R.id.tvVerified).performClick()
        val info = AccountSteps.follow(main, CertificationInfoActivity::class.java)
        // The masked text keeps the last character of the name and the first and last characters
        // of the 18-character number, with 16 stars between them. A number starting with 1 and
        // ending in X gives 1, sixteen stars, then X.
        val masked = "**明 \n " + idCard[0] + "*".repeat(16) + idCard[17]
        assertEquals(masked, info.findViewById<TextView>(R.id.tvText).text.toString())
        // After a fresh login the device has no saved name and number: the page shows the server's reply.
        SpUserManager.getInstance().clearUserInfo()
        AppDriver.logIn(user)
        val again = AccountSteps.meTab()
        again.findViewById<View>(R.id.tvVerified).performClick()
        val fresh = AccountSteps.follow(again, CertificationInfoActivity::class.java)
        waitUntil("server's reply shown") { fresh.findViewById<TextView>(R.id.tvText).text.toString() == masked }
    }
}

/** Steps the account tests share. */
internal object AccountSteps {

    /**
     * The server's user store. Tests read records and the last SMS code sent to each phone from
     * it.
     */
    fun users(): Users = FunServer.get().users

    /** The activity [from] started of class [cls] (others started before it are passed over), created and shown. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T = Robolectric.buildActivity(cls, started(from, cls)).setup().get()

    /** Waits for [from] to start an activity of class [cls] and gives its intent. */
    fun started(from: Activity, cls: Class<*>): Intent {
        // found is set inside the wait lambda, so the result of the matching poll survives the
        // wait.
        var found: Intent? = null
        waitUntil("${cls.simpleName} started") {
            var i = shadowOf(from).nextStartedActivity
            // Intents for other classes are removed from the queue and dropped, so later calls
            // never see them.
            while (i != null && i.component?.className != cls.name) i = shadowOf(from).nextStartedActivity
            found = i
            i != null
        }
        // The wait ends with a true condition only when found holds a matching intent.
        return found!!
    }

    fun type(activity: Activity, vararg fields: Pair<Int, String>) {
        // Each pair is field ID to text, and setText is applied in the order given.
        for ((id, text) in fields) activity.findViewById<EditText>(id).setText(text)
    }

    /** Taps [button] to have a code sent to [phone] and reads it as the user reads the SMS. */
    fun smsCode(activity: Activity, button: Int, phone: String): String {
        // The last code before the tap is kept, so an older code for the same phone is not taken
        // as the new one.
        val before = users().lastCode(phone)
        activity.findViewById<View>(button).performClick()
        waitUntil("code sent to $phone") { users().lastCode(phone).let { it != null && it != before } }
        // A short idle lets the tap's remaining work settle before the code is returned.
        AppDriver.idleFor(200)
        return users().lastCode(phone)
    }

    /** Taps [avatarView], which opens the picture picker, and picks a new PNG there; gives its bytes. */
    fun pickImage(activity: Activity, avatarView: Int): ByteArray {
        // Clearing the static listener first means a non-null listener after the tap can only have
        // come from this tap.
        PictureSelectionConfig.listener = null
        activity.findViewById<View>(avatarView).performClick()
        AppDriver.idleFor(100)
        val picker = PictureSelectionConfig.listener
        assertNotNull("picture picker not opened", picker)
        val file = File(activity.cacheDir, "picked_${System.nanoTime()}.png")
        // The image is an 8 by 8 blue bitmap saved as PNG. If the file is still empty, a few bytes
        // including the clock's low byte are written instead, so each pick still has content.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        if (file.length() == 0L) file.writeBytes(byteArrayOf(1, 2, 3, System.nanoTime().toByte()))
        // path and realPath both point at the new file, whichever one the app reads.
        picker.onResult(mutableListOf(LocalMedia().apply { path = file.absolutePath; realPath = file.absolutePath }))
        // These bytes are what the upload must match on the server.
        return file.readBytes()
    }

    /** The WeChat account the sign-in stand-in hands back. */
    fun weChat(openId: String, name: String): Map<String, String> = mapOf(
        "openid" to openId, "unionid" to "u-$openId", "accessToken" to "at-$openId", "refreshToken" to "rt-$openId",
        "expiration" to "7200", "name" to name, "iconurl" to "", "gender" to "男", "city" to "深圳",
        "province" to "广东", "country" to "中国", "language" to "zh_CN")

    /** Main screen on the Me tab. */
    fun meTab(): MainActivity {
        // A new main screen is built on each call. The idle lets the tab switch finish before
        // callers look for Me-tab views.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tvTabMine).performClick()
        AppDriver.idleFor(100)
        return main
    }

    /** Me › Settings › Account safety. */
    fun accountSafety(): AccountSecurityActivity {
        // Follows the path Me, then Settings, then Account safety, waiting for each screen to be
        // started.
        val main = meTab()
        main.findViewById<View>(R.id.tvSetting).performClick()
        val setting = follow(main, SettingActivity::class.java)
        setting.findViewById<View>(R.id.tvAccountSafety).performClick()
        return follow(setting, AccountSecurityActivity::class.java)
    }

    fun popup(): PopupWindow {
        var p: PopupWindow? = null
        // Polls the application shadow's latest popup until it is showing. A popup that was
        // already dismissed is never returned.
        waitUntil("popup shown") {
            p = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            p?.isShowing == true
        }
        return p!!
    }

    fun popupTexts(): List<String> {
        val out = ArrayList<String>()
        // Walks the tree depth first, collecting trimmed non-blank texts. A hidden view's whole
        // subtree is skipped along with it.
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(popup().contentView)
        return out
    }

    /** Taps row [position] of the list [listId] inside [root]. */
    fun clickRow(root: View, listId: Int, position: Int) {
        val list = root.findViewById<RecyclerView>(listId)
        waitUntil("row $position") {
            // RecyclerView makes view holders only once it is laid out, which a list inside a
            // popup may not be in this host. While the row has no holder, the list is measured and
            // laid out at 360 by 900 and the check repeats.
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 360, 900)
            }
            list.findViewHolderForAdapterPosition(position) != null
        }
        // The tap goes to the row's item view, where the adapter's click handler sits.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppDriver.idleFor(50)
    }

    /** The text of the latest toast, plain or tip-style. */
    fun toast(): String {
        // With no toast shown, the result is an empty string.
        val t = ShadowToast.getLatestToast() ?: return ""
        // A tip-style toast has a custom view whose tvMsg text is read first. A plain toast falls
        // back to the shadow's recorded text, and then to an empty string.
        return t.view?.findViewById<TextView>(R.id.tvMsg)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() ?: ""
    }

    /** A valid 18-digit ID number no other test uses. */
    fun idCard(): String {
        // A fixed 14-digit start plus three digits from the clock, zero-padded so 7 becomes 007,
        // gives the 17 digits that carry the check.
        val body = "110105" + "1990" + "0307" + (System.nanoTime() % 1000).toString().padStart(3, '0')
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        // Each digit is multiplied by the weight at its position and the products are summed.
        val sum = body.indices.sumOf { (body[it] - '0') * weights[it] }
        // The sum mod 11 indexes the check string: remainder 0 gives 1, 2 gives X, and 10 gives 2.
        return body + "10X98765432"[sum % 11]
    }

    /**
     * The face step: VerifiedActivity opens the face capture, which asks the device camera for a
     * frame (a camera app is present and returns one), and its result comes back to [verified].
     */
    fun faceStep(verified: VerifiedActivity) {
        // The camera activity is registered for ACTION_IMAGE_CAPTURE with the default category, so
        // the face screen's capture intent resolves. addActivityIfNotPresent keeps repeated calls
        // from adding it twice.
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(camera)
        pm.addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // This waits for VerifiedActivity to start the face screen and keeps that intent, so the
        // result can be routed back to it.
        val faceIntent = started(verified, FaceVerifiedActivity::class.java)
        val face = Robolectric.buildActivity(FaceVerifiedActivity::class.java, faceIntent).setup().get()
        var capture = shadowOf(face).nextStartedActivityForResult?.intent
        // Intents started for a result other than the image capture are dropped until the capture
        // intent is found.
        while (capture != null && capture.action != MediaStore.ACTION_IMAGE_CAPTURE) capture = shadowOf(face).nextStartedActivityForResult?.intent
        assertNotNull("camera not asked for a frame", capture)
        val frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        // A 16 by 16 gray bitmap is returned under the data extra, as a capture result. The face
        // screen must finish once it receives it.
        shadowOf(face).receiveResult(capture!!, Activity.RESULT_OK, Intent().putExtra("data", frame))
        assertTrue(face.isFinishing)
        // The face screen's result code and intent are handed to VerifiedActivity as the answer to
        // its own request.
        shadowOf(verified).receiveResult(faceIntent, shadowOf(face).resultCode, shadowOf(face).resultIntent)
    }
}
