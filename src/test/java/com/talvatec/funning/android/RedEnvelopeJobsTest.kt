/*
 * Tests red envelopes end to end: sending from the chat or the send screen, paying with the PIN
 * sheet, and receiving, opening and viewing details, with balances and IM traffic checked on the
 * server. Wallet helpers such as `richUser`, `api`, `pay`-sheet typing, `popup`, `texts` and
 * `waitUntil` come from WalletJobsTest's companion. This companion adds chat navigation, team
 * creation, raw IM calls, and readers of message history and notifications. `logIn` must run
 * before `openChat`, because chats are started from the home activity it stores. Other users act
 * by calling the server directly, while the logged-in user acts through the UI.
 */
package com.talvatec.funning.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.WalletJobsTest.Companion.api
import com.talvatec.funning.android.WalletJobsTest.Companion.click
import com.talvatec.funning.android.WalletJobsTest.Companion.layOut
import com.talvatec.funning.android.WalletJobsTest.Companion.open
import com.talvatec.funning.android.WalletJobsTest.Companion.popup
import com.talvatec.funning.android.WalletJobsTest.Companion.richUser
import com.talvatec.funning.android.WalletJobsTest.Companion.sendEnvelope
import com.talvatec.funning.android.WalletJobsTest.Companion.startedNames
import com.talvatec.funning.android.WalletJobsTest.Companion.texts
import com.talvatec.funning.android.WalletJobsTest.Companion.type
import com.talvatec.funning.android.WalletJobsTest.Companion.typePin
import com.talvatec.funning.android.WalletJobsTest.Companion.waitUntil
import com.talvatec.funning.android.beans.group.member.SelectorMemberInfo
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeSendBean
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberListActivity
import com.talvatec.funning.android.ui.activity.redenvelope.RedEnvelopeDetailsActivity
import com.talvatec.funning.android.ui.activity.redenvelope.SendRedEnvelopeActivity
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
import standin.server.WalletRoutes
import java.util.UUID

/** Red envelopes in chat (C12) and their details (R1). */
@RunWith(FunTestRunner::class)
class RedEnvelopeJobsTest {

    @Test
    fun oneToOneEnvelopeIsSentFromTheChat() {
        val me = richUser("小林")
        val friend = AppDriver.newUser("老周")
        logIn(me)
        val chat = openChat(friend.userId, SessionTypeEnum.P2P)
        // `extItem` opens the chat's + panel and returns the clickable entry that carries the
        // red-envelope title.
        extItem(chat, chat.getString(R.string.chat_ext_red_envelope)).performClick()
        val send = open(SendRedEnvelopeActivity::class.java)
        // The one-to-one screen offers no "everyone in the group" option.
        assertFalse(texts(send.window.decorView).contains("群内所有人"))
        send.type(R.id.etAmount, "8.88")
        send.type(R.id.etRedEnvelopeHello, "生日快乐")
        pay(send, "135790")
        waitUntil("sent") { send.isFinishing }
        // An amount of 8.88 is 888 cents, deducted from the rich user's 10000.
        assertEquals(10000L - 888, me.balanceCents)
        // back in the chat, the app sends the red envelope message
        shadowOf(chat).receiveResult(send.intent, Activity.RESULT_OK, shadowOf(send).resultIntent)
        val id = WalletRoutes.lastEnvelopeOf(me.userId)
        waitUntil("message delivered") { envelopeMessages(friend.userId, me.userId).isNotEmpty() }
        // Exactly one envelope message is expected, and it must carry the server's envelope id and
        // the greeting.
        val attach = envelopeMessages(friend.userId, me.userId).single()
        assertEquals(id, attach.getAsJsonObject("cus_data").get("redEnvelope_id").asString)
        assertEquals("生日快乐", attach.getAsJsonObject("cus_data").get("hello_message").asString)
        // `layOut` is needed so the RecyclerView binds its rows before their texts are read.
        waitUntil("shown in the chat") { layOut(chat.rv()); texts(chat.rv()).contains("生日快乐") }
    }

    @Test
    fun wrongPayPasswordOffersToTryAgain() {
        val me = richUser("小林")
        val friend = AppDriver.newUser("老周")
        logIn(me)
        val send = startSend(friend.userId, SendRedEnvelopeActivity.SINGLE_CHAT)
        send.type(R.id.etAmount, "5")
        pay(send, "111111")
        waitUntil("prompt", { texts(popup()) }) { texts(popup()).contains(send.getString(R.string.payment_pwd_error)) }
        assertFalse(send.isFinishing)
        // The wrong PIN leaves the balance at the starting 10000 cents.
        assertEquals(10000L, me.balanceCents)
        // "re-enter" opens the pay sheet again
        popup().findViewById<View>(R.id.btnPost).performClick()
        AppDriver.idleFor(100)
        assertEquals(View.VISIBLE, popup().findViewById<View>(R.id.etPasswordInput).visibility)
    }

    @Test
    fun groupEnvelopeNormalIsSharedEquallyAndLuckyAtRandom() {
        val me = richUser("小林")
        val a = AppDriver.newUser("阿甲")
        val b = AppDriver.newUser("阿乙")
        val team = newTeam(me, a, b)
        logIn(me)
        // normal: the user switches away from the lucky kind
        var send = startSend(team, SendRedEnvelopeActivity.GROUP_CHAT)
        // Tapping `tvUpdateType` switches from the default lucky kind to normal, which the server
        // records as type 1.
        send.click(R.id.tvUpdateType)
        send.type(R.id.etAmount, "6")
        send.type(R.id.etNumber, "2")
        pay(send, "135790")
        waitUntil("sent") { send.isFinishing }
        val normal = sentBean(send)
        assertEquals(1, normal.envelopeType)
        api(a, "redEnvelope/open", mapOf("dataId" to normal.id))
        api(b, "redEnvelope/open", mapOf("dataId" to normal.id))
        // A normal envelope of 6 split between 2 gives each receiver 300 cents.
        assertEquals(300L, a.balanceCents)
        assertEquals(300L, b.balanceCents)

        send = startSend(team, SendRedEnvelopeActivity.GROUP_CHAT)
        send.type(R.id.etAmount, "10")
        send.type(R.id.etNumber, "2")
        pay(send, "135790")
        waitUntil("sent") { send.isFinishing }
        val lucky = sentBean(send)
        assertEquals(2, lucky.envelopeType)
        api(a, "redEnvelope/open", mapOf("dataId" to lucky.id))
        api(b, "redEnvelope/open", mapOf("dataId" to lucky.id))
        // Lucky shares are random, so only the totals are checked: 600 from the first envelope
        // plus 1000 from this one.
        assertEquals(600L + 1000, a.balanceCents + b.balanceCents)
        // The sender paid 600 and 1000 cents out of 10000.
        assertEquals(10000L - 600 - 1000, me.balanceCents)
    }

    @Test
    fun exclusiveEnvelopeOnlyForTheChosenMembers() {
        val me = richUser("小林")
        val a = AppDriver.newUser("阿甲")
        val b = AppDriver.newUser("阿乙")
        val team = newTeam(me, a, b)
        logIn(me)
        val send = startSend(team, SendRedEnvelopeActivity.GROUP_CHAT_EXCLUSIVE)
        send.type(R.id.etAmount, "4")
        send.click(R.id.llReceivedUser)
        // The picker's start is checked, but the picker itself is not run.
        val picker = startedNames()
        assertEquals(GroupMemberListActivity::class.java.name, picker.last())
        // the member list answers with the chosen member
        shadowOf(send).receiveResult(Intent(send, GroupMemberListActivity::class.java), Activity.RESULT_OK,
            Intent().putExtra("content", arrayListOf(SelectorMemberInfo(a.userId, ""))).putExtra("ids", a.userId))
        pay(send, "135790")
        waitUntil("sent") { send.isFinishing }
        val bean = sentBean(send)
        assertEquals(a.userId, bean.selectUserIds)
        // A refused open makes `api` throw, so `runCatching` captures it and the error message
        // must mention 2203.
        val refused = runCatching { api(b, "redEnvelope/open", mapOf("dataId" to bean.id)) }
        assertTrue(refused.exceptionOrNull()?.message.orEmpty().contains("2203"))
        api(a, "redEnvelope/open", mapOf("dataId" to bean.id))
        // Member a, the one chosen, receives the full 4.00, which is 400 cents.
        assertEquals(400L, a.balanceCents)
    }

    @Test
    fun receiverOpensTheEnvelopeAndBothSidesAreTold() {
        val sender = richUser("老周")
        val me = AppDriver.newUser("小林")
        // Created on the server as a one-to-one envelope of 2.50 to me, before me logs in.
        val id = sendEnvelope(sender, mapOf("amount" to "2.50", "count" to 1, "envelopeType" to 1, "toId" to me.userId, "pushType" to 0, "content" to "拿去买糖"))
        // The message is sent as the sender's app would send it, so the chat shows the bubble.
        sendAsApp(sender, me.userId, "P2P", id)
        logIn(me)
        val chat = openChat(sender.userId, SessionTypeEnum.P2P)
        tapEnvelope(chat, "拿去买糖")
        popup().findViewById<View>(R.id.ivOpen).performClick()
        // The details screen opening is the sign that the open succeeded.
        waitUntil("opened") { startedNames().contains(RedEnvelopeDetailsActivity::class.java.name) }
        assertEquals(250L, me.balanceCents)
        // the notice line is kept in this chat's history
        val notice = chat.getString(R.string.you_received_who_red_envelope_x, "老周")
        // Reopening the chat reloads its history, so the notice must have been stored and not
        // merely shown.
        val again = openChat(sender.userId, SessionTypeEnum.P2P)
        waitUntil("notice here", { texts(again.rv()) }) { layOut(again.rv()); texts(again.rv()).contains(notice) }
        // the sender's app is told by a command (10002) in the form its NimMsgManager reads
        val cmd = pollNotices(sender).map { Gson().fromJson(it, JsonObject::class.java) }.single { it.get("msgType").asInt == 10002 }
        assertEquals(id, cmd.getAsJsonObject("msgData").get("redEnvelopeId").asString)
        assertEquals(8, cmd.getAsJsonObject("msgData").get("status").asInt)
    }

    @Test
    fun senderSeesWhoOpenedAndTheDetails() {
        val me = richUser("小林")
        val friend = AppDriver.newUser("老周")
        val id = sendEnvelope(me, mapOf("amount" to "3.00", "count" to 1, "envelopeType" to 1, "toId" to friend.userId, "pushType" to 0, "content" to "辛苦了"))
        // The message uuid is kept so the command below can refer to this message.
        val uuid = sendAsApp(me, friend.userId, "P2P", id)
        logIn(me)
        val chat = openChat(friend.userId, SessionTypeEnum.P2P)
        waitUntil("envelope shown") { layOut(chat.rv()); texts(chat.rv()).contains("辛苦了") }
        // the friend opens it in their app, which tells the sender by command 10002
        api(friend, "redEnvelope/open", mapOf("dataId" to id))
        // This is the payload the friend's app would send after opening; `messageUid` ties it to
        // the chat message, and status is 8.
        val data = JsonObject().apply {
            addProperty("receiverId", friend.userId); addProperty("receiverName", "老周"); addProperty("messageUid", uuid)
            addProperty("status", 8); addProperty("sessionId", friend.userId); addProperty("redEnvelopeSendType", 0)
            addProperty("redEnvelopeId", id)
        }
        ImRoutes.notify(friend.userId, me.userId, JsonObject().apply { addProperty("msgType", 10002); add("msgData", data) }.toString())
        // The command makes the sender's bubble switch to the received label.
        waitUntil("marked as opened", { texts(chat.rv()) }) { layOut(chat.rv()); texts(chat.rv()).contains(chat.getString(R.string.red_envelope_received)) }
        val notice = chat.getString(R.string.who_received_you_red_envelope_x, "老周")
        val again = openChat(friend.userId, SessionTypeEnum.P2P)
        waitUntil("notice", { texts(again.rv()) }) { layOut(again.rv()); texts(again.rv()).contains(notice) }

        // R1: the sender taps the envelope and sees who got how much
        tapEnvelope(again, "辛苦了")
        val details = open(RedEnvelopeDetailsActivity::class.java)
        val list = details.findViewById<RecyclerView>(R.id.rvList)
        // the details and the receivers come in two replies, in either order
        val header = details.getString(R.string.red_envelope_count_amount_x, 1, "3.00")
        // The header and the receivers' list arrive in separate replies in either order, so the
        // test waits until both are shown.
        waitUntil("receivers and header", { texts(details.window.decorView) }) {
            layOut(list); texts(list).containsAll(listOf("老周", "3.00")) && texts(details.window.decorView).contains(header)
        }
    }

    @Test
    fun emptiedAndExpiredEnvelopesSaySo() {
        val sender = richUser("老周")
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("阿甲")
        val team = newTeam(sender, me, other)
        // A lucky envelope with a single share is sent to the team.
        val taken = sendEnvelope(sender, mapOf("amount" to "1.00", "count" to 1, "envelopeType" to 2, "toId" to team, "pushType" to 1, "content" to "手慢无"))
        sendAsApp(sender, team, "Team", taken)
        // The other member opens it, which leaves it empty for me.
        api(other, "redEnvelope/open", mapOf("dataId" to taken))
        val old = sendEnvelope(sender, mapOf("amount" to "1.00", "count" to 1, "envelopeType" to 1, "toId" to me.userId, "pushType" to 0, "content" to "过期了"))
        sendAsApp(sender, me.userId, "P2P", old)
        // The server marks the second envelope as expired before me ever sees it.
        WalletRoutes.expireEnvelope(old)
        logIn(me)

        val teamChat = openChat(team, SessionTypeEnum.Team)
        tapEnvelope(teamChat, "手慢无")
        popup().findViewById<View>(R.id.ivOpen).performClick()
        val finished = teamChat.getString(R.string.red_envelope_finished_hint)
        waitUntil("all taken", { texts(popup()) }) { texts(popup()).contains(finished) }

        val chat = openChat(sender.userId, SessionTypeEnum.P2P)
        tapEnvelope(chat, "过期了")
        popup().findViewById<View>(R.id.ivOpen).performClick()
        val expired = chat.getString(R.string.red_envelope_expire_hint)
        waitUntil("expired", { texts(popup()) }) { texts(popup()).contains(expired) }
        // Me received nothing from either envelope.
        assertEquals(0L, me.balanceCents)
    }

    companion object {
        /**
         * One HTTP client is shared by every direct IM call.
         */
        private val http = OkHttpClient()

        /**
         * Set by `logIn` and read by `openChat`; calling `openChat` first fails because `home` is
         * still unset.
         */
        private lateinit var home: Activity

        /** Logs in through the login screen; chats are then opened from there, as from the session list. */
        fun logIn(user: Users.User) {
            home = AppDriver.logIn(user)
        }

        fun openChat(sessionId: String, type: SessionTypeEnum): ChattingActivity {
            ChattingActivity.startChat(home, sessionId, type)
            // `open` returns the started chat, and the longer idle gives it time to load history.
            return open(ChattingActivity::class.java).also { AppDriver.idleFor(500) }
        }

        fun ChattingActivity.rv(): RecyclerView = findViewById(R.id.rvMsgList)

        /** The chat's "+" panel entry with this title. */
        fun extItem(chat: ChattingActivity, title: String): View {
            chat.findViewById<View>(R.id.ivMoreExt).performClick()
            AppDriver.idleFor(100)
            val panel = chat.findViewById<View>(R.id.panelExtMore)
            // The panel is laid out first so its children exist and carry their texts.
            layOut(panel)
            var found: View? = null
            // Searches depth-first and keeps only the first TextView whose text equals the title.
            fun walk(v: View) {
                if (found == null && v is android.widget.TextView && v.text.toString() == title) found = v
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(panel)
            var item = found ?: error("no $title in ${texts(panel)}")
            // Climbs from the label to the nearest ancestor that has a click listener, because the
            // label itself may not be clickable. It stops at the root, where the parent is no
            // longer a View.
            while (!item.hasOnClickListeners() && item.parent is View) item = item.parent as View
            return item
        }

        /** Opens SendRedEnvelopeActivity as the chat does (its bundle: session_id and type). */
        fun startSend(sessionId: String, type: Int): SendRedEnvelopeActivity {
            // Uses the same keys the send screen reads: "session_id" and "type", wrapped under the
            // "bundle" extra.
            val bundle = Bundle().apply { putString("session_id", sessionId); putInt("type", type) }
            val intent = Intent(RuntimeEnvironment.getApplication(), SendRedEnvelopeActivity::class.java).putExtra("bundle", bundle)
            val send = Robolectric.buildActivity(SendRedEnvelopeActivity::class.java, intent).setup().get()
            // Confirm stays disabled until an amount is entered.
            assertFalse("confirm starts disabled", send.findViewById<View>(R.id.btnConfirm).isEnabled)
            return send
        }

        /** Taps "confirm" and pays from the balance with [pin] on the pay sheet. */
        fun pay(send: Activity, pin: String) {
            assertTrue("confirm enabled", send.findViewById<View>(R.id.btnConfirm).isEnabled)
            send.click(R.id.btnConfirm)
            val sheet = popup()
            // The password field becomes visible only after the balance has loaded, so PIN typing
            // has to wait for it.
            waitUntil("balance loaded", { texts(sheet) }) { sheet.findViewById<View>(R.id.etPasswordInput).visibility == View.VISIBLE }
            typePin(sheet, pin)
        }

        /**
         * Only valid after the send screen has finished with a result carrying the sent envelope.
         */
        fun sentBean(send: Activity) = shadowOf(send).resultIntent.getSerializableExtra("red_envelope_info") as RedEnvelopeSendBean

        /** A group (IM team) of these users, the first the owner; returns its id. */
        fun newTeam(owner: Users.User, vararg members: Users.User): String {
            // Team ids are "t" followed by eight characters of a random UUID, so each test gets a
            // new team.
            val id = "t" + UUID.randomUUID().toString().take(8)
            ImRoutes.createTeam(id, "同学群", "", owner.userId, members.map { it.userId })
            return id
        }

        /** The red-envelope attachments (cus_type 6/7) in [account]'s history with [peer]. */
        fun envelopeMessages(account: String, peer: String): List<JsonObject> = (ImRoutes.historyOf(account, peer) as List<Any>) // the server's own Gson
            .map { Gson().fromJson(it.toString(), JsonObject::class.java) }.filter { it.has("attach") }.map { Gson().fromJson(it.get("attach").asString, JsonObject::class.java) }
            .filter { it.get("cus_type").asInt == 6 || it.get("cus_type").asInt == 7 }

        private fun im(user: Users.User, path: String, params: JsonObject): JsonObject {
            // These credentials are added to the caller's params object, so that object is changed
            // by the call.
            params.addProperty("imAccount", user.userId)
            params.addProperty("imToken", FunServer.get().users.imTokenOf(user.userId))
            val body = JsonObject().apply { add("data", params) }.toString()
            val req = Request.Builder().url(FunServer.get().baseUrl() + "/api/" + path).post(body.toRequestBody("application/json".toMediaType())).build()
            // `use` closes the response, and the !! fails the test on a reply without a body.
            return Gson().fromJson(http.newCall(req).execute().use { it.body!!.string() }, JsonObject::class.java)
        }

        /** [sender]'s app sends the red envelope message (as ChattingPresenter does: remote extension msg_uid); returns its uuid. */
        fun sendAsApp(sender: Users.User, sessionId: String, sessionType: String, envelopeId: String): String {
            // The 32-character uuid serves both as the message's uuid and as its `msg_uid`
            // extension.
            val uuid = UUID.randomUUID().toString().replace("-", "")
            val msg = JsonObject().apply {
                addProperty("uuid", uuid); addProperty("sessionId", sessionId); addProperty("sessionType", sessionType)
                addProperty("msgType", "custom"); addProperty("content", ""); addProperty("attach", WalletRoutes.attachJson(envelopeId))
                add("remoteExt", JsonObject().apply { addProperty("msg_uid", uuid) })
            }
            im(sender, "im/send", JsonObject().apply { add("msg", msg) })
            return uuid
        }

        /** The custom notifications (commands) waiting for [user]'s IM account. */
        fun pollNotices(user: Users.User): List<String> {
            // A reply without "data" gives an empty list instead of an error.
            val events = im(user, "im/poll", JsonObject()).getAsJsonArray("data") ?: JsonArray()
            // Only "notify" events are kept, and only their content strings are returned.
            return events.map { it.asJsonObject }.filter { it.get("kind").asString == "notify" }
                .map { it.getAsJsonObject("notify").get("content").asString }
        }

        /** Taps the bubble of the red envelope saying [hello] in the chat. */
        fun tapEnvelope(chat: ChattingActivity, hello: String) {
            val rv = chat.rv()
            // Waits until some bound row shows the greeting. Only rows attached at that moment are
            // searched.
            waitUntil("envelope shown", { texts(rv) }) { layOut(rv); texts(rv).contains(hello) }
            for (i in 0 until rv.childCount) {
                val row = rv.getChildAt(i)
                if (texts(row).contains(hello)) {
                    // The bubble inside the row is tapped, not the row itself.
                    row.findViewById<View>(R.id.llChatItemBubble).performClick()
                    AppDriver.idleFor(100)
                    return
                }
            }
        }
    }
}
