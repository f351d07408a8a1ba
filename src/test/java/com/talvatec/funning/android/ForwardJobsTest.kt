/*
 * Drives the message-forward job in the app under Robolectric while other accounts' messages are
 * put straight into the test server: file messages are first uploaded over HTTP, then each message
 * is stored by reflectively calling the server's sendAs. ChatSteps opens the chat screen from the
 * intent the app recorded, long-presses a row's bubble, taps a popup menu entry and builds the
 * activity that was started next. The tests then work the forward picker and its confirm popup,
 * and check the server's stored history and recent-session data read back as JsonObject copies.
 */
package com.talvatec.funning.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.forward.ForwardSessionActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.FunServer
import standin.server.ImRoutes
import standin.server.Users
import java.util.Base64

/** What a test of the forward and favourites jobs does through the chat: messages from others, the chat screen, its menus. */
object ChatSteps {

    /** [from] sends [to] a file message of [msgType] ("image", "audio", "video", "file"), uploaded to the IM server first. */
    fun sendFile(from: Users.User, to: Users.User, msgType: String, name: String, bytes: ByteArray, extra: JsonObject.() -> Unit = {}): JsonObject {
        // The upload body carries the sender's IM account and token with the file as Base64 text;
        // the reply's data object supplies url, md5 and size for the attachment.
        val d = JsonObject()
        d.addProperty("imAccount", from.userId)
        d.addProperty("imToken", from.imToken)
        d.addProperty("name", name)
        d.addProperty("data", Base64.getEncoder().encodeToString(bytes))
        val req = Request.Builder().url(FunServer.get().baseUrl() + "/api/im/upload")
            .post(d.toString().toRequestBody("application/json".toMediaType())).build()
        // Blocking call; use closes the response after its body is parsed. A reply with no body
        // throws here, and one without a data object leaves up null, so the next lines throw.
        val r = OkHttpClient().newCall(req).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        val up = r.getAsJsonObject("data")
        val a = JsonObject()
        a.add("url", up["url"]); a.add("md5", up["md5"]); a.add("size", up["size"])
        a.addProperty("displayName", name); a.addProperty("fileName", name)
        // The extension is the text after the last dot, so "menu.pdf" gives "pdf"; a name with no
        // dot yields the whole name.
        a.addProperty("extension", name.substringAfterLast('.'))
        // The caller's block runs last, so it can add fields such as width and height or replace
        // any set above.
        a.extra()
        // File messages go with empty content and the attachment as JSON text.
        return sendAs(from.userId, to.userId, msgType, "", a.toString())
    }

    /**
     * Text messages carry no attachment, so attach is null.
     */
    fun sendText(from: Users.User, to: Users.User, text: String): JsonObject = sendAs(from.userId, to.userId, "text", text, null)

    // The server's Gson objects come from another class loader: they are read back through their JSON text.
    fun json(o: Any?): JsonObject = JsonParser.parseString(o.toString()).asJsonObject

    fun sendAs(from: String, to: String, msgType: String, content: String, attach: String?): JsonObject {
        // Looked up by its six String parameters and invoked with a null receiver, so the server
        // method must be static; the session type is fixed to "P2P".
        val m = ImRoutes::class.java.getMethod("sendAs", *Array(6) { String::class.java })
        return json(m.invoke(null, from, to, "P2P", msgType, content, attach))
    }

    /** [account]'s stored messages with [peer], oldest first. */
    fun history(account: Users.User, peer: Users.User): List<JsonObject> =
        (ImRoutes.historyOf(account.userId, peer.userId) as List<*>).map { json(it) }

    /**
     * Null when the server has no recent entry for the pair; the first test reads its unreadCount.
     */
    fun recent(account: Users.User, peer: Users.User): JsonObject? =
        ImRoutes::class.java.getMethod("recentOf", String::class.java, String::class.java).invoke(null, account.userId, peer.userId)?.let { json(it) }

    /** Opens the chat with [peer] from [from] as the session list does, and waits for [count] messages. */
    fun openChat(from: Activity, peer: Users.User, count: Int): ChattingActivity {
        // The start is only recorded by Robolectric; next() builds the chat from that intent.
        ChattingActivity.startChat(from, peer.userId, SessionTypeEnum.P2P)
        val chat = next(from, ChattingActivity::class.java)
        // The wait holds until exactly count rows exist, so an extra or missing message keeps it
        // from passing.
        waitUntil("$count messages in the chat") { list(chat).adapter?.itemCount == count }
        return chat
    }

    fun list(chat: ChattingActivity): RecyclerView = chat.findViewById(R.id.rvMsgList)

    /** Long-presses the bubble of message [position] and taps the menu action [action] ("转发", "收藏"...). */
    fun longPressAction(chat: ChattingActivity, position: Int, action: String) {
        val rv = list(chat)
        // A row far down has no view holder until scrolled to and laid out, which the wait below
        // checks.
        rv.scrollToPosition(position)
        waitUntil("row $position laid out") { rv.findViewHolderForAdapterPosition(position) != null }
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        // The long press goes to the bubble inside the row, not the row itself.
        row.findViewById<View>(R.id.llChatItemBubble).performLongClick()
        // Idles so the menu popup is up before latestPopup reads it.
        AppDriver.idleFor(300)
        clickText(latestPopup(), action)
    }

    /**
     * Throws if no popup window has been shown yet.
     */
    fun latestPopup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

    /** Clicks the first shown view under [root] whose text is [text] (or its clickable parent). */
    fun clickText(root: View, text: String) {
        // The error lists the visible texts, showing what was on screen instead.
        val v = findText(root, text) ?: error("no \"$text\" in ${AppDriver.visibleTexts(root)}")
        var c: View = v
        // Climbs to the nearest clickable ancestor, so a label inside a clickable row clicks the
        // row; with none, the topmost view reached is clicked.
        while (!c.isClickable && c.parent is View) c = c.parent as View
        c.performClick()
        AppDriver.idleFor(100)
    }

    fun findText(root: View, text: String): View? {
        // Subtrees that are not shown are skipped, so text in a hidden view never matches.
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        // Depth-first: the first match in child order wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Builds the activity [from] started last (of class [cls]) and returns it set up. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Robolectric's nextStartedActivity removes the intent it returns, so each started
        // activity can be followed only once.
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing started from $from")
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        // setup() takes the activity through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}

/** C15: forward a message to a recent session. */
@RunWith(FunTestRunner::class)
class ForwardJobsTest {

    /**
     * Image bytes uploaded as hotpot.png for the image message.
     */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    @Test
    fun forwardTextImageAndFileToRecentSession() {
        val me = AppDriver.newUser("小林")
        val bob = AppDriver.newUser("老王")
        val amy = AppDriver.newUser("小美")
        ChatSteps.sendText(amy, me, "在吗")   // my recent session with 小美
        ChatSteps.sendText(bob, me, "晚上吃火锅")
        ChatSteps.sendFile(bob, me, "image", "hotpot.png", png) { addProperty("width", 1); addProperty("height", 1) }
        ChatSteps.sendFile(bob, me, "file", "menu.pdf", "%PDF-1.4 menu".toByteArray())
        // 老王's three messages, text, image and file, fill positions 0 to 2 in the order sent.
        val chat = ChatSteps.openChat(AppDriver.logIn(me), bob, 3)

        // Each pass forwards one message, so 小美 receives them in the same order.
        for (position in 0..2) {
            ChatSteps.longPressAction(chat, position, "转发")
            val picker = ChatSteps.next(chat, ForwardSessionActivity::class.java)
            val rows = picker.findViewById<RecyclerView>(R.id.rvList)
            waitUntil("the recent sessions with names") {
                AppDriver.visibleTexts(rows).containsAll(listOf("小美", "老王"))
            }
            ChatSteps.clickText(rows, "小美")
            val popup = ChatSteps.latestPopup()
            // The confirm popup shows the send_to label together with the chosen name.
            assertTrue(AppDriver.visibleTexts(popup).containsAll(listOf(picker.getString(R.string.send_to), "小美")))
            popup.findViewById<View>(R.id.btnSend).performClick()
            // Sending closes the picker.
            assertTrue(picker.isFinishing)
        }

        // Four is 小美's own "在吗" plus three forwards; history is oldest first, so drop(1) below
        // removes her message.
        waitUntil("three messages reach 小美") { ChatSteps.history(amy, me).size == 4 }
        val got = ChatSteps.history(amy, me).drop(1)
        assertEquals(listOf("text", "image", "file"), got.map { it["msgType"].asString })
        assertEquals("晚上吃火锅", got[0]["content"].asString)
        // Forwarded copies come from me, not from 老王.
        assertTrue(got.all { it["fromAccount"].asString == me.userId })
        assertTrue(got[2]["attach"].asString.contains("menu.pdf"))
        val mine = ChatSteps.history(me, amy).drop(1)
        assertEquals(listOf("text", "image", "file"), mine.map { it["msgType"].asString })
        // 小美 never opens the chat, so the three forwards stay unread on her side.
        assertEquals(3, ChatSteps.recent(amy, me)!!["unreadCount"].asInt)
    }

    @Test
    fun pickerHidesNoticeAccountsAndCancelSendsNothing() {
        val me = AppDriver.newUser("小林")
        val bob = AppDriver.newUser("老王")
        ChatSteps.sendAs("1001012", me.userId, "text", "系统通知", null)   // the notice account's session
        ChatSteps.sendText(bob, me, "收到请回复")
        val chat = ChatSteps.openChat(AppDriver.logIn(me), bob, 1)
        ChatSteps.longPressAction(chat, 0, "转发")
        val picker = ChatSteps.next(chat, ForwardSessionActivity::class.java)
        val rows = picker.findViewById<RecyclerView>(R.id.rvList)
        // Counts only once rows have loaded, else an empty list would fail the count.
        waitUntil("the sessions listed") { rows.adapter!!.itemCount > 0 }
        assertEquals(1, rows.adapter!!.itemCount)   // only 老王's
        // tapped by mistake: cancel in the confirm popup
        waitUntil("the row's name") { AppDriver.visibleTexts(rows).contains("老王") }
        ChatSteps.clickText(rows, "老王")
        ChatSteps.latestPopup().findViewById<View>(R.id.btnCancel).performClick()
        AppDriver.idleFor(500)
        // Cancel keeps the picker open, and 老王's history with me still holds only his one message.
        assertFalse(picker.isFinishing)
        assertEquals(1, ChatSteps.history(bob, me).size)
    }
}
