/*
 * Drives the app in Robolectric from a freshly logged-in main screen through the QR-code flows:
 * showing, saving and sharing the user's own code, and scanning PC-login, plain-text and user
 * codes. The tests navigate by clicking real views, and `follow` builds whichever activity the
 * previous screen started, so each click that opens a screen must come before its `follow`. Codes
 * are checked as images: `readQr` decodes bytes with the czxing reader, and MiscRoutes creates PC
 * logins and reports who confirmed them. Results that arrive asynchronously are awaited with
 * `waitUntil` or `AppDriver.idleFor` instead of being asserted at once.
 */
package com.talvatec.funning.android

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.AppDriver.nextStarted
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.comm.author.AuthorizedPcLoginActivity
import com.talvatec.funning.android.ui.activity.comm.qrcode.QrCodeActivity
import com.talvatec.funning.android.ui.activity.comm.qrcode.ScanCodeActivity
import com.talvatec.funning.android.ui.activity.comm.qrcode.ScanCodeResultActivity
import com.talvatec.funning.android.ui.fragment.DiscoverFragment
import com.talvatec.funning.android.ui.fragment.MineFragment
import com.talvatec.funning.android.utils.HiFileUtils
import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.code.BarcodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.MiscRoutes
import java.io.File
import java.net.URL

/** S1 my QR code, S2 scanning a code, S3 authorising a PC login. */
@RunWith(FunTestRunner::class)
class QrCodeJobsTest {

    /** The screen [from] started, created as Android would. */
    private fun follow(from: Activity): Activity {
        // Robolectric's shadow hands out the recorded start and removes it from its queue, so each
        // call sees the next start. The !! fails the test if the preceding click started nothing.
        val intent: Intent = shadowOf(from).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // Building with the recorded intent keeps its extras. `setup()` drives the activity
        // through its lifecycle up to resumed and visible, so its views exist before the test
        // touches them.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Each call registers and logs in a new user, then opens the main screen. It returns that
     * screen paired with the user's id, which tests compare with what codes and the server record.
     */
    private fun mainOf(name: String = "小林"): Pair<MainActivity, String> {
        val user = AppDriver.newUser(name)
        AppDriver.logIn(user)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get() to user.userId
    }

    /** The view of the main screen's tab [F]. */
    private inline fun <reified F : Fragment> tab(main: MainActivity): View =
        main.supportFragmentManager.fragments.first { it is F }.requireView()

    /** The shown view [id] in any window, popups included. */
    private fun onScreen(id: Int): View? = AppDriver.windowRoots().firstNotNullOfOrNull { AppDriver.shownView(it, id) }

    /** What a phone camera reads from a QR code image. */
    private fun readQr(bytes: ByteArray): String? =
        BarcodeReader.getInstance().read(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))?.text

    /** The scanner from Discover › + › scan, as a user opens it. */
    private fun openScanner(main: MainActivity): ScanCodeActivity {
        main.findViewById<View>(R.id.tvTabDiscover).performClick()
        tab<DiscoverFragment>(main).findViewById<View>(R.id.ivMore).performClick()
        // The + menu shows as a popup, so the test idles briefly and then looks for the scan entry
        // in every window root rather than in main's own view tree.
        AppDriver.idleFor(100)
        onScreen(R.id.tvScanQRCode)!!.performClick()
        // The cast fails the test if the scan entry started any screen other than the scanner.
        return follow(main) as ScanCodeActivity
    }

    /** The camera sees the computer's QR code: the scanner gets the text the decoder reads from its image. */
    private fun scanPc(scanner: ScanCodeActivity, code: String) {
        // Builds the text for this PC login code, fetches the server's QR image of it and decodes
        // that image. This means the test checks what is actually encoded, and the !! fails the
        // test if the image is unreadable.
        val text = readQr(URL(MiscRoutes.qrUrl(MiscRoutes.pcQrText(code))).readBytes())!!
        // The scanner's success callback is called directly in place of a camera.
        scanner.onScanSuccess(text, BarcodeFormat.QR_CODE)
        AppDriver.idleFor(100)
    }

    @Test
    fun myQrCodeIsShownDownloadedAndShared() {
        val (main, userId) = mainOf("二维码君")
        main.findViewById<View>(R.id.tvTabMine).performClick()
        tab<MineFragment>(main).findViewById<View>(R.id.ivQrCode).performClick()
        val qr = follow(main) as QrCodeActivity
        val texts = visibleTexts(qr.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("我的二维码", "二维码君")))
        assertTrue(texts.toString(), texts.any { it.startsWith("群乐号：") })
        // The image is loaded from the server after the screen opens, so the test waits for the
        // drawable instead of checking it once.
        waitUntil("QR image from the server") { qr.findViewById<ImageView>(R.id.ivQrCode).drawable != null }

        qr.findViewById<View>(R.id.tvDownload).performClick()
        waitUntil("saved") { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // The test takes the newest `qrCode_` file in the album by modification time, so older
        // saves from earlier runs do not matter.
        val saved = File(HiFileUtils.getPhotoAlbumPath()).listFiles()!!.filter { it.name.startsWith("qrCode_") }.maxByOrNull { it.lastModified() }!!
        // The saved picture must decode to the app link carrying type 1 and this user's id.
        assertEquals("Funny://qr?type=1&id=$userId", readQr(saved.readBytes()))

        qr.findViewById<View>(R.id.tvShare).performClick()
        lateinit var targets: RecyclerView
        // The share popup's list counts as ready only once exactly five rows are bound; the
        // matching list is captured into `targets` from inside the wait.
        waitUntil("share popup") {
            (onScreen(R.id.rvList) as RecyclerView?)?.takeIf { it.childCount == 5 }?.also { targets = it } != null
        }
        assertEquals("微信好友", (targets.getChildAt(0) as ViewGroup).let { visibleTexts(it).first() })
        targets.getChildAt(0).performClick()
        AppDriver.idleFor(100)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scannedPcCodeIsAuthorisedForThatComputer() {
        val (main, userId) = mainOf()
        // Registers a pending PC login for a "Mac" and keeps its code for the scan and for the
        // final check.
        val code = MiscRoutes.newPcLogin("Mac")
        val scanner = openScanner(main)
        scanPc(scanner, code)
        // The scanner has already finished itself after handing the code to the next screen.
        assertTrue(scanner.isFinishing)
        val pc = follow(scanner) as AuthorizedPcLoginActivity
        // The type given to `newPcLogin` comes back in the header with a fixed suffix, for example
        // "Mac" becomes "Mac 群乐登录确认".
        waitUntil("PC type") { pc.findViewById<TextView>(R.id.tvPcType).text.toString() == "Mac 群乐登录确认" }

        pc.findViewById<View>(R.id.btnLogin).performClick()
        waitUntil("confirmed") { pc.isFinishing }
        // Once the user confirms, the server records this user as the one who authorised the code.
        assertEquals(userId, MiscRoutes.pcLoginUser(code))
        assertEquals("PC login confirmed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun plainTextScanShowsTheText() {
        val (main, _) = mainOf()
        val scanner = openScanner(main)
        scanner.onScanSuccess("Wi-Fi 密码 12345678", BarcodeFormat.QR_CODE)
        val result = follow(scanner) as ScanCodeResultActivity
        assertTrue(visibleTexts(result.window.decorView).contains("Wi-Fi 密码 12345678"))
        // text that starts like the app's own codes but is no link is shown as text too
        val again = openScanner(main)
        again.onScanSuccess("Funny:今晚八点", BarcodeFormat.QR_CODE)
        val shown = follow(again) as ScanCodeResultActivity
        assertTrue(visibleTexts(shown.window.decorView).contains("Funny:今晚八点"))
    }

    @Test
    fun userCardCodeOpensNothing() {
        val (main, userId) = mainOf()
        val scanner = openScanner(main)
        // the code reads user (type 1) and group (type 2) codes and has no screen for them yet
        scanner.onScanSuccess(readQr(URL(MiscRoutes.userQrUrl(userId)).readBytes())!!, BarcodeFormat.QR_CODE)
        AppDriver.idleFor(100)
        assertTrue(scanner.isFinishing)
        // The scanner finishing with no started activity shows that the user code opened nothing.
        assertNull(nextStarted(scanner))
    }

    @Test
    fun cancelLeavesTheWindowsPcLoggedOut() {
        val (main, _) = mainOf()
        val code = MiscRoutes.newPcLogin("Windows")
        val scanner = openScanner(main)
        scanPc(scanner, code)
        val pc = follow(scanner)
        waitUntil("PC type") { pc.findViewById<TextView>(R.id.tvPcType).text.toString() == "Windows 群乐登录确认" }
        pc.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(pc.isFinishing)
        // Cancel finishes the screen, and no one is recorded as having confirmed the code.
        assertNull(MiscRoutes.pcLoginUser(code))
    }

    @Test
    fun unknownPcCodeIsRefusedAndNothingIsConfirmed() {
        val (main, _) = mainOf()
        val scanner = openScanner(main)
        // This code was never registered with `newPcLogin`, and its text is passed straight in
        // without an image.
        scanner.onScanSuccess(MiscRoutes.pcQrText("0123456789abcdef"), BarcodeFormat.QR_CODE)
        val pc = follow(scanner)
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "[ 1201 ] the QR code is invalid or expired" }
        pc.findViewById<View>(R.id.btnLogin).performClick()
        // Pressing login on the refused code is refused again, with a different error number.
        waitUntil("second refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("[ 1202 ]") == true }
        assertTrue(!pc.isFinishing)
    }
}
