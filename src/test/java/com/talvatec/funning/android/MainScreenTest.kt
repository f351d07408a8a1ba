/*
 * Exercises MainActivity after AppDriver has logged in a user created on the server. It covers tab
 * switching and re-creation, the sessions list fed by messages that ImRoutes.sendAs injects, and
 * the more menu's unread actions. It also covers the notice and payment service sessions, log out
 * from SettingActivity, and the version-update dialog. Tests read the screen through visibleTexts
 * and sessionRows, tap popup contents through click, and poll with waitUntil because messages and
 * server answers arrive asynchronously. The published version on FunServer is shared state, so the
 * update test puts it back when it ends.
 */
package com.talvatec.funning.android

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.AppDriver.logIn
import com.talvatec.funning.android.AppDriver.newUser
import com.talvatec.funning.android.AppDriver.nextStarted
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.nim.msg.attachment.NoticeAttachment
import com.talvatec.funning.android.nim.msg.attachment.PaymentMsgAttachment
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.talvatec.funning.android.ui.activity.message.NoticeMessageActivity
import com.talvatec.funning.android.ui.activity.message.PaymentAssistantActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchLocalActivity
import com.talvatec.funning.android.ui.activity.setting.SettingActivity
import com.talvatec.funning.android.ui.dialog.AppUpgradeDialog
import com.talvatec.funning.android.ui.fragment.home.moment.RecommendGroupMomentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.server.FunServer
import standin.server.ImRoutes

/** The main screen: its tabs, the sessions list (C1), the service sessions (C21), log out (A13), the update prompt (S5). */
@RunWith(FunTestRunner::class)
class MainScreenTest {

    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Taps the shown view with this id in the newest window that has one (popups keep their content out of findViewById). */
    private fun click(id: Int) {
        // Reversing the shown roots checks the newest window first, so a popup wins over the
        // activity behind it. firstNotNullOf throws NoSuchElementException when no shown window
        // has the id, which fails the test.
        AppDriver.windowRoots().filter { it.isShown }.reversed().firstNotNullOf { AppDriver.shownView(it, id) }.performClick()
    }

    private fun sessionRows(main: MainActivity): List<List<String>> {
        val rv = main.findViewById<RecyclerView>(R.id.rvList)
        // Without an explicit measure and layout the list has no laid-out children. The fixed 1080
        // by 1920 box lets the rows be laid out and counted.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Each row becomes its visible texts, for example a name, the last message and an unread
        // count of 1, which the tests then search with contains.
        return (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }
    }

    @Test
    fun tabsOpenTheirPages() {
        logIn(newUser("阿木"))
        // The controller is kept so the same activity can be re-created at the end.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Each tab is paired with a view that must be shown after tapping it. The Mine tab must
        // also show the user's name.
        for ((tab, shown) in listOf(R.id.tvTabContact to R.id.viewPager, R.id.tvTabMine to R.id.tvSetting, R.id.tvTabMessage to R.id.rvList)) {
            main.findViewById<View>(tab).performClick()
            AppDriver.idleFor(100)
            assertTrue(main.findViewById<View>(shown).isShown)
            if (tab == R.id.tvTabMine) assertTrue(visibleTexts(main.window.decorView).contains("阿木"))
        }
        main.findViewById<View>(R.id.tvTabDiscover).performClick()
        AppDriver.idleFor(100)
        main.findViewById<View>(R.id.ivSearch).performClick()
        assertEquals(SearchLocalActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // a configuration change re-creates the pages; the two moment feeds keep their kinds
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val again = controller.recreate().get()
        // Both isMyJoin values must be present among the re-created feeds, one of each kind.
        assertEquals(setOf(false, true), all(again.supportFragmentManager).filterIsInstance<RecommendGroupMomentFragment>().map { it.isMyJoin }.toSet())
    }

    @Test
    fun sessionsListShowsPeerMessageAndOpensChat() {
        val me = newUser("小林")
        val peer = newUser("老周")
        logIn(me)
        val main = openMain()
        // The peer sends me a P2P text with no attachment, and it reaches the open screen without
        // any tap.
        ImRoutes.sendAs(peer.userId, me.userId, "P2P", "text", "晚上一起吃饭", null)
        // The row must show the peer's name and an unread count of 1 for the single message.
        waitUntil("session row") { sessionRows(main).any { it.contains("老周") && it.contains("1") } }
        val row = sessionRows(main).first { it.contains("老周") }
        assertTrue(row.contains("晚上一起吃饭"))
        assertEquals("1", main.findViewById<TextView>(R.id.tvUnreadBadge).text.toString())

        // Child 0 is the peer's session, the only row in the list.
        main.findViewById<RecyclerView>(R.id.rvList).getChildAt(0).performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChattingActivity::class.java.name, chat.component!!.className)
        // The chat opens for the peer's id, passed as session_id inside the bundle extra.
        assertEquals(peer.userId, chat.getBundleExtra("bundle")!!.getString("session_id"))
    }

    @Test
    fun moreMenuIgnoresUnreadAndClearsAll() {
        val me = newUser()
        val peer = newUser("小陈")
        logIn(me)
        val main = openMain()
        ImRoutes.sendAs(peer.userId, me.userId, "P2P", "text", "在吗", null)
        waitUntil("unread badge") { main.findViewById<View>(R.id.tvUnreadBadge).isShown }

        main.findViewById<View>(R.id.ivMore).performClick(); AppDriver.idleFor(100)
        click(R.id.tvIgnoreUnread)
        waitUntil("badge cleared") { !main.findViewById<View>(R.id.tvUnreadBadge).isShown }
        // Ignoring unread also reaches the server: its recent-session record for this pair reports
        // unreadCount 0.
        assertEquals(0, ImRoutes.recentOf(me.userId, peer.userId)!!.get("unreadCount").asInt)

        // A second message restores the unread badge, so clearing all starts from an unread state.
        ImRoutes.sendAs(peer.userId, me.userId, "P2P", "text", "还在吗", null)
        waitUntil("unread badge again") { main.findViewById<View>(R.id.tvUnreadBadge).isShown }
        main.findViewById<View>(R.id.ivMore).performClick(); AppDriver.idleFor(100)
        click(R.id.tvOneKeyClear)
        waitUntil("list and badge cleared") { sessionRows(main).isEmpty() && !main.findViewById<View>(R.id.tvUnreadBadge).isShown }
    }

    @Test
    fun serviceSessionsOpenNoticeAndPaymentScreens() {
        val me = newUser()
        // sent while I am away: my phone has both (the login sync) before their screens open
        val notice = NoticeAttachment().apply { noticeType = 2; key = "读书会"; desc = "你已被移出群聊 读书会" }
        ImRoutes.sendAs("1001012", me.userId, "P2P", "custom", "", notice.toJson(false))
        // a key missing from its text colours nothing
        val plain = NoticeAttachment().apply { noticeType = 2; key = "三班"; desc = "群聊已解散" }
        ImRoutes.sendAs("1001012", me.userId, "P2P", "custom", "", plain.toJson(false))
        val pay = PaymentMsgAttachment().apply { title = "充值到账"; desc = "零钱充值"; amount = "50.00"; list = listOf(PaymentMsgAttachment.ListBean("充值方式", "微信")) }
        ImRoutes.sendAs("1001099", me.userId, "P2P", "custom", "充值到账", pay.toJson(false))
        logIn(me)
        val main = openMain()
        // Both notices come from one sender and the payment from another, so three messages give
        // exactly two rows.
        waitUntil("service rows") { sessionRows(main).size == 2 }
        val names = sessionRows(main).map { it.first() }
        assertTrue(names.containsAll(listOf(main.getString(R.string.notice_message), main.getString(R.string.payment_assistant))))
        assertTrue(sessionRows(main).first { it.first() == main.getString(R.string.payment_assistant) }.contains("充值到账"))

        val rows = main.findViewById<RecyclerView>(R.id.rvList)
        // Rows are tapped by position and each started screen is recorded. Their order is not
        // fixed, so they are compared as a set.
        val opened = (0 until 2).map {
            rows.getChildAt(it).performClick()
            shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(setOf(NoticeMessageActivity::class.java.name, PaymentAssistantActivity::class.java.name), opened.toSet())

        // Each service screen is built directly and polled until the synced messages appear. The
        // notice key is matched inside a longer text, while the plain notice's text is matched
        // whole.
        val noticeScreen = Robolectric.buildActivity(NoticeMessageActivity::class.java).setup().get()
        waitUntil("notice shown") { visibleTexts(noticeScreen.window.decorView).let { t -> t.any { it.contains("读书会") } && "群聊已解散" in t } }
        val payScreen = Robolectric.buildActivity(PaymentAssistantActivity::class.java).setup().get()
        waitUntil("payment shown") { visibleTexts(payScreen.window.decorView).containsAll(listOf("充值到账", "50.00", "微信")) }
    }

    @Test
    fun logOutReturnsToLoginAndLoggingInAgainWorks() {
        val me = newUser()
        logIn(me)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvLogout).performClick(); AppDriver.idleFor(100)
        // tvLogout opens a confirmation popup, and btnPost in it confirms.
        click(R.id.btnPost)
        assertEquals(LoginActivity::class.java.name, nextStarted(settings))
        assertTrue(settings.isFinishing)
        // Log out clears the stored user id and token.
        assertEquals("", SpUserManager.getInstance().userId)
        assertEquals("", SpUserManager.getInstance().getToken())
        // The same account can log in again afterwards.
        logIn(me)
        assertEquals(me.userId, SpUserManager.getInstance().userId)
    }

    @Test
    fun newerVersionPromptsForcedOrRecommended() {
        logIn(newUser())
        // Before anything newer is published, no update dialog appears.
        assertNull(openMain().supportFragmentManager.findFragmentByTag("appUpgradeDialog"))
        try {
            // Type 1 is forced, so the dialog shows no not-update button and cannot be cancelled;
            // type 2 offers both.
            for ((type, closable) in listOf(1 to false, 2 to true)) {
                // A version code one above the app's own makes the server report a newer version
                // with these notes.
                FunServer.get().publishVersion("1.1.0", FunServer.APP_VERSION_CODE + 1, "", "修复若干问题", type)
                val main = openMain()
                waitUntil("update dialog") { main.supportFragmentManager.findFragmentByTag("appUpgradeDialog") != null }
                val dialog = main.supportFragmentManager.findFragmentByTag("appUpgradeDialog") as AppUpgradeDialog
                // Idling once more lets the dialog fill in its notes before they are read.
                AppDriver.idleFor(100)
                assertTrue(visibleTexts(dialog.requireView()).contains("修复若干问题"))
                assertEquals(closable, dialog.requireView().findViewById<View>(R.id.btnNotUpdate).isShown)
                assertEquals(closable, dialog.isCancelable)
            }
        } finally {
            // FunServer is shared across tests, so the published version goes back to the app's
            // own code even when an assertion fails.
            FunServer.get().publishVersion("1.0.0", FunServer.APP_VERSION_CODE, "", "", 0)
        }
    }
}
