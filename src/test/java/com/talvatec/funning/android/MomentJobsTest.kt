/*
 * Robolectric tests that run the app's group-moment screens as one logged-in account, while other
 * accounts act directly through the test server's HTTP API, and then check both what the screens
 * show and what the server stored. MomentKit holds the shared helpers. They start activities with
 * a "bundle" extra, follow the intents a screen starts, force RecyclerView layout so rows can be
 * found by their visible text, and read the latest popup and toasts. Each test first builds its
 * users, group and moments on the server, then logs in with mainAs before opening screens. It taps
 * through the UI, polls with waitUntil for each asynchronous reply, and finally queries the server
 * through ok, api or MomentRoutes to confirm the result.
 */
package com.talvatec.funning.android

import com.talvatec.funning.android.AppDriver.api
import com.talvatec.funning.android.AppDriver.ok
import com.talvatec.funning.android.AppDriver.groupOf
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.talvatec.funning.android.beans.location.LocationInfoBean
import com.talvatec.funning.android.ui.activity.friend.add.UserCardsActivity
import com.talvatec.funning.android.ui.activity.group.GroupBusinessCardsActivity
import com.talvatec.funning.android.db.manager.DBGroupMemberManager
import com.talvatec.funning.android.ui.activity.comm.ReportActivity
import com.talvatec.funning.android.ui.activity.group.GroupDetailsActivity
import com.talvatec.funning.android.ui.activity.group.moment.GroupMomentActivity
import com.talvatec.funning.android.ui.activity.group.moment.GroupPrivacySettingActivity
import com.talvatec.funning.android.ui.activity.group.moment.PostingPermissionActivity
import com.talvatec.funning.android.ui.activity.group.moment.PublishGroupMomentActivity
import com.talvatec.funning.android.ui.activity.group.moment.fragment.MyGroupMomentFragment
import com.talvatec.funning.android.ui.activity.group.moment.manager.MomentManagerActivity
import com.talvatec.funning.android.ui.activity.group.moment.review.MomentReviewActivity
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.ui.activity.redenvelope.SendRedEnvelopeActivity
import java.io.File
import java.net.URL
import com.talvatec.funning.android.beans.comm.ImageSelectorBean
import com.talvatec.funning.android.ui.view.ImageSelectorShowView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.google.gson.JsonObject
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.group.moment.MomentDetailsActivity
import com.talvatec.funning.android.ui.fragment.DiscoverFragment
import com.talvatec.funning.android.ui.fragment.home.GroupMomentFragment
import com.talvatec.funning.android.ui.fragment.home.moment.RecommendGroupMomentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.FunServer
import standin.server.MiscRoutes
import standin.server.MomentRoutes
import standin.server.Users

/** Helpers for the moment and course jobs: other accounts act through the server's HTTP API. */
internal object MomentKit {
    /**
     * Read through the getter on every access, so it always reflects the users held by the current
     * FunServer instance rather than a copy taken when MomentKit was first touched.
     */
    val users: Users get() = FunServer.get().users

    /** A moment [u] publishes through the server; returns its id. */
    fun publish(u: Users.User, groupId: String, content: String, vararg more: Pair<String, Any>): String =
        ok(u, "moment/publish", "groupId" to groupId, "scopeType" to 1, "type" to 1, "content" to content, "visible" to 0, *more)["data"].asString

    /**
     * Builds [cls] with its extras packed into a nested Bundle stored under the "bundle" key, and
     * drives it through setup() so it is created, started and resumed before it is returned.
     */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val b = Bundle()
        // Int and Boolean values keep their types, and every other value is stored as its
        // toString(), so a screen that reads a long or a float extra would find a string instead.
        extras.forEach { (k, v) -> if (v is Int) b.putInt(k, v) else if (v is Boolean) b.putBoolean(k, v) else b.putString(k, v.toString()) }
        // The application context makes the Intent explicit for [cls]. The returned activity is
        // already resumed, so its first requests may already be in flight.
        return Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bundle", b)).setup().get()
    }

    /** Opens the activity [from] started last, as the host would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, expected: Class<T>): T {
        // Filled in inside the polling lambda, because the start is recorded only once the source
        // screen's asynchronous work has run.
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue. A later call therefore
        // sees only activities started after this one, and a second follow on the same intent
        // fails.
        waitUntil("${expected.simpleName} to open") { intent = shadowOf(from).nextStartedActivity; intent != null }
        // Guards against a different screen having been started first. A mismatch fails here with
        // both class names, rather than later with a confusing view lookup.
        assertEquals(expected.name, intent!!.component!!.className)
        // The intent is passed on unchanged, so the new activity receives exactly the extras the
        // source screen put in it.
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    /**
     * Robolectric does not run a real layout pass on its own, so the RecyclerView would otherwise
     * report no children. Measuring and laying it out at 1080 by 6000 pixels makes it create and
     * bind the rows that fit.
     */
    fun layOut(rv: RecyclerView) {
        // The very tall exact height lets a whole short test list fit at once. A row that would
        // sit below 6000 pixels would still not be created, so row and hasRow could not see it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
    }

    /** The row of [rv] showing [text]. */
    fun row(rv: RecyclerView, text: String): View {
        // Layout runs again on every call, so rows added or changed by an adapter update since the
        // last call are bound before they are searched.
        layOut(rv)
        // Matches on a substring of any visible text in the row, and returns the first matching
        // row in on-screen order. A text that appears in two rows therefore always finds the upper
        // one.
        for (i in 0 until rv.childCount) if (visibleTexts(rv.getChildAt(i)).any { it.contains(text) }) return rv.getChildAt(i)
        // On failure, the message lists the visible texts of every row, so a wrong or
        // not-yet-loaded list can be diagnosed from the assertion output alone.
        error("no row with $text in ${(0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }}")
    }

    /**
     * Same search as row, but it answers false instead of throwing, which suits waitUntil
     * conditions and checks that a row is gone.
     */
    fun hasRow(rv: RecyclerView, text: String): Boolean {
        layOut(rv)
        return (0 until rv.childCount).any { i -> visibleTexts(rv.getChildAt(i)).any { it.contains(text) } }
    }

    /** Logs [u] in through the login screen and opens the main screen it leads to. */
    fun mainAs(u: Users.User): MainActivity {
        // The login must come first: MainActivity is built afterwards as a fresh activity, and it
        // is expected to find the session that logIn stored.
        AppDriver.logIn(u)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The !! fails the test when no popup window has been shown yet in this application.
     */
    fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

    /**
     * Reads the text of the latest toast made with plain text. It returns null when no toast has
     * been shown since the last ShadowToast.reset().
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The text of the latest tip toast (the app's own toast view). */
    fun tip(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMsg)?.text?.toString()

    /**
     * Throws a NullPointerException when [id] is not in the activity's current layout, instead of
     * silently doing nothing.
     */
    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * first() throws NoSuchElementException when no attached child fragment is an instance of
     * [cls], for example while the parent has not yet added it.
     */
    fun child(f: Fragment, cls: Class<*>): Fragment = f.childFragmentManager.fragments.first { cls.isInstance(it) }
}

/** Group moments (M1-M8). */
@RunWith(FunTestRunner::class)
class MomentJobsTest {
    /**
     * A short alias, so the tests read as kit.row, kit.popup and so on.
     */
    private val kit = MomentKit

    /** The Discover tab's feed page ([myJoin]: my groups, else recommended), once its list is shown. */
    private fun feed(main: FragmentActivity, myJoin: Boolean): RecommendGroupMomentFragment {
        // Switches the main screen to the Discover tab, then waits briefly so that its fragments
        // are attached before they are looked up.
        kit.click(main, R.id.tvTabDiscover)
        AppDriver.idleFor(100)
        // Walks the fragment tree: DiscoverFragment, then its GroupMomentFragment child, then that
        // fragment's feed pages.
        val discover = main.supportFragmentManager.fragments.first { it is DiscoverFragment }
        val moments = kit.child(discover, GroupMomentFragment::class.java)
        moments.requireView().findViewById<View>(if (myJoin) R.id.tvMyJoined else R.id.tvRecommend).performClick()
        // Every child fragment is cast to RecommendGroupMomentFragment, so any other kind of child
        // would fail with a ClassCastException. The page returned is the one whose isMyJoin flag
        // matches the requested feed.
        return moments.childFragmentManager.fragments.map { it as RecommendGroupMomentFragment }.first { it.isMyJoin == myJoin }
    }

    /** M1: the feeds show the moments, a like counts, share reaches WeChat, a tap opens the moment. */
    @Test
    fun feedLikeShareOpen() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        val group = groupOf(owner, "跑步群", me)
        val id = kit.publish(owner, group, "周六早上跑十公里")
        val main = kit.mainAs(me)

        // The recommended feed is checked first. Later in the test, the my-groups feed is fetched
        // with a fresh call, after the details screen has been opened from this same main
        // activity.
        val recommended = feed(main, false)
        val rv = recommended.requireView().findViewById<RecyclerView>(R.id.rvList)
        // The feed arrives through an asynchronous request, so the test polls with hasRow before
        // it calls row, which would throw while the list is still empty.
        waitUntil("recommended feed") { kit.hasRow(rv, "周六早上跑十公里") }
        val row = kit.row(rv, "周六早上跑十公里")
        assertTrue(visibleTexts(row).contains("跑步群"))   // a recommended moment shows its group

        // The like is sent from the feed row, and its effect is checked twice: once as the count
        // "1" in the redrawn row, and once as praiseCount on the server.
        row.findViewById<View>(R.id.ivPraise).performClick()
        // The row is looked up again on each poll, because a list refresh may rebind the moment
        // into a different child view.
        waitUntil("like counted") { visibleTexts(kit.row(rv, "周六早上跑十公里")).contains("1") }
        assertEquals(1, ok(me, "moment/info", "momentId" to id)["data"].asJsonObject["praiseCount"].asInt)

        kit.row(rv, "周六早上跑十公里").findViewById<View>(R.id.ivForward).performClick()
        // The share button opens a popup whose own RecyclerView needs a forced layout before its
        // first item exists to be clicked.
        val share = kit.popup().findViewById<RecyclerView>(R.id.rvList)
        kit.layOut(share)
        share.getChildAt(0).performClick()       // WeChat
        // The share outcome is read from the plain text toast and compared with the app's own
        // string resource, so the check does not depend on the language.
        assertEquals(main.getString(R.string.share_success), kit.toast())

        // A tap on the row body, rather than on one of its buttons, starts the details screen.
        // follow then consumes that start from the main activity.
        kit.row(rv, "周六早上跑十公里").performClick()
        val details = kit.follow(main, MomentDetailsActivity::class.java)
        waitUntil("details") { visibleTexts(details.window.decorView).contains("周六早上跑十公里") }

        val mine = feed(main, true)
        val rv2 = mine.requireView().findViewById<RecyclerView>(R.id.rvList)
        waitUntil("my groups feed") { kit.hasRow(rv2, "周六早上跑十公里") }
        assertTrue(visibleTexts(kit.row(rv2, "周六早上跑十公里")).contains("群主老王"))   // my groups show the poster
    }

    /**
     * Opens the group's moment page and returns it only once the group name has been filled in,
     * which marks the group info request as answered.
     */
    private fun groupPage(groupId: String): GroupMomentActivity {
        val page = kit.open(GroupMomentActivity::class.java, "group_id" to groupId)
        waitUntil("group moment page") { page.findViewById<TextView>(R.id.tvGroupName).text.isNotEmpty() }
        return page
    }

    /**
     * The moment list belongs to the MyGroupMomentFragment hosted in the page, not to the
     * activity's own layout.
     */
    private fun pageList(page: GroupMomentActivity): RecyclerView =
        page.supportFragmentManager.fragments.first { it is MyGroupMomentFragment }.requireView().findViewById(R.id.rvList)

    /** The publish screen, opened from the group page's publish entry. */
    private fun publishScreen(page: GroupMomentActivity): PublishGroupMomentActivity {
        val rv = pageList(page)
        // The publish entry is a view inside the list, so the list is laid out again on each poll
        // until the adapter has bound it.
        waitUntil("publish entry") { kit.layOut(rv); rv.findViewById<View>(R.id.ivPublish) != null }
        rv.findViewById<View>(R.id.ivPublish).performClick()
        return kit.follow(page, PublishGroupMomentActivity::class.java)
    }

    /**
     * Stands in for the media picker by calling its static result listener directly with one
     * LocalMedia. The screen that opened the picker must have installed that listener just before.
     */
    private fun pick(path: String, video: Boolean = false) {
        val m = LocalMedia()
        m.path = path
        m.realPath = path
        // The MIME type is what tells the publish screen whether it received a video or an image.
        m.mimeType = if (video) "video/mp4" else "image/jpeg"
        PictureSelectionConfig.listener.onResult(mutableListOf(m))
    }

    /**
     * Writes the bytes to a fresh file in the app's cache directory and returns its path, for use
     * as a picked or attached file.
     */
    private fun file(name: String, bytes: ByteArray): String =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(bytes) }.path

    /**
     * Fetches the server's stored view of a moment as [viewer], so fields such as myPraise are
     * answered from that user's point of view.
     */
    private fun moment(id: String, viewer: Users.User): JsonObject = ok(viewer, "moment/info", "momentId" to id)["data"].asJsonObject

    /** M2: publish a moment with text, an image, location, labels and group-only visibility; it shows in the group. */
    @Test
    fun publishImageMomentWithLocationLabelsAndVisibility() {
        val me = AppDriver.newUser("群主老王")
        val group = groupOf(me, "跑步群")
        kit.mainAs(me)
        val page = groupPage(group)
        val publish = publishScreen(page)

        publish.findViewById<EditText>(R.id.etInputText).setText("今天的晨跑")
        // Tapping the image button installs the picker listener, and the pick call then delivers
        // the file, so these two steps must run in this order.
        kit.click(publish, R.id.ivImage)
        pick(file("run.jpg", byteArrayOf(1, 2, 3, 4)))
        // Checked once before a location is chosen and once after, to show that the remove button
        // depends on a location being set.
        assertEquals(View.GONE, publish.findViewById<View>(R.id.ivDelete).visibility) // no location to remove yet
        kit.click(publish, R.id.llLocation)
        // The location picker is not run. Its result is injected with receiveResult, under the
        // "location_info" key that the publish screen reads.
        val where = shadowOf(publish).nextStartedActivityForResult
        shadowOf(publish).receiveResult(where.intent, Activity.RESULT_OK, Intent().putExtra("location_info",
            LocationInfoBean("奥林匹克森林公园", "北京市朝阳区", 116.39, 40.01, "北京市", "北京市")))
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.ivDelete).visibility)
        kit.click(publish, R.id.tvLabels)
        val labels = shadowOf(publish).nextStartedActivityForResult
        // The labels come back as a string list under "title". The server is later expected to
        // store them joined with a comma.
        shadowOf(publish).receiveResult(labels.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("title", arrayListOf("跑步", "晨练")))
        kit.click(publish, R.id.tvPrivacySetting)
        val privacyAsked = shadowOf(publish).nextStartedActivityForResult
        // Unlike location and labels, the privacy screen is really built from the requested
        // intent. Its own result code and intent are then forwarded, so the value that screen
        // produces is what gets tested.
        val privacy = Robolectric.buildActivity(GroupPrivacySettingActivity::class.java, privacyAsked.intent).setup().get()
        kit.click(privacy, R.id.rlCurrentGroupUser)
        privacy.tvToolbarMenu!!.performClick()
        shadowOf(publish).receiveResult(privacyAsked.intent, shadowOf(privacy).resultCode, shadowOf(privacy).resultIntent)

        // The toast history is cleared so that the check inside waitUntil sees only toasts raised
        // by this publish attempt.
        ShadowToast.reset()
        publish.tvToolbarMenu!!.performClick()
        // A toast shown while the screen is still open ends the wait at once through check. The
        // failure message then carries the tip and toast text, instead of the test timing out with
        // no clue.
        waitUntil("published") { check(ShadowToast.shownToastCount() == 0 || publish.isFinishing) { "toast: ${kit.tip()} / ${kit.toast()}" }; publish.isFinishing }
        assertEquals(publish.getString(R.string.publish_success), kit.toast())
        // The group holds no other moment, so the first stored id is the one just published.
        val id = MomentRoutes.momentIds(group)[0]
        val m = moment(id, me)
        assertEquals(2, m["type"].asInt)
        assertEquals("今天的晨跑", m["content"].asString)
        assertEquals("跑步,晨练", m["labels"].asString)
        assertEquals("奥林匹克森林公园", m["position"].asString)
        assertEquals(1, m["visible"].asInt)
        // The stored file URL is cut after "/files/" to get the upload key. The bytes the server
        // received are then compared with the four bytes written to run.jpg.
        val key = m["files"].asString.substringAfter("/files/")
        assertTrue(MiscRoutes.file(key)!!.contentEquals(byteArrayOf(1, 2, 3, 4)))

        // The page is still alive under the finished publish screen, so its list is expected to
        // refresh and show the new moment with its location.
        val rv = pageList(page)
        waitUntil("new moment in the group's list") { kit.hasRow(rv, "今天的晨跑") }
        assertTrue(visibleTexts(kit.row(rv, "今天的晨跑")).contains("奥林匹克森林公园"))
    }

    /** M2 rules: an empty text moment is refused before any request; a chosen video is published as a video moment, without a location. */
    @Test
    fun emptyMomentRefusedAndVideoPublished() {
        val me = AppDriver.newUser("群主老王")
        val group = groupOf(me, "跑步群")
        kit.mainAs(me)
        val page = groupPage(group)
        val publish = publishScreen(page)
        // With no text entered, the toolbar action shows a tip, and no moment is stored on the
        // server.
        publish.tvToolbarMenu!!.performClick()
        assertEquals(publish.getString(R.string.please_input_group_moment_text), kit.tip())
        assertTrue(MomentRoutes.momentIds(group).isEmpty())

        // The video button installs the picker listener, which pick then feeds with a video/mp4
        // item.
        kit.click(publish, R.id.ivVideo)
        pick(file("run.mp4", byteArrayOf(9, 9, 9)), video = true)
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.rlVideo).visibility)
        ShadowToast.reset()
        publish.tvToolbarMenu!!.performClick()
        // The same fail-fast toast check as in the image test: any toast before the screen
        // finishes is reported with its text.
        waitUntil("video published") { check(ShadowToast.shownToastCount() == 0 || publish.isFinishing) { "toast: ${kit.tip()} / ${kit.toast()}" }; publish.isFinishing }
        val m = moment(MomentRoutes.momentIds(group)[0], me)
        assertEquals(3, m["type"].asInt)
        assertTrue(m["files"].asString.contains("/files/"))
        // No location was chosen in this test, so the stored position is expected to be an empty
        // string rather than missing.
        assertEquals("", m["position"].asString)
    }

    /** M3: a red-envelope moment is paid from the balance; a member opens it and gets the money. */
    @Test
    fun redEnvelopeMomentPublishedAndOpened() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        // Both fields are set while holding the users object's monitor, so they do not interleave
        // with other code that synchronizes on that object.
        synchronized(kit.users) { owner.payPwd = "123456"; owner.balanceCents = 10000 }
        val group = groupOf(owner, "跑步群", me)
        val send = publishRedEnvelope(owner, group, "1", "8.88", "跑完领红包", "123456")
        waitUntil("red envelope moment published") { send.isFinishing }
        // The amount "8.88" has to leave the balance as 10000 − 888 = 9112 cents, so exactly 888
        // cents were charged.
        assertEquals(10000L - 888, owner.balanceCents)
        val id = MomentRoutes.momentIds(group)[0]
        assertEquals(8, moment(id, owner)["type"].asInt)

        kit.mainAs(me)
        val page = groupPage(group)
        val rv = pageList(page)
        waitUntil("envelope in the list") { kit.hasRow(rv, "群主老王") }
        // The envelope card is found through the poster's name, because the test gave the moment
        // no text of its own.
        kit.row(rv, "群主老王").findViewById<View>(R.id.rluRedEnvelope).performClick()
        val open = kit.popup()
        assertTrue(visibleTexts(open).contains("跑完领红包"))
        open.findViewById<View>(R.id.ivOpen).performClick()
        // Polls the member's balance on the server user object until the whole 888 cents from the
        // single-share envelope arrive.
        waitUntil("opened") { me.balanceCents == 888L }
        val details = kit.follow(page, RedEnvelopeDetailsActivity::class.java)
        // The details screen is started from the group page and must carry the envelope id that
        // the server linked to this moment.
        assertEquals(MomentRoutes.envelopeOf(id), details.intent.getBundleExtra("bundle")!!.getString("red_envelope_id"))
    }

    /** Publish › red envelope in [group] as [owner]: shares, amount and greeting, then [pwd] in the pay sheet. */
    private fun publishRedEnvelope(owner: Users.User, group: String, shares: String, amount: String, hello: String, pwd: String): Activity {
        // Opens main as [owner], then the group page and its publish screen, so any earlier login
        // in the same test is replaced.
        kit.mainAs(owner)
        val publish = publishScreen(groupPage(group))
        kit.click(publish, R.id.ivRedEnvelope)
        val send = kit.follow(publish, SendRedEnvelopeActivity::class.java)
        send.findViewById<EditText>(R.id.etNumber).setText(shares)
        send.findViewById<EditText>(R.id.etAmount).setText(amount)
        send.findViewById<EditText>(R.id.etRedEnvelopeHello).setText(hello)
        // Confirming opens the pay sheet popup. The password field appears only once the balance
        // has loaded, which the next wait checks.
        kit.click(send, R.id.btnConfirm)
        val pay = kit.popup()
        waitUntil("balance loaded") { pay.findViewById<View>(R.id.etPasswordInput).visibility == View.VISIBLE }
        pay.findViewById<EditText>(R.id.etPasswordInput).setText(pwd)
        // No further tap follows the password input. Callers wait for [send] to finish, or for a
        // toast, to learn the outcome.
        return send
    }

    /** M3 rules: a wrong pay password publishes nothing and costs nothing; a second open pays nothing more. */
    @Test
    fun redEnvelopeWrongPasswordAndSecondOpen() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        synchronized(kit.users) { owner.payPwd = "123456"; owner.balanceCents = 10000 }
        val group = groupOf(owner, "跑步群", me)
        // The wrong password 654321 is entered against the stored 123456, for 2 shares of 5 with
        // an empty greeting.
        publishRedEnvelope(owner, group, "2", "5", "", "654321")
        waitUntil("refused") { kit.toast()?.contains("支付密码错误") == true }
        assertTrue(MomentRoutes.momentIds(group).isEmpty())
        assertEquals(10000L, owner.balanceCents)

        // Then a valid red-envelope moment is published directly through the API, with the same
        // amount and share count as the refused one.
        val id = ok(owner, "moment/publish", "groupId" to group, "scopeType" to 1, "type" to 8, "payPwd" to "123456",
            "amount" to "5", "count" to 2, "envelopeType" to 1, "content" to "红包", "visible" to 0)["data"].asString
        val red = MomentRoutes.envelopeOf(id)
        // The same open request is sent twice, and both replies carry the same status value.
        assertEquals(8, ok(me, "redEnvelope/open", "dataId" to red)["data"].asJsonObject["status"].asInt)
        assertEquals(8, ok(me, "redEnvelope/open", "dataId" to red)["data"].asJsonObject["status"].asInt)
        // An amount of 5.00 over 2 shares is 500 cents. A final balance of 250 cents shows that
        // one share was paid and the second open added nothing.
        assertEquals(250L, me.balanceCents)
    }

    /** M4: a group's moment page: name, count, the owner's manage and review entries, the list and a like. */
    @Test
    fun groupMomentPage() {
        val owner = AppDriver.newUser("群主老王")
        val group = groupOf(owner, "跑步群")
        val id = kit.publish(owner, group, "周日约跑")
        kit.mainAs(owner)
        val page = groupPage(group)
        assertEquals("跑步群", page.findViewById<TextView>(R.id.tvGroupName).text.toString())
        // The count text is built from the app's format string with the value 1, so any difference
        // in the number or the wording fails.
        assertEquals(page.getString(R.string.group_moment_count_x, 1), page.findViewById<TextView>(R.id.tvMomentCount).text.toString())
        // These entries are expected to be visible for the group's owner. The member test checks
        // that they are GONE.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ivSetting).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btnPending).visibility)
        val rv = pageList(page)
        waitUntil("list") { kit.hasRow(rv, "周日约跑") }
        // A like from the group page's own list is checked both in the row and through myPraise on
        // the server.
        kit.row(rv, "周日约跑").findViewById<View>(R.id.ivPraise).performClick()
        waitUntil("liked") { visibleTexts(kit.row(rv, "周日约跑")).contains("1") }
        assertEquals(1, moment(id, owner)["myPraise"].asInt)

        // a configuration change re-creates the page with its group's list
        val controller = Robolectric.buildActivity(GroupMomentActivity::class.java, page.intent).setup()
        // A second page instance is built from the first page's intent, and its list must load
        // before it is recreated.
        waitUntil("list") { kit.hasRow(pageList(controller.get()), "周日约跑") }
        // recreate() tears the activity down and builds a new instance. get() then returns that
        // new activity, whose fragments must rebuild the list.
        val again = controller.recreate().get()
        // Both the list row and the owner's publish entry must come back after recreation.
        waitUntil("list again, with the owner's publish entry") { kit.hasRow(pageList(again), "周日约跑") && pageList(again).findViewById<View>(R.id.ivPublish) != null }
    }

    /** M4 rules: a plain member sees no manage or review entry; a group-only moment is hidden from outsiders. */
    @Test
    fun memberPageAndGroupOnlyVisibility() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        val outsider = AppDriver.newUser("路人")
        val group = groupOf(owner, "跑步群", me)
        kit.publish(owner, group, "只给群友看", "visible" to 1)
        kit.mainAs(me)
        val page = groupPage(group)
        // A plain member gets neither the settings entry nor the pending-review entry.
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivSetting).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.btnPending).visibility)
        waitUntil("list") { kit.hasRow(pageList(page), "只给群友看") }
        // Checked on the server with an outsider who is not in the group. The group-only moment is
        // not in that user's list, even though the member above sees it.
        assertEquals(0, ok(outsider, "moment/list", "groupId" to group, "page" to 1)["data"].asJsonArray.size())
    }

    /**
     * Finds a comment row by its text in the details screen's comment list.
     */
    private fun commentRow(details: Activity, text: String): View = kit.row(details.findViewById(R.id.rvCommentList), text)

    /**
     * Fills the comment input popup and taps send. A comment or reply popup must already be
     * showing, or popup() fails.
     */
    private fun send(text: String) {
        val input = kit.popup()
        input.findViewById<EditText>(R.id.etText).setText(text)
        input.findViewById<View>(R.id.tvSend).performClick()
    }

    /** M5: moment details: comment, reply, like, and the owner deletes a comment. */
    @Test
    fun detailsCommentReplyLikeDelete() {
        val owner = AppDriver.newUser("群主老王")
        val other = AppDriver.newUser("小红")
        val group = groupOf(owner, "跑步群", other)
        val id = kit.publish(owner, group, "周日约跑")
        ok(other, "moment/comment", "momentId" to id, "type" to 0, "content" to "我也去")
        kit.mainAs(owner)
        val groupDetails = kit.open(GroupDetailsActivity::class.java, "group_id" to group)
        // Waits for the owner's member record for this group to appear in the local database
        // before the group moment entry is tapped.
        waitUntil("members synced") { DBGroupMemberManager.INSTANCE.queryGroupMemberInfoBlock(group, owner.userId) != null }
        kit.click(groupDetails, R.id.rlGroupMoment)
        val page = kit.follow(groupDetails, GroupMomentActivity::class.java)
        val rv = pageList(page)
        waitUntil("list") { kit.hasRow(rv, "周日约跑") }
        kit.row(rv, "周日约跑").performClick()
        val details = kit.follow(page, MomentDetailsActivity::class.java)
        waitUntil("comments") { kit.hasRow(details.findViewById(R.id.rvCommentList), "我也去") }

        // The comment entry opens the input popup that send fills in.
        kit.click(details, R.id.llComment)
        send("七点集合")
        waitUntil("comment shown") { kit.hasRow(details.findViewById(R.id.rvCommentList), "七点集合") }

        // Tapping someone else's comment opens an action popup. Its reply option reopens the
        // input, which send then fills in.
        commentRow(details, "我也去").performClick()
        kit.popup().findViewById<View>(R.id.tvReply).performClick()
        send("好的")
        waitUntil("reply shown") { visibleTexts(commentRow(details, "我也去")).contains("好的") }

        // The moment's like is made from the details screen, and the count view must read exactly
        // "1".
        kit.click(details, R.id.ivPrise)
        waitUntil("liked") { details.findViewById<TextView>(R.id.tvPriseCount).text.toString() == "1" }

        // The owner taps their own comment, and the action popup offers delete.
        commentRow(details, "七点集合").performClick()
        kit.popup().findViewById<View>(R.id.tvDelete).performClick()
        waitUntil("comment deleted") { !kit.hasRow(details.findViewById(R.id.rvCommentList), "七点集合") }
        assertTrue(kit.hasRow(details.findViewById(R.id.rvCommentList), "我也去"))
        // The server's comment list should hold only the other user's comment, with the owner's
        // reply nested as the first entry of its replyList.
        val left = ok(owner, "moment/getCommentList", "momentId" to id, "page" to 1)["data"].asJsonArray
        assertEquals(listOf("我也去"), left.map { it.asJsonObject["content"].asString })
        assertEquals("好的", left[0].asJsonObject["replyList"].asJsonArray[0].asJsonObject["content"].asString)
    }

    /** M5 rules: an empty comment is not sent; a member who is not the owner is offered no delete. */
    @Test
    fun emptyCommentNotSentAndNoDeleteForMembers() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        val group = groupOf(owner, "跑步群", me)
        val id = kit.publish(owner, group, "周日约跑")
        ok(owner, "moment/comment", "momentId" to id, "type" to 0, "content" to "记得带水")
        kit.mainAs(me)
        val details = kit.open(MomentDetailsActivity::class.java, "moment_id" to id)
        // the comments and the moment (which decides the delete offer) come in two replies, in either order
        waitUntil("comments and details") {
            kit.hasRow(details.findViewById(R.id.rvCommentList), "记得带水") && visibleTexts(details.window.decorView).contains("周日约跑")
        }
        kit.click(details, R.id.llComment)
        // An empty string is sent. The popup is expected to stay open, and the server still holds
        // only the one comment made at setup.
        send("")
        // Idling gives a send request, if one had been made, time to run, so that the popup and
        // server checks are meaningful.
        AppDriver.idleFor(300)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.isShowing)
        assertEquals(1, ok(me, "moment/getCommentList", "momentId" to id, "page" to 1)["data"].asJsonArray.size())

        commentRow(details, "记得带水").performClick()
        // Tapping the owner's comment as a plain member opens the action popup with its delete
        // option hidden.
        assertEquals(View.GONE, kit.popup().findViewById<View>(R.id.tvDelete).visibility)
        val commentId = ok(me, "moment/getCommentList", "momentId" to id, "page" to 1)["data"].asJsonArray[0].asJsonObject["id"].asString
        // The delete is also tried directly through the API as the member. The server answers with
        // code 2105 instead of removing the comment.
        assertEquals(2105, api(me, "moment/deleteComment", "dataId" to commentId)["code"].asInt)
    }

    /** M6: the moment's ⋯: group card, the owner's card, report (of the group: sent and received as the group's). */
    @Test
    fun moreGroupCardOwnerCardReport() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        val group = groupOf(owner, "跑步群", me)
        val id = kit.publish(owner, group, "周日约跑")
        kit.mainAs(me)
        val details = kit.open(MomentDetailsActivity::class.java, "moment_id" to id)
        // no comments yet: the comment list says so
        waitUntil("details") { visibleTexts(details.window.decorView).contains("周日约跑") && kit.hasRow(details.findViewById(R.id.rvCommentList), details.getString(R.string.no_user_add_comment)) }

        // The more button opens a popup. Its group avatar starts the group card screen with the
        // group's id.
        kit.click(details, R.id.flMore)
        kit.popup().findViewById<View>(R.id.ivGroupAvatar).performClick()
        val card = kit.follow(details, GroupBusinessCardsActivity::class.java)
        assertEquals(group, card.intent.getBundleExtra("bundle")!!.getString("group_id"))

        kit.click(details, R.id.flMore)
        val more = kit.popup()
        // The owner's details load asynchronously after the popup opens, so the test idles and
        // then keeps tapping the avatar.
        AppDriver.idleFor(500)
        // peekNextStartedActivity does not consume the intent. Each poll taps again until a start
        // is recorded, and the next line then takes that intent.
        waitUntil("owner loaded") { more.findViewById<View>(R.id.ivAvatar).performClick(); shadowOf(details).peekNextStartedActivity() != null }
        val userCard = shadowOf(details).nextStartedActivity
        assertEquals(UserCardsActivity::class.java.name, userCard.component!!.className)
        assertEquals(owner.userId, userCard.getBundleExtra("bundle")!!.getString("user_id"))
        // The user card must name the moment's owner and carry add_type 7 in its bundle.
        assertEquals(7, userCard.getBundleExtra("bundle")!!.getInt("add_type"))

        more.findViewById<View>(R.id.ivReport).performClick()
        val report = kit.follow(details, ReportActivity::class.java)
        // The second reason in the report list is chosen. The list is read without a forced
        // layout, so the row must already exist.
        report.findViewById<RecyclerView>(R.id.rvList).getChildAt(1).performClick()
        report.findViewById<EditText>(R.id.etContent).setText("群里发广告")
        // the photo as the picker hands it on (picking itself is S6's); the picker ignores a second opening within 800 ms
        report.findViewById<ImageSelectorShowView>(R.id.ivImageShow).setImageData(listOf(ImageSelectorBean(file("ad.png", URL(MiscRoutes.qrUrl("广告")).readBytes()))))
        // Idling lets the image view settle before toasts are reset and the report is submitted.
        AppDriver.idleFor(100)
        ShadowToast.reset()
        report.findViewById<View>(R.id.tvToolbarMenu).performClick()
        waitUntil("report sent") { check(ShadowToast.shownToastCount() == 0 || report.isFinishing) { "toast: ${kit.toast()}" }; report.isFinishing }
        // The last report the server received should be filed against the group, with category 3
        // and the group id as its dataId.
        val sent = MiscRoutes.reports().last()
        assertEquals(3, sent["category"].asInt)
        assertEquals(group, sent["dataId"].asString)
    }

    /** M7: the owner restricts posting to managers; a member's publish is then refused, an admin's still passes. */
    @Test
    fun postingPermissionForManagersOnly() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        val admin = AppDriver.newUser("管理员")
        val group = groupOf(owner, "跑步群", me, admin)
        // The third user is made a group admin with roles 2 before the owner changes the posting
        // permission.
        ok(owner, "group/setGroupAdmin", "groupId" to group, "toUserId" to admin.userId, "roles" to 2)
        kit.mainAs(owner)
        val page = groupPage(group)
        kit.click(page, R.id.ivSetting)
        val manager = kit.follow(page, MomentManagerActivity::class.java)
        kit.click(manager, R.id.tvPostingPermission)
        val perm = kit.follow(manager, PostingPermissionActivity::class.java)
        kit.click(perm, R.id.rlOnlyManager)
        perm.tvToolbarMenu!!.performClick()
        waitUntil("saved") { perm.isFinishing }
        // The owner's choice is saved through the UI, and the stored permission list for the group
        // must begin with 1.
        assertEquals(1, MomentRoutes.momentPermissions(group)[0])

        // The plain member's direct publish now gets code 2109, while the admin's publish on the
        // next line goes through ok.
        assertEquals(2109, api(me, "moment/publish", "groupId" to group, "type" to 1, "content" to "hi", "visible" to 0)["code"].asInt)
        kit.publish(admin, group, "管理员发的")
        kit.mainAs(me)
        val memberPage = groupPage(group)
        waitUntil("list") { kit.hasRow(pageList(memberPage), "管理员发的") }
        kit.layOut(pageList(memberPage))
        // After a forced layout, the member's page list contains no publish entry at all.
        assertEquals(null, pageList(memberPage).findViewById<View>(R.id.ivPublish))
    }

    /** M7 rules: red envelopes for managers only refuses a member's red-envelope moment; only the owner may change it. */
    @Test
    fun redEnvelopePermission() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        synchronized(kit.users) { me.payPwd = "123456"; me.balanceCents = 1000 }
        val group = groupOf(owner, "跑步群", me)
        // A member's attempt to change the red-envelope rule gets code 2108, and then the owner
        // sets it through ok.
        assertEquals(2108, api(me, "group/setMomentAuth", "groupId" to group, "type" to 2, "status" to 1)["code"].asInt)
        ok(owner, "group/setMomentAuth", "groupId" to group, "type" to 2, "status" to 1)
        // With the rule in force, the member's red-envelope publish is refused with code 2110.
        val r = api(me, "moment/publish", "groupId" to group, "scopeType" to 1, "type" to 8, "payPwd" to "123456",
            "amount" to "1", "count" to 1, "envelopeType" to 1, "visible" to 0)
        assertEquals(2110, r["code"].asInt)
        // The member's balance is unchanged at 1000 cents, so the refused publish cost nothing.
        assertEquals(1000L, me.balanceCents)
    }

    /** M8: the owner reviews: approves one moment, refuses another; only the approved one is published. */
    @Test
    fun reviewApproveAndRefuse() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        val group = groupOf(owner, "跑步群", me)
        val good = kit.publish(me, group, "周末一起跑")
        val bad = kit.publish(me, group, "卖跑鞋加微信")
        // Only good's status is checked here. Both of the member's moments are expected in the
        // owner's pending list.
        assertEquals(MomentRoutes.PENDING, MomentRoutes.authStatus(good))
        kit.mainAs(owner)
        val page = groupPage(group)
        kit.click(page, R.id.btnPending)
        val review = kit.follow(page, MomentReviewActivity::class.java)
        val rv = review.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("pending list") { kit.hasRow(rv, "周末一起跑") && kit.hasRow(rv, "卖跑鞋加微信") }
        kit.row(rv, "周末一起跑").findViewById<View>(R.id.btnAgree).performClick()
        // Each decision removes that row from the pending list. The server statuses are checked
        // only after both decisions.
        waitUntil("approved") { !kit.hasRow(rv, "周末一起跑") }
        kit.row(rv, "卖跑鞋加微信").findViewById<View>(R.id.btnRefuse).performClick()
        waitUntil("refused") { !kit.hasRow(rv, "卖跑鞋加微信") }
        assertEquals(MomentRoutes.APPROVED, MomentRoutes.authStatus(good))
        assertEquals(MomentRoutes.REFUSED, MomentRoutes.authStatus(bad))
        // The member's own list shows only the approved moment.
        assertEquals(listOf("周末一起跑"), ok(me, "moment/list", "groupId" to group, "page" to 1)["data"].asJsonArray.map { it.asJsonObject["content"].asString })

        // a red envelope moment, then a text one above it after a pull to refresh: the text row shows no envelope card
        synchronized(kit.users) { me.payPwd = "123456"; me.balanceCents = 1000 }
        ok(me, "moment/publish", "groupId" to group, "scopeType" to 1, "type" to 8, "payPwd" to "123456", "amount" to "1", "count" to 1, "envelopeType" to 1, "visible" to 0)
        val refresh = review.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The refresh listener is read from the private field mRefreshListener by reflection and
        // called directly, in place of a pull gesture.
        val onRefresh = SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }.get(refresh) as OnRefreshListener
        onRefresh.onRefresh(refresh)
        // Only the new envelope moment is pending now, so the list must show exactly one row.
        waitUntil("the envelope pending") { kit.layOut(rv); rv.childCount == 1 }
        kit.publish(me, group, "下周继续")
        onRefresh.onRefresh(refresh)
        // After the text moment is published and the list is refreshed again, both pending moments
        // must be shown.
        waitUntil("both pending") { kit.hasRow(rv, "下周继续") && rv.childCount == 2 }
        // isShown is false when the view or any of its parents is not visible, so this checks that
        // no envelope content shows in the text moment's row.
        assertFalse(kit.row(rv, "下周继续").findViewById<View>(R.id.layoutContent).isShown)
    }

    /** M8 rules: a member's moment waits for review; a plain member cannot review. */
    @Test
    fun pendingMomentHiddenAndMembersCannotReview() {
        val owner = AppDriver.newUser("群主老王")
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("小红")
        val group = groupOf(owner, "跑步群", me, other)
        val id = kit.publish(me, group, "等审核")
        // A pending moment is absent from another member's list on the server.
        assertEquals(0, ok(other, "moment/list", "groupId" to group, "page" to 1)["data"].asJsonArray.size())
        // Another plain member's review request gets code 2106, and the moment stays PENDING.
        assertEquals(2106, api(other, "moment/auth", "groupId" to group, "momentId" to id, "status" to 1)["code"].asInt)
        assertEquals(MomentRoutes.PENDING, MomentRoutes.authStatus(id))
    }
}
