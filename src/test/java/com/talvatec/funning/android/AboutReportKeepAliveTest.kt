/*
 * Robolectric tests that drive the about page and its update prompt, the report form, and the
 * background-running guides through the app's own screens. They check what each screen shows,
 * which activity it starts next and what reaches the server. Each test moves between screens by
 * taking the intent the previous screen queued and building that activity, as follow does. Server
 * state is set and read through FunServer and MiscRoutes. publishVersion sets the version the
 * update check sees, and the @After method resets it after every test so a newer version never
 * carries into the next one.
 */
package com.talvatec.funning.android

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.comm.AboutUsActivity
import com.talvatec.funning.android.ui.activity.comm.ReportActivity
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSettingActivity
import com.talvatec.funning.android.ui.fragment.MineFragment
import com.talvatec.funning.whitelist.AddWhiteListManager
import com.talvatec.funning.whitelist.ui.HuaWeiActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import standin.server.FunServer
import standin.server.MiscRoutes
import standin.server.Users
import java.io.File

/** S4 about us and the update check, S6 reporting, S7 the keep-alive guides. */
@RunWith(FunTestRunner::class)
class AboutReportKeepAliveTest {

    /**
     * Runs after every test. It republishes version 1.0.0 with the app's own version code, empty
     * text fields and 0 as the last argument, so later tests that open About us find no newer
     * version.
     */
    @After
    fun noNewVersion() = FunServer.get().publishVersion("1.0.0", FunServer.APP_VERSION_CODE, "", "", 0)

    /** The screen [from] started, created as Android would. */
    private fun follow(from: Activity): Activity {
        // nextStartedActivity takes the oldest queued intent off the shadow's queue, so each call
        // gives a different intent. The !! fails the test when the screen started nothing.
        val intent: Intent = shadowOf(from).nextStartedActivity!!
        // The class is loaded from the component's name, so any target screen can be built. The
        // unchecked cast holds only while the intent names an Activity subclass.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // Passing the intent on keeps its extras, so the new screen reads the arguments it was
        // started with. setup runs the activity through creation until it is visible.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * The user is logged in before the main screen is built, so it starts signed in. The default
     * argument makes a new user on each call.
     */
    private fun main(user: Users.User = AppDriver.newUser()): MainActivity {
        AppDriver.logIn(user)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Reaches About us as a user does, through the Me tab and then the About us row. MineFragment
     * is looked up among the main screen's fragments after the tab click, and first throws if none
     * matches.
     */
    private fun aboutUs(): AboutUsActivity {
        val main = main()
        main.findViewById<View>(R.id.tvTabMine).performClick()
        main.supportFragmentManager.fragments.first { it is MineFragment }.requireView().findViewById<View>(R.id.tvAboutUs).performClick()
        return follow(main) as AboutUsActivity
    }

    /**
     * The update prompt is the DialogFragment tagged appUpgradeDialog. Null means no prompt is
     * shown or it has been removed.
     */
    private fun upgradeDialog(about: AboutUsActivity) = about.supportFragmentManager.findFragmentByTag("appUpgradeDialog") as DialogFragment?

    @Test
    fun aboutUsChecksForUpdatesAndOpensTheAgreements() {
        // This publishes a version code one above the app's, so the check finds an update. The
        // note text is what the prompt must show.
        FunServer.get().publishVersion("1.1.0", FunServer.APP_VERSION_CODE + 1, "", "群聊更流畅", 2)
        val about = aboutUs()
        // The visible texts are passed as the failure message, so a failing run shows what the
        // screen did display.
        assertTrue(visibleTexts(about.window.decorView).toString(), visibleTexts(about.window.decorView).contains("关于我们"))
        // The prompt depends on a server reply, so the test waits for it instead of expecting it
        // right after setup.
        waitUntil("update prompt") { upgradeDialog(about) != null }
        assertTrue(visibleTexts(upgradeDialog(about)!!.requireView()).contains("群聊更流畅"))
        upgradeDialog(about)!!.requireView().findViewById<View>(R.id.btnNotUpdate).performClick()
        // Gives the dismissal time to run before the tag lookup must return null.
        AppDriver.idleFor(100)
        assertNull(upgradeDialog(about))
        // A manual check against the same newer version must bring the prompt back.
        about.findViewById<View>(R.id.ivCheckUpdate).performClick()
        waitUntil("update prompt again") { upgradeDialog(about) != null }

        about.findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        val web = follow(about) as WebActivity
        // the page itself is on the maker's site, outside this machine: the web view is asked for it
        val page = web.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).view as android.webkit.WebView
        // Only the address the web view was asked to load is checked. It is read from the shadow's
        // record of the last loadUrl call.
        assertEquals("http://static.groupapp.example/agree/111914160420.html", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun upToDateCheckShowsNoPrompt() {
        // The version left by @After is current, so neither the check on opening nor the one from
        // the click should prompt.
        val about = aboutUs()
        about.findViewById<View>(R.id.ivCheckUpdate).performClick()
        // The absence of a dialog can't be waited for, so the test waits a fixed 1.5 seconds
        // before asserting.
        val end = System.currentTimeMillis() + 1500
        waitUntil("both checks answered") { System.currentTimeMillis() > end }
        assertNull(upgradeDialog(about))
    }

    /**
     * Opens the report form about target as reporter. The friend settings screen for target is
     * started from the main screen, then its Report row is tapped.
     */
    private fun openReport(reporter: Users.User, target: Users.User): ReportActivity {
        val main = main(reporter)
        FriendSettingActivity.settingInfo(main, target.userId, true, null)
        val settings = follow(main)
        settings.findViewById<View>(R.id.tvReport).performClick()
        return follow(settings) as ReportActivity
    }

    @Test
    fun userIsReportedWithAReasonTextAndPicture() {
        val me = AppDriver.newUser("举报人")
        val other = AppDriver.newUser("骚扰者")
        val report = openReport(me, other)
        val reasons = report.findViewById<RecyclerView>(R.id.rvList)
        // Row 1 of the reason list is the one used below. single() also requires that row to show
        // exactly one text.
        assertEquals("骚扰", visibleTexts(reasons.getChildAt(1)).single())
        reasons.getChildAt(1).performClick()
        report.findViewById<EditText>(R.id.etContent).setText("半夜连发骚扰消息")
        report.findViewById<View>(R.id.tvToolbarMenu).performClick()
        // The first send has a reason and text but no picture. It is refused with a toast and
        // sends nothing.
        assertEquals("请上传图片证据", ShadowToast.getTextOfLatestToast())

        // the add tile, still there after that warning, opens the picture picker; the picker hands back the chosen photo
        val grid = report.findViewById<ViewGroup>(R.id.ivImageShow).findViewById<RecyclerView>(R.id.rvGrid)
        grid.getChildAt(0).performClick()
        // The picker is recognised only by its package prefix and is never built. Its result is
        // fed straight to the static listener below.
        assertTrue(shadowOf(report).nextStartedActivity.component!!.className.startsWith("com.luck.picture.lib."))
        // The photo's bytes are fetched from the server's QR image route and saved in the cache
        // dir, so the app can read them from a real file path.
        val photo = File(report.cacheDir, "evidence.png").apply { writeBytes(java.net.URL(MiscRoutes.qrUrl("证据")).readBytes()) }
        // The picker's static result listener is called directly, as the picker would call it on
        // confirming a choice. Both path and realPath point at the saved file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = photo.path; path = photo.path }))
        AppDriver.idleFor(100)

        report.findViewById<View>(R.id.tvToolbarMenu).performClick()
        // With reason, text and picture all set, the form finishing marks the report as sent.
        waitUntil("report sent") { report.isFinishing }
        // The toString of the last stored report is parsed as JSON, so its fields can be checked
        // by name.
        val sent = JsonParser.parseString((MiscRoutes.reports() as List<Any>).last().toString()).asJsonObject
        assertEquals(me.userId, sent.get("reporter").asString)
        assertEquals(1, sent.get("category").asInt)
        assertEquals(other.userId, sent.get("dataId").asString)
        assertEquals("骚扰", sent.get("reportTag").asString)
        assertEquals("半夜连发骚扰消息", sent.get("content").asString)
        // imgs names the uploaded file, and the server's copy must match the picked photo byte for
        // byte.
        assertTrue(MiscRoutes.file(sent.get("imgs").asString)!!.contentEquals(photo.readBytes()))
    }

    @Test
    fun reportWithoutAReasonIsNotSent() {
        val report = openReport(AppDriver.newUser(), AppDriver.newUser())
        // The report count is taken first, so the check below proves this send added nothing.
        val before = MiscRoutes.reports().size
        report.findViewById<EditText>(R.id.etContent).setText("乱发广告")
        report.findViewById<View>(R.id.tvToolbarMenu).performClick()
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast())
        // The half-second idle gives any request time to go out before the form and the count are
        // checked.
        AppDriver.idleFor(500)
        assertFalse(report.isFinishing)
        assertEquals(before, MiscRoutes.reports().size)
    }

    @Test
    fun huaweiPhoneGetsItsKeepAliveGuide() {
        // The brand is set before the main screen starts. Once started, the main screen queues
        // this brand's guide screen.
        ShadowBuild.setBrand("HUAWEI")
        val main = main()
        // The controller is kept, not just the activity, so the guide can later be paused and
        // resumed.
        val screen = Robolectric.buildActivity(HuaWeiActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val guide = screen.get()
        val app = RuntimeEnvironment.getApplication()
        guide.findViewById<View>(R.id.tvSaveElectricitySetting).performClick()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(guide).nextStartedActivity.action)

        guide.findViewById<View>(R.id.tvBackgroundRunningSetting).performClick()
        // Only the package of the started component is checked, not its class.
        assertEquals("com.huawei.systemmanager", shadowOf(guide).nextStartedActivity.component!!.packageName)
        // back from the system screens with the battery exemption granted
        val power = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The shadow power manager now reports the app exempt. Pausing and resuming lets the guide
        // read that state again, and the whitelist manager must then report background running
        // allowed.
        shadowOf(power).setIgnoringBatteryOptimizations(app.packageName, true)
        screen.pause().resume()
        assertTrue(AddWhiteListManager.getInstance().isAllowBackgroundRun)
        // once exempt, the next start of the main screen opens no guide
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).nextStartedActivity)
    }

    @Test
    fun otherMakersGetTheGeneralPrompt() {
        // This brand has no guide screen of its own, so the general prompt in IntentWrapper is
        // used.
        ShadowBuild.setBrand("nokia")
        val app = RuntimeEnvironment.getApplication()
        // By default Robolectric resolves no intent, so the app-details intent is given an
        // activity here. The battery-exemption intent is tried first but resolves to nothing, so
        // the dialog is built for the details intent; without this entry no dialog would appear.
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(details, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AppDetails" }
        })
        val main = main()
        // The prompt shows as soon as main starts, and the latest dialog is taken as that prompt.
        val prompt = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        assertEquals("为了您能及时收到消息请允许“红鞋子”在后台运行", shadowOf(prompt).message.toString())
        // The positive button starts the intent the dialog was built for. After idling, main's
        // next started activity must be the app details screen.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idleFor(100)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }
}
