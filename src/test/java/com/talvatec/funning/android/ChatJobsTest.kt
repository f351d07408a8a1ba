package com.talvatec.funning.android

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.Im
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.windowRoots
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.beans.location.LocationInfoBean
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.nim.msg.attachment.BusinessCardAttachment
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.chat.SingleChatDetailsActivity
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.comm.file.FilePreviewActivity
import com.talvatec.funning.android.ui.activity.comm.file.FileSelectorActivity
import com.talvatec.funning.android.ui.activity.comm.location.SendLocationActivity
import com.talvatec.funning.android.ui.activity.comm.picture.SecondImageActivity
import com.talvatec.funning.android.ui.activity.comm.video.VideoPlayerActivity
import com.talvatec.funning.android.ui.activity.forward.ForwardSessionActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSelectorActivity
import com.talvatec.funning.android.ui.activity.group.moment.MomentDetailsActivity
import com.talvatec.funning.android.ui.activity.transfer.TransferActivity
import com.talvatec.funning.android.ui.activity.transfer.TransferDetailsActivity
import com.talvatec.funning.android.ui.fragment.adapter.SessionAdapter
import com.talvatec.funning.android.ui.widget.RecordingAudioButton
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.HiFileUtils
import com.talvatec.funning.android.utils.audio.AudioPlayManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import standin.server.FunServer
import standin.server.ImRoutes
import standin.server.MiscRoutes
import standin.server.Users
import java.io.File
import java.util.Base64

/** Chat jobs C2-C11, C13, C14, C17-C20: a second account acts through the IM stand-in. */
@RunWith(FunTestRunner::class)
class ChatJobsTest {

    private lateinit var me: Users.User
    private lateinit var peer: Users.User
    private lateinit var mainScreen: MainActivity

    /** The main screen after logging [user] in. */
    private fun main(user: Users.User = AppDriver.newUser("小林")): MainActivity {
        me = user
        AppDriver.logIn(user)
        mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return mainScreen
    }

    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    private fun <T : Activity> start(intent: Intent, cls: Class<T>): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /** Leaves [a] with the back key: it finishes and is destroyed. */
    private fun leave(a: Activity) {
        a.onBackPressed()
        assertTrue(a.isFinishing)
        controllers.remove(a)!!.pause().stop().destroy()
    }

    /** The next activity [from] started, built and shown. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T = start(shadowOf(from).nextStartedActivity, cls)

    private fun rows(rv: RecyclerView): Int = rv.adapter?.itemCount ?: 0

    /** Opens the session at [index] of the session list, as a user taps its row. */
    private fun openFromSessions(main: MainActivity, index: Int = 0): ChattingActivity {
        val rv = main.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("session row") { rows(rv) > index && rv.findViewHolderForAdapterPosition(index) != null }
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        return next(main, ChattingActivity::class.java)
    }

    /** Logs in and opens the one-to-one chat with a new account, the way the app opens it. */
    private fun p2pChat(friends: Boolean = false): ChattingActivity {
        val user = AppDriver.newUser("小林")
        peer = AppDriver.newUser("阿明")
        if (friends) AppDriver.makeFriends(peer, user)
        main(user)
        if (friends) {
            // the app pulls the friend list when its contacts tab finds none stored; friends stored
            // by earlier tests in this sandbox can hide that, so the same sync is asked for here
            DbFriendManager.getInstance().syncFriendFromServer()
            waitUntil("friends synced", 30_000) { DbFriendManager.getInstance().queryFriendInfoBlock(peer.userId) != null }
        }
        ChattingActivity.startChat(mainScreen, peer.userId, SessionTypeEnum.P2P)
        return next(mainScreen, ChattingActivity::class.java)
    }

    private fun texts(a: Activity) = visibleTexts(a.window.decorView)

    // The server's JSON objects belong to the server's class loader: they are read here as text.
    private fun serverCall(cls: Class<*>, name: String, vararg args: Any?): Any? =
        cls.methods.first { it.name == name && it.parameterCount == args.size }.invoke(null, *args)

    private fun json(o: Any?): JsonObject? = o?.let { com.google.gson.JsonParser.parseString(it.toString()).asJsonObject }

    private fun jsonList(o: Any?): List<JsonObject> = (o as List<*>).map { json(it)!! }

    private fun sendAs(from: String, session: String, type: String, msgType: String, content: String, attach: String?): JsonObject =
        json(serverCall(ImRoutes::class.java, "sendAs", from, session, type, msgType, content, attach))!!

    private fun historyOf(account: String, session: String) = jsonList(serverCall(ImRoutes::class.java, "historyOf", account, session))

    private fun recentOf(account: String, session: String) = json(serverCall(ImRoutes::class.java, "recentOf", account, session))

    private fun collections() = jsonList(serverCall(MiscRoutes::class.java, "collections"))

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tvPageTitle).text.toString()

    /** The text of the latest tip toast (TipsToast). */
    private fun tip() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMsg)?.text?.toString()

    private fun list(chat: ChattingActivity) = chat.findViewById<RecyclerView>(R.id.rvMsgList)

    /** The row view of message [index] (laid out first). */
    private fun row(chat: ChattingActivity, index: Int): View {
        val rv = list(chat)
        waitUntil("row $index") { rows(rv) > index && rv.findViewHolderForAdapterPosition(index) != null }
        return rv.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun lastRow(chat: ChattingActivity) = row(chat, rows(list(chat)) - 1)

    private fun bubble(chat: ChattingActivity, index: Int) = row(chat, index).findViewById<View>(R.id.llChatItemBubble)

    /** Taps "+" and then the extension item named [name]. */
    private fun ext(chat: ChattingActivity, name: String) {
        chat.findViewById<View>(R.id.ivMoreExt).performClick()
        AppDriver.idleFor(100)
        tapText(chat.findViewById(R.id.pageMenuLayout), name)
    }

    /** Taps the view showing [text] under [root] (the clickable view holding it). */
    private fun tapText(root: View, text: String) {
        var v: View? = findText(root, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The peer's copy of the messages of its session with me, oldest first. */
    private fun peerHistory(): List<JsonObject> = historyOf(peer.userId, me.userId)

    private fun myHistory(session: String = peer.userId): List<JsonObject> = historyOf(me.userId, session)

    private fun waitPeerGets(what: String, n: Int = 1): JsonObject {
        waitUntil(what) { peerHistory().size >= n && peerHistory().last().get("status").asString == "success" }
        return peerHistory().last()
    }

    private fun attach(m: JsonObject): JsonObject = com.google.gson.JsonParser.parseString(m.get("attach").asString).asJsonObject

    /** A file the app can send, in its cache folder. */
    private fun file(name: String, bytes: ByteArray): File {
        val f = File(me.let { mainScreen.cacheDir }, name)
        f.writeBytes(bytes)
        return f
    }

    /** A real PNG of [w] x [h] pixels (with a QR code of [qr] if given). */
    private fun png(w: Int = 64, h: Int = 48, qr: String? = null): ByteArray {
        val img = if (qr != null) {
            val utf8 = mapOf(com.google.zxing.EncodeHintType.CHARACTER_SET to "UTF-8")
            val m = com.google.zxing.qrcode.QRCodeWriter().encode(qr, com.google.zxing.BarcodeFormat.QR_CODE, w, h, utf8)
            java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB).also { b ->
                for (x in 0 until w) for (y in 0 until h) b.setRGB(x, y, if (m.get(x, y)) 0 else 0xFFFFFF)
            }
        } else java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(img, "png", out)
        return out.toByteArray()
    }

    /** What a user picks in PictureSelector: its result callback gets the media. */
    private fun pick(vararg media: LocalMedia) {
        PictureSelectionConfig.listener!!.onResult(media.toMutableList())
        AppDriver.idleFor(50)
    }

    /** Posts to an IM route as [from]'s IM client does, and returns the reply's data. */
    private fun im(from: Users.User, route: String, d: JsonObject): com.google.gson.JsonElement {
        d.addProperty("imAccount", from.userId)
        d.addProperty("imToken", from.imToken)
        val body = JsonObject().also { it.add("data", d) }.toString()
        val req = Request.Builder().url(FunServer.get().baseUrl() + "/api/" + route)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        val r = OkHttpClient().newCall(req).execute().use { com.google.gson.JsonParser.parseString(it.body!!.string()).asJsonObject }
        assertEquals(r.toString(), 200, r.get("code").asInt)
        return r.get("data")
    }

    /** Uploads a file as [from]'s IM client does (route im/upload) and returns its attachment JSON. */
    private fun upload(from: Users.User, name: String, bytes: ByteArray, extra: Map<String, Number> = emptyMap()): String {
        val d = JsonObject()
        d.addProperty("name", name)
        d.addProperty("data", Base64.getEncoder().encodeToString(bytes))
        val data = im(from, "im/upload", d).asJsonObject
        val a = JsonObject()
        a.add("url", data.get("url")); a.add("md5", data.get("md5")); a.add("size", data.get("size"))
        a.addProperty("fileName", name); a.addProperty("displayName", name); a.addProperty("extension", name.substringAfterLast('.'))
        extra.forEach { (k, v) -> a.addProperty(k, v) }
        return a.toString()
    }

    /** [peer]'s client sends me a message with a remote extension (route im/send). */
    private fun peerSendsWithExt(chat: ChattingActivity, msgType: String, attach: String, remoteExt: String) {
        val before = rows(list(chat))
        val m = JsonObject()
        m.addProperty("uuid", java.util.UUID.randomUUID().toString().replace("-", ""))
        m.addProperty("sessionId", me.userId); m.addProperty("sessionType", "P2P"); m.addProperty("msgType", msgType)
        m.addProperty("content", ""); m.addProperty("attach", attach)
        m.add("remoteExt", com.google.gson.JsonParser.parseString(remoteExt))
        im(peer, "im/send", JsonObject().also { it.add("msg", m) })
        waitUntil("message from peer") { rows(list(chat)) > before }
    }

    /** [peer] sends me a message and my open chat shows it. */
    private fun peerSends(chat: ChattingActivity, msgType: String, content: String, attach: String?): JsonObject {
        val before = rows(list(chat))
        val m = sendAs(peer.userId, me.userId, "P2P", msgType, content, attach)
        waitUntil("message from peer") { rows(list(chat)) > before }
        return m
    }

    private fun localExt(uuid: String): JsonObject? =
        myHistory().first { it.get("uuid").asString == uuid }.getAsJsonObject("localExt")

    // ---- C2, C3: open a chat ----

    @Test
    fun c2OneToOneChatShowsHistoryTitleAndNewMessages() {
        val user = AppDriver.newUser("小林")
        peer = AppDriver.newUser("阿明")
        // sent while I am away: my phone has all 25 (the login sync) before the chat opens
        for (i in 1..25) sendAs(peer.userId, user.userId, "P2P", "text", "消息$i", null)
        val chat = openFromSessions(main(user))
        assertEquals("阿明", title(chat))
        waitUntil("first page") { rows(list(chat)) == 20 }
        assertTrue(texts(chat).contains("消息25"))
        sendAs(peer.userId, me.userId, "P2P", "text", "在吗", null)
        waitUntil("new message") { texts(chat).contains("在吗") }
        assertEquals(0, recentOf(me.userId, peer.userId)!!.get("unreadCount").asInt)
    }

    @Test
    fun c3GroupChatShowsGroupTitleAndMembersMessages() {
        val m = main()
        peer = AppDriver.newUser("阿明")
        val tid = "t" + System.nanoTime()
        ImRoutes.createTeam(tid, "周末爬山", "", peer.userId, listOf(me.userId))
        sendAs(peer.userId, tid, "Team", "text", "大家好", null)
        val chat = openFromSessions(m)
        waitUntil("history") { texts(chat).contains("大家好") }
        assertEquals("周末爬山（2）", title(chat))
        sendAs(peer.userId, tid, "Team", "text", "明天七点集合", null)
        waitUntil("new message") { texts(chat).contains("明天七点集合") }
        // a member's avatar opens the member's details in the group
        row(chat, 1).findViewById<View>(R.id.ivHeader).performClick()
        val details = shadowOf(chat).nextStartedActivity
        assertEquals("com.talvatec.funning.android.ui.activity.group.member.GroupMemberDetailsActivity", details.component!!.className)
        assertEquals(peer.userId, details.getBundleExtra("bundle")!!.getString("user_id"))
    }

    // ---- C4 text ----

    @Test
    fun c4TextIsSentToThePeer() {
        val chat = p2pChat()
        chat.findViewById<EditText>(R.id.etInputText).setText("晚上一起吃饭")
        chat.findViewById<View>(R.id.btnSend).performClick()
        val sent = waitPeerGets("text")
        assertEquals("晚上一起吃饭", sent.get("content").asString)
        assertEquals("", chat.findViewById<EditText>(R.id.etInputText).text.toString())
        waitUntil("sent bubble") { texts(chat).contains("晚上一起吃饭") }
        assertFalse(lastRow(chat).findViewById<View>(R.id.ivMsgSendFailed).isShown)
    }

    @Test
    fun c4UnsentTextIsKeptWhenLeavingAndBackOnReopening() {
        val chat = p2pChat()
        chat.findViewById<EditText>(R.id.etInputText).setText("明天见")
        leave(chat)
        val again = openFromSessions(mainScreen)
        assertEquals("明天见", again.findViewById<EditText>(R.id.etInputText).text.toString())
        AppDriver.idleFor(300)
        assertEquals(0, rows(list(again)))
        assertTrue(peerHistory().isEmpty())
        // sent after all, it is the one message left
        again.findViewById<View>(R.id.btnSend).performClick()
        waitPeerGets("text")
        assertEquals(listOf("明天见"), myHistory().map { it.get("content").asString })
        // a chat that is left stops watching its messages' send states
        val watching = { (Im.STATUS.javaClass.getDeclaredField("list").apply { isAccessible = true }.get(Im.STATUS) as List<*>).size }
        val open = watching()
        leave(again)
        assertEquals(open - 1, watching())
    }

    // ---- C5 picture and video, C20 preview ----

    @Test
    fun c5PictureAndVideoAreSentAndOpen() {
        val chat = p2pChat()
        ext(chat, "相册")
        assertTrue(shadowOf(chat).nextStartedActivity.component!!.className.startsWith("com.luck.picture"))
        val img = file("photo.png", png(64, 48))
        pick(LocalMedia().apply { realPath = img.path; path = img.path; mimeType = "image/png" })
        val image = waitPeerGets("image")
        assertEquals("image", image.get("msgType").asString)
        assertEquals(64, attach(image).get("width").asInt)
        val video = file("clip.mp4", ByteArray(2048) { it.toByte() })
        ext(chat, "相册")
        pick(LocalMedia().apply { realPath = video.path; path = video.path; mimeType = "video/mp4"; duration = 3000; width = 320; height = 240; fileName = "clip.mp4" })
        val sentVideo = waitPeerGets("video", 2)
        assertEquals("video", sentVideo.get("msgType").asString)
        assertEquals(3000, attach(sentVideo).get("duration").asInt)
        // tapping the picture previews it, tapping the video plays it
        bubble(chat, 0).performClick()
        assertEquals(cc.shinichi.library.view.ImagePreviewActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        assertEquals(listOf(img.path), cc.shinichi.library.ImagePreview.getInstance().imageList)
        bubble(chat, 1).performClick()
        next(chat, VideoPlayerActivity::class.java)
    }

    // ---- C6 view-once picture ----

    @Test
    fun c6SecondPictureIsShownWhilePressedThenMarkedViewed() {
        val chat = p2pChat()
        ext(chat, "闪图")
        assertTrue(shadowOf(chat).nextStartedActivity.component!!.className.startsWith("com.luck.picture"))
        val img = file("secret.png", png())
        pick(LocalMedia().apply { realPath = img.path; path = img.path; mimeType = "image/png" })
        assertEquals(1, waitPeerGets("second picture").getAsJsonObject("remoteExt").get("isSecond").asInt)
        // the peer sends one back: blurred until pressed, then marked viewed
        peerSendsWithExt(chat, "image", upload(peer, "back.png", png(), mapOf("width" to 64, "height" to 48)), """{"isSecond":1}""")
        val index = rows(list(chat)) - 1
        bubble(chat, index).performClick()
        val viewer = next(chat, SecondImageActivity::class.java)
        val picture = viewer.findViewById<View>(R.id.ivPicture)
        val down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        picture.dispatchTouchEvent(down)
        assertFalse(viewer.findViewById<View>(R.id.tvSecondImage).isShown)
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertTrue(viewer.isFinishing)
        val uuid = myHistory().last().get("uuid").asString
        waitUntil("marked viewed") { localExt(uuid)?.get("is_view_second")?.asInt == 1 }
        // a second tap only warns
        bubble(chat, index).performClick()
        assertEquals(chat.getString(R.string.second_image_damage), tip())
        assertNull(shadowOf(chat).nextStartedActivity)
    }

    // ---- C7 voice ----

    @Test
    fun c7VoiceIsRecordedAndSentAndAReceivedOneIsPlayedAndMarkedPlayed() {
        val chat = p2pChat()
        // the media player here takes every clip for 2.6 s long
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2600, 0) }
        chat.findViewById<View>(R.id.ivSwitchAudio).performClick()
        val button = chat.findViewById<RecordingAudioButton>(R.id.btnRecordingAudio)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // the microphone: what it hears lands where the recorder was told to write
        val recorder = RecordingAudioButton::class.java.getDeclaredField("mRecorder").also { it.isAccessible = true }.get(button) as MediaRecorder
        File(shadowOf(recorder).outputPath).writeBytes("#!AMR\n".toByteArray() + ByteArray(600))
        Thread.sleep(1100)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val sent = waitPeerGets("voice")
        assertEquals("audio", sent.get("msgType").asString)
        assertEquals(2000, attach(sent).get("duration").asInt)
        // a voice from the peer: tapping it plays it and marks it played
        peerSends(chat, "audio", "", upload(peer, "hi.amr", "#!AMR\n".toByteArray() + ByteArray(300), mapOf("duration" to 2000)))
        val uuid = myHistory().last().get("uuid").asString
        assertTrue(row(chat, 1).findViewById<View>(R.id.ivAudioPlayStatus).isShown)
        bubble(chat, 1).performClick()
        AppDriver.idleFor(100)
        assertTrue(AudioPlayManager.getInstance().isPlaying)
        AppDriver.idleFor(3000)
        assertFalse(AudioPlayManager.getInstance().isPlaying)
        assertFalse(row(chat, 1).findViewById<View>(R.id.ivAudioPlayStatus).isShown)
        assertEquals(1, localExt(uuid)!!.get("audio_is_play").asInt)
    }

    // ---- C8 file ----

    @Test
    fun c8FileIsSentThenPreviewed() {
        val chat = p2pChat()
        ext(chat, "文件")
        val pickReq = shadowOf(chat).nextStartedActivityForResult
        // two files in WeChat's downloads folder: the selector lists both, the user picks one
        val wx = File(HiFileUtils.getWxFilePath(chat)).also { it.mkdirs() }
        val doc = File(wx, "报价单.pdf").also { it.writeBytes("%PDF-1.4 quote".toByteArray()) }
        File(wx, "合同.docx").writeBytes("PK docx".toByteArray())
        val selector = start(pickReq.intent, FileSelectorActivity::class.java)
        val files = selector.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("file rows") { rows(files) == 2 && files.findViewHolderForAdapterPosition(1) != null }
        assertTrue(texts(selector).containsAll(listOf("报价单.pdf", "合同.docx")))
        assertTrue(texts(selector).contains(ChatTimeUtils.formatMsgTime(doc.lastModified()))) // written a moment ago
        tapText(files, "报价单.pdf")
        selector.findViewById<View>(R.id.tvToolbarMenu).performClick()
        assertTrue(selector.isFinishing)
        shadowOf(chat).receiveResult(pickReq.intent, Activity.RESULT_OK, shadowOf(selector).resultIntent)
        val sent = waitPeerGets("file")
        assertEquals("报价单.pdf", attach(sent).get("displayName").asString)
        assertTrue(texts(chat).contains("报价单.pdf"))
        // a tap on the bubble opens the preview, which shows the file the app handed it
        bubble(chat, 0).performClick()
        val preview = next(chat, FilePreviewActivity::class.java)
        assertEquals("报价单.pdf", title(preview))
        waitUntil("file shown") { texts(preview).any { it.contains(doc.path) } }
    }

    // ---- C9 location ----

    @Test
    fun c9LocationIsSent() {
        val chat = p2pChat()
        ext(chat, "位置")
        val req = shadowOf(chat).nextStartedActivityForResult
        assertEquals(SendLocationActivity::class.java.name, req.intent.component!!.className)
        val place = LocationInfoBean("外滩", "上海市黄浦区中山东一路", 121.47, 31.23, "上海市", "上海市")
        shadowOf(chat).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("location_info", place))
        val sent = waitPeerGets("location")
        assertEquals("location", sent.get("msgType").asString)
        assertEquals("上海市黄浦区中山东一路", sent.getAsJsonObject("remoteExt").get("address").asString)
        assertEquals(31.23, attach(sent).get("latitude").asDouble, 1e-9)
    }

    // ---- C10 stickers ----

    @Test
    fun c10StickerAndGifFromTheStickerKeyboardAreSent() {
        val chat = p2pChat()
        chat.findViewById<View>(R.id.ivEmotion).performClick()
        val keyboard = chat.findViewById<View>(R.id.dTStoreKeyboard)
        assertTrue(keyboard.isShown)
        findText(keyboard, "[微笑]")!!.performClick()
        val sticker = attach(waitPeerGets("sticker"))
        assertEquals(1, sticker.get("cus_type").asInt)
        assertEquals("dt_smile", sticker.getAsJsonObject("cus_data").get("code").asString)
        findText(keyboard, "[GIF]")!!.performClick()
        val gif = attach(waitPeerGets("gif", 2))
        assertEquals(2, gif.get("cus_type").asInt)
        assertEquals("gif_1", gif.getAsJsonObject("cus_data").get("image_id").asString)
        assertEquals(2, rows(list(chat)))
    }

    // ---- C11 business card ----

    @Test
    fun c11BusinessCardIsSent() {
        val chat = p2pChat()
        ext(chat, "名片")
        val req = shadowOf(chat).nextStartedActivityForResult
        assertEquals(FriendSelectorActivity::class.java.name, req.intent.component!!.className)
        val card = BusinessCardAttachment().apply { userId = "20000777"; idCode = "888888"; nickname = "老王"; avatarUrl = "" }
        shadowOf(chat).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("content", card))
        val sent = waitPeerGets("card")
        val a = attach(sent)
        assertEquals(3, a.get("cus_type").asInt)
        assertEquals("老王", a.getAsJsonObject("cus_data").get("nickname").asString)
        waitUntil("card bubble") { texts(chat).contains("老王") }
    }

    // ---- C13 transfer ----

    @Test
    fun c13TransferOpensTheTransferScreenAndSendsNothingByItself() {
        val chat = p2pChat()
        ext(chat, "转账")
        assertEquals(TransferActivity::class.java.name, shadowOf(chat).nextStartedActivityForResult.intent.component!!.className)
        chat.findViewById<EditText>(R.id.etInputText).setText("在吗")
        chat.findViewById<View>(R.id.btnSend).performClick()
        assertEquals("在吗", waitPeerGets("text").get("content").asString)
        assertEquals(1, peerHistory().size)
        peerSends(chat, "custom", "", """{"cus_type":8,"cus_data":{"transfer_id":"t1","amount":"10.12","desc":"d"}}""")
        bubble(chat, 1).performClick()
        assertEquals(TransferDetailsActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    // ---- C14 long press ----

    private fun longPress(chat: ChattingActivity, index: Int, action: String) {
        bubble(chat, index).performLongClick()
        AppDriver.idleFor(100)
        tapText(latestPopupRoot(), action)
        AppDriver.idleFor(100)
    }

    private fun latestPopupRoot(): View = windowRoots().last()

    @Test
    fun c14LongPressCopiesDeletesForwardsAndCollects() {
        val chat = p2pChat()
        peerSends(chat, "text", "周五开会", null)
        peerSends(chat, "text", "记得带电脑", null)
        // a tap on a received text opens no screen
        bubble(chat, 0).performClick()
        assertNull(shadowOf(chat).nextStartedActivity)
        longPress(chat, 0, "复制")
        val clip = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("周五开会", clip.primaryClip!!.getItemAt(0).text.toString())
        longPress(chat, 1, "转发")
        assertEquals(ForwardSessionActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        longPress(chat, 1, "收藏")
        waitUntil("collected") { collections().any { it.toString().contains("记得带电脑") } }
        longPress(chat, 0, "删除")
        waitUntil("deleted") { myHistory().none { it.get("content").asString == "周五开会" } }
        assertFalse(texts(chat).contains("周五开会"))
        assertEquals(2, peerHistory().size)
    }

    // ---- C17 one-to-one chat settings, C18 records search ----

    /** A short tap on [v], as a finger gives it (the settings switches toggle on touch, not on performClick). */
    private fun touch(v: View) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    @Test
    fun c17SettingsPinMuteAndClearRecords() {
        val chat = p2pChat(friends = true)
        peerSends(chat, "text", "旧消息", null)
        val other = AppDriver.newUser("沈南")
        sendAs(other.userId, me.userId, "P2P", "text", "新消息", null)
        val sessions = mainScreen.findViewById<RecyclerView>(R.id.rvList)
        fun order() = (sessions.adapter as SessionAdapter).data.map { it.contactId }
        waitUntil("newest first") { AppDriver.idleFor(50); order() == listOf(other.userId, peer.userId) }
        chat.findViewById<View>(R.id.ivToolbarMenu).performClick()
        val settings = next(chat, SingleChatDetailsActivity::class.java)
        val pin = settings.findViewById<com.suke.widget.SwitchButton>(R.id.switchTop)
        fun pinned() = com.netease.nimlib.sdk.NIMSDK.getMsgService().isStickTopSession(peer.userId, SessionTypeEnum.P2P)
        touch(pin)
        waitUntil("pinned") { AppDriver.idleFor(50); pin.isChecked && pinned() }
        waitUntil("pinned session first") { AppDriver.idleFor(50); order() == listOf(peer.userId, other.userId) }
        settings.findViewById<com.suke.widget.SwitchButton>(R.id.switchNotDisturb).isChecked = true
        AppDriver.idleFor(100)
        assertFalse(com.netease.nimlib.sdk.NIMSDK.getFriendService().isNeedMessageNotify(peer.userId))
        touch(pin)
        waitUntil("unpinned") { AppDriver.idleFor(50); !pin.isChecked && !pinned() }
        waitUntil("by time again") { AppDriver.idleFor(50); order() == listOf(other.userId, peer.userId) }
        assertFalse(settings.isFinishing)
        settings.findViewById<View>(R.id.tvDeleteChatRecords).performClick()
        AppDriver.idleFor(300)
        tapText(latestPopupRoot(), "清空")
        waitUntil("cleared") { myHistory().isEmpty() && rows(list(chat)) == 0 }
        assertEquals(1, peerHistory().size)
    }

    @Test
    fun c18SearchRecordsAndJumpToTheHit() {
        val chat = p2pChat(friends = true)
        for (i in 1..30) sendAs(peer.userId, me.userId, "P2P", "text", if (i == 5) "会议改到三楼" else "闲聊$i", null)
        waitUntil("the 30 messages arrived") { rows(list(chat)) == 30 }
        chat.findViewById<View>(R.id.ivToolbarMenu).performClick()
        val settings = next(chat, SingleChatDetailsActivity::class.java)
        settings.findViewById<View>(R.id.tvFindChatRecords).performClick()
        val search = next(settings, com.talvatec.funning.android.ui.activity.search.local.SearchChatRecordsActivity::class.java)
        search.findViewById<EditText>(R.id.etSearch).setText("三楼")
        val rv = search.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("hit") { rows(rv) == 1 && rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(chat.isFinishing)
        val again = next(search, ChattingActivity::class.java)
        waitUntil("hit shown") { texts(again).contains("会议改到三楼") }
        assertTrue(rows(list(again)) < 30)
    }

    // ---- C19 links ----

    private fun link(type: Int, url: String, ext: String) =
        """{"cus_type":4,"cus_data":{"title":"看看","desc":"d","image_url":"","link_url":"$url","link_type":$type,"link_ext":"$ext"}}"""

    @Test
    fun c19WebLinkOpensWebScreenAndMomentLinkOpensTheMoment() {
        val chat = p2pChat()
        peerSends(chat, "custom", "", link(0, "https://example.org/a", ""))
        peerSends(chat, "custom", "", link(1, "", "m123"))
        peerSends(chat, "custom", "", """{"cus_type":5,"cus_data":{"group_id":"g1","group_name":"读书会","group_icon":"","inviter_name":"阿明"}}""")
        assertTrue(visibleTexts(row(chat, 2)).contains(chat.getString(R.string.msg_show_type_join_group_invite)))
        bubble(chat, 0).performClick()
        val web = shadowOf(chat).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.extras.toString().contains("https://example.org/a"))
        bubble(chat, 1).performClick()
        val moment = shadowOf(chat).nextStartedActivity
        assertEquals(MomentDetailsActivity::class.java.name, moment.component!!.className)
        assertEquals("m123", moment.getBundleExtra("bundle")!!.getString("moment_id"))
    }

    // ---- C20 image preview ----

    @Test
    fun c20PreviewOpensAtTheTappedPictureAndItsQrCodeIsParsed() {
        val chat = p2pChat()
        ext(chat, "相册")
        shadowOf(chat).nextStartedActivity
        val first = file("a.png", png())
        val second = file("b.png", png(240, 240, qr = "周五下午三点，三楼会议室"))
        pick(LocalMedia().apply { realPath = first.path; path = first.path; mimeType = "image/png" },
            LocalMedia().apply { realPath = second.path; path = second.path; mimeType = "image/png" })
        waitPeerGets("pictures", 2)
        bubble(chat, 1).performClick()
        val preview = next(chat, cc.shinichi.library.view.ImagePreviewActivity::class.java)
        assertEquals(listOf(first.path, second.path), cc.shinichi.library.ImagePreview.getInstance().imageList)
        assertEquals(1, cc.shinichi.library.ImagePreview.getInstance().index)
        preview.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performLongClick()
        // the picture is decoded with its pixels, so the reader finds the code and the menu offers it
        waitUntil("image menu") { windowRoots().any { visibleTexts(it).contains("识别二维码") } }
        // the save item is offered as an action, not as a result
        assertTrue(visibleTexts(windowRoots().first { findText(it, "识别二维码") != null }).contains("保存图片"))
        tapText(windowRoots().first { findText(it, "识别二维码") != null }, "识别二维码")
        val result = next(preview, com.talvatec.funning.android.ui.activity.comm.qrcode.ScanCodeResultActivity::class.java)
        assertTrue(texts(result).contains("周五下午三点，三楼会议室"))
    }

    // ---- rules and error paths ----

    @Test
    fun blankTextIsNotSent() {
        val chat = p2pChat()
        chat.findViewById<EditText>(R.id.etInputText).setText("   ")
        assertTrue(chat.findViewById<View>(R.id.btnSend).isShown)
        chat.findViewById<View>(R.id.btnSend).performClick()
        AppDriver.idleFor(300)
        assertEquals(0, rows(list(chat)))
        assertTrue(peerHistory().isEmpty())
    }

    @Test
    fun sendRefusedByTheServerShowsFailedAndCanBeResent() {
        main()
        peer = AppDriver.newUser("阿明")
        val tid = "t" + System.nanoTime()
        ImRoutes.createTeam(tid, "别人的群", "", peer.userId, emptyList())
        ChattingActivity.startChat(mainScreen, tid, SessionTypeEnum.Team)
        val chat = next(mainScreen, ChattingActivity::class.java)
        chat.findViewById<EditText>(R.id.etInputText).setText("我能说话吗")
        chat.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("failed mark") { lastRow(chat).findViewById<View>(R.id.ivMsgSendFailed).isShown }
        assertTrue(tip()!!.contains("403"))
        assertTrue(historyOf(peer.userId, tid).isEmpty())
        // once I am a member, tapping the mark sends it again
        ImRoutes.addMembers(tid, listOf(me.userId))
        lastRow(chat).findViewById<View>(R.id.ivMsgSendFailed).performClick()
        waitUntil("resent") { historyOf(peer.userId, tid).size == 1 }
        waitUntil("mark gone") { !lastRow(chat).findViewById<View>(R.id.ivMsgSendFailed).isShown }
    }

    @Test
    fun chatOpensWithoutTitleWhenThePeersProfileCannotBeFetched() {
        main()
        val base = System.getProperty("funning.baseUrl")
        try {
            System.setProperty("funning.baseUrl", "http://127.0.0.1:1")
            ChattingActivity.startChat(mainScreen, "20999999", SessionTypeEnum.P2P)
            val chat = next(mainScreen, ChattingActivity::class.java)
            AppDriver.idleFor(200)
            assertFalse(chat.isFinishing)
            assertEquals("", title(chat))
        } finally {
            System.setProperty("funning.baseUrl", base)
        }
    }
}
