/*
 * Starts SplashActivity from the app's launcher intent and checks where it goes next. With no
 * saved user it shows the agreement dialog: its confirm button leads to LoginActivity, and its
 * cancel button finishes the splash without starting anything. A saved user id skips the dialog
 * and routes straight to MainActivity. Each test calls launch first, then finds the dialog by its
 * fragment tag and reads the started screen through AppDriver.
 */
package com.talvatec.funning.android

import android.view.View
import com.talvatec.funning.android.AppDriver.idleFor
import com.talvatec.funning.android.AppDriver.nextStarted
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.talvatec.funning.android.ui.activity.lunch.SplashActivity
import com.talvatec.funning.android.ui.dialog.SplashAgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** A1: launch, the agreement on first launch, and the splash's routing. */
@RunWith(FunTestRunner::class)
class LaunchTest {

    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the !!
        // then fails the test at once.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The routing checks run right after this returns, so this idle must cover the splash's
        // delay before it routes.
        idleFor(2100)
        return splash
    }

    /**
     * The cast fails the test if no fragment with this tag is showing.
     */
    private fun agreement(splash: SplashActivity) =
        splash.supportFragmentManager.findFragmentByTag("agreementDialog") as SplashAgreementDialog

    @Test
    fun firstLaunchAgreeOpensLogin() {
        val splash = launch()
        val dialog = agreement(splash)
        assertTrue(AppDriver.visibleTexts(dialog.requireView()).any { it.contains("用户协议") })
        dialog.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        idleFor(100)
        assertEquals(LoginActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelClosesSplashAndOpensNothing() {
        val splash = launch()
        agreement(splash).requireView().findViewById<View>(R.id.btnCancel).performClick()
        idleFor(100)
        assertNull(nextStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun savedUserOpensMain() {
        SpUserManager.getInstance().saveUserId("20000001")
        val splash = launch()
        assertNull(splash.supportFragmentManager.findFragmentByTag("agreementDialog"))
        assertEquals(MainActivity::class.java.name, nextStarted(splash))
    }
}
