/*
 * Drives LoginActivity's account form. A registered account ends with its user id, API token and
 * IM token stored in SpUserManager. A wrong password shows the server's message as a toast and
 * stays on the form. An empty password is refused before anything is sent. submit fills both
 * fields and taps the login button on the activity this test instance holds.
 */
package com.talvatec.funning.android

import android.view.View
import android.widget.TextView
import com.talvatec.funning.android.AppDriver.nextStarted
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.talvatec.funning.android.ui.widget.ClearEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** A3: log in with account and password. */
@RunWith(FunTestRunner::class)
class LoginTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a freshly set-up
     * activity.
     */
    private val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun submit(account: String, password: String) {
        login.findViewById<ClearEditText>(R.id.etAccount).setText(account)
        login.findViewById<ClearEditText>(R.id.etPassword).setText(password)
        login.findViewById<View>(R.id.btnLogin).performClick()
    }

    @Test
    fun registeredAccountReachesMain() {
        val user = AppDriver.newUser()
        // login moves on only after the IM stand-in accepted the account's IM token
        AppDriver.logIn(user)
        assertEquals(user.userId, SpUserManager.getInstance().userId)
        assertEquals(user.apiToken, SpUserManager.getInstance().getToken())
        assertEquals(user.imToken, SpUserManager.getInstance().nimToken)
    }

    @Test
    fun wrongPasswordShowsServerMessageAndStays() {
        val user = AppDriver.newUser()
        submit(user.phone, "wrong")
        // Login answers asynchronously, so the wait ends at the first toast beginning with '['.
        // The next line then checks that this toast carries the server's text.
        waitUntil("server answer") { ShadowToast.getTextOfLatestToast()?.startsWith("[") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong password"))
        assertNull(nextStarted(login))
        assertEquals("", SpUserManager.getInstance().userId)
    }

    @Test
    fun emptyPasswordIsRefusedBeforeAnyRequest() {
        submit("13900000000", "")
        // This tip toast carries its own view, so its text is read from tvMsg.
        val tip = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvMsg).text.toString()
        assertEquals(login.getString(R.string.login_input_login_password_hint), tip)
        assertNull(nextStarted(login))
    }
}
