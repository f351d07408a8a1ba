/*
 * Exercises favourites end to end under Robolectric. Tests seed chat messages through ChatSteps
 * and collect them, either from the chat's long-press menu or through CollectionHelper. The stored
 * favourites are then read back as JSON from MiscRoutes.collections(). The same favourites are
 * browsed through the Me tab's CollectionActivity and its category screens, and opened in
 * CollectionDetailsActivity or WebActivity. They are also sent back into the chat through the "+"
 * panel's picker, with ChatSteps.history confirming what reached the other user. Every screen
 * loads asynchronously, so checks wait with waitUntil or idle before touching rows. One test also
 * starts two QnUploadManager uploads together and checks that each callback receives its own key.
 */
package com.talvatec.funning.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.helper.CollectionHelper
import com.talvatec.funning.android.listener.QnUploadListener
import com.talvatec.funning.android.manager.QnUploadManager
import com.talvatec.funning.android.nim.msg.attachment.WebLinkAttachment
import com.talvatec.funning.android.ui.activity.chat.adapter.ChattingMsgAdapter
import com.talvatec.funning.android.ui.activity.comm.WebActivity
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.collection.CollectionActivity
import com.talvatec.funning.android.ui.activity.collection.CollectionCategoryActivity
import com.talvatec.funning.android.ui.activity.collection.CollectionDetailsActivity
import com.talvatec.funning.android.ui.activity.collection.CollectionMediaActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.FunServer
import standin.server.MiscRoutes
import standin.server.Users
import java.io.File
import java.util.Base64

/** C16: favourites - collect from chat, browse, open, send back into a chat. */
@RunWith(FunTestRunner::class)
class FavouriteJobsTest {

    /**
     * A small PNG reused as image content. Tests compare its bytes with the file store and its MD5
     * with the forwarded attachment.
     */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    /** [user]'s favourites on the server, oldest first. */
    private fun favourites(user: Users.User) =
        (MiscRoutes.collections() as List<*>).map { ChatSteps.json(it) }.filter { it["owner"].asString == user.userId }

    /**
     * Every screen in these tests exposes its items through a RecyclerView with id rvList.
     */
    private fun rows(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.rvList)

    /** The texts of every row of [rv], scrolling each into view. */
    private fun rowTexts(rv: RecyclerView): List<String> = (0 until rv.adapter!!.itemCount).flatMap { i ->
        rv.scrollToPosition(i)
        // Scrolling and then idling makes the RecyclerView bind the holder at i. Without this,
        // findViewHolderForAdapterPosition returns null for off-screen rows and the !! throws.
        AppDriver.idleFor(50)
        // All rows' texts are flattened into one list, so callers can check membership but not
        // which row a text came from.
        AppDriver.visibleTexts(rv.findViewHolderForAdapterPosition(i)!!.itemView)
    }

    /**
     * Reads the custom toast layout's tvMsg first and falls back to a plain toast's text, so both
     * toast styles are covered.
     */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMsg)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    /**
     * 老王 sends five kinds of message (text, image, voice, video and file). The test collects them
     * all, lists them, opens them by category and sends two back.
     */
    @Test
    fun collectFiveKindsBrowseOpenAndSendBack() {
        val me = AppDriver.newUser("小林")
        val bob = AppDriver.newUser("老王")
        val pdf = "%PDF-1.4 trip plan".toByteArray()
        ChatSteps.sendText(bob, me, "周末去爬山")
        ChatSteps.sendFile(bob, me, "image", "mountain.png", png) { addProperty("width", 1); addProperty("height", 1) }
        // The 3000 ms duration is what later shows as 3 seconds in the list.
        ChatSteps.sendFile(bob, me, "audio", "voice.aac", ByteArray(64) { it.toByte() }) { addProperty("duration", 3000) }
        ChatSteps.sendFile(bob, me, "video", "clip.mp4", ByteArray(128) { it.toByte() }) {
            addProperty("duration", 5000); addProperty("width", 320); addProperty("height", 240)
        }
        ChatSteps.sendFile(bob, me, "file", "plan.pdf", pdf)
        val login = AppDriver.logIn(me)
        // 5 is the number of messages the chat is expected to show before the test proceeds.
        val chat = ChatSteps.openChat(login, bob, 5)

        // collect each from its long-press menu; media are stored on the file server first
        for (position in 0..4) {
            ChatSteps.longPressAction(chat, position, "收藏")
            // The favourite count grows by one per collect, so each wait confirms this message's
            // collect rather than an earlier one.
            waitUntil("favourite ${position + 1} stored") { favourites(me).size == position + 1 }
            waitUntil("the success toast") { toastText() == chat.getString(R.string.collection_success) }
            // Clearing toasts stops the next iteration from matching this iteration's success
            // toast.
            ShadowToast.reset()
        }
        val stored = favourites(me)
        // The codes follow chat order, so text is 1, image 3, voice 2, video 4 and file 5.
        assertEquals(listOf(1, 3, 2, 4, 5), stored.map { it["msgType"].asInt })
        assertTrue(stored.all { it["fromId"].asString == bob.userId && it["fromType"].asInt == 1 })
        // msgBody is itself a JSON string, so it is parsed a second time.
        val body = { i: Int -> ChatSteps.json(stored[i]["msgBody"].asString) }
        assertEquals("周末去爬山", body(0)["content"].asString)
        // The image URL must be a store key holding exactly the PNG, which shows the media was
        // uploaded before being stored.
        assertArrayEquals(png, MiscRoutes.file(body(1)["imageUrl"].asString))
        assertEquals(3000, body(2)["duration"].asInt)
        assertArrayEquals(pdf, MiscRoutes.file(body(4)["fileUrl"].asString))
        assertEquals("plan.pdf", body(4)["fileName"].asString)

        // browse: Me › favourites
        val list = openFavourites()
        waitUntil("five favourites listed") { rows(list).adapter!!.itemCount == 6 }   // + the category header
        val texts = rowTexts(rows(list))
        // The voice's 3000 ms appears as the miao_x string with 3. Passing texts.toString() as the
        // message prints every row on failure.
        assertTrue(texts.toString(), texts.containsAll(listOf("周末去爬山", "plan.pdf", "老王", list.getString(R.string.miao_x, 3L))))

        // by category: images and videos in the media grid, voices and files in lists
        rows(list).scrollToPosition(0)
        // Scrolling to the top and idling puts the header's category buttons on screen before they
        // are clicked.
        AppDriver.idleFor(50)
        list.findViewById<View>(R.id.tvImage).performClick()
        val images = ChatSteps.next(list, CollectionMediaActivity::class.java)
        waitUntil("one image") { rows(images).adapter!!.itemCount == 1 }
        // Images and videos share CollectionMediaActivity, so the page title tells which category
        // opened.
        assertEquals(images.getString(R.string.image), images.findViewById<TextView>(R.id.tvPageTitle).text.toString())
        list.findViewById<View>(R.id.tvVideo).performClick()
        val videos = ChatSteps.next(list, CollectionMediaActivity::class.java)
        waitUntil("one video") { rows(videos).adapter!!.itemCount == 1 }
        AppDriver.idleFor(100)
        // A video cell shows a play icon over its thumbnail.
        assertTrue(rows(videos).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_play).isShown)
        list.findViewById<View>(R.id.tvFile).performClick()
        val files = ChatSteps.next(list, CollectionCategoryActivity::class.java)
        waitUntil("one file") { rows(files).adapter!!.itemCount == 1 }
        assertTrue(rowTexts(rows(files)).contains("plan.pdf"))
        list.findViewById<View>(R.id.tvVoice).performClick()
        val voices = ChatSteps.next(list, CollectionCategoryActivity::class.java)
        waitUntil("one voice") { rows(voices).adapter!!.itemCount == 1 }

        // open one in its details: the voice, and the text from the whole list
        rows(voices).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A voice favourite's details show the voice player row.
        val voice = ChatSteps.next(voices, CollectionDetailsActivity::class.java)
        assertTrue(voice.findViewById<View>(R.id.llVoice).isShown)
        // The text is the oldest favourite, so it sits at the last position: 5, with the header at
        // 0.
        rows(list).scrollToPosition(5)
        AppDriver.idleFor(50)
        ChatSteps.clickText(rows(list), "周末去爬山")
        val text = ChatSteps.next(list, CollectionDetailsActivity::class.java)
        assertTrue(AppDriver.visibleTexts(text.window.decorView).contains("周末去爬山"))

        // send favourites into the chat: + › favourites, pick the image, then the text
        for ((k, position) in listOf("image" to 3, "text" to 4)) {   // newest first: file, video, voice, image, text
            // the "+" panel stays open after the first pick
            if (!chat.findViewById<View>(R.id.panelExtMore).isShown) chat.findViewById<View>(R.id.ivMoreExt).performClick()
            AppDriver.idleFor(100)
            ChatSteps.clickText(chat.window.decorView, chat.getString(R.string.chat_ext_collection))
            val picker = ChatSteps.next(chat, CollectionActivity::class.java)
            waitUntil("favourites to send") { rows(picker).adapter!!.itemCount == 5 }   // no header here
            // The picker has no header, so positions map straight onto the newest-first order: 3
            // is the image and 4 the text.
            rows(picker).scrollToPosition(position)
            AppDriver.idleFor(100)
            rows(picker).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // Either the picker has already finished or the confirm popup's send button is shown.
            // runCatching turns a popup that does not exist yet into false while waiting.
            waitUntil("the confirm popup for the $k") { picker.isFinishing || runCatching { ChatSteps.latestPopup().findViewById<View>(R.id.btnSend).isShown }.getOrDefault(false) }
            ChatSteps.latestPopup().findViewById<View>(R.id.btnSend).performClick()
            // Confirming a pick sends it and closes the picker.
            assertTrue(picker.isFinishing)
        }
        // The 5 original messages plus the 2 sent back make 7.
        waitUntil("both reach 老王") { ChatSteps.history(bob, me).size == 7 }
        // Dropping the first 5 leaves only the two forwarded messages, in send order.
        val sent = ChatSteps.history(bob, me).drop(5)
        assertEquals(listOf("image", "text"), sent.map { it["msgType"].asString })
        assertTrue(sent.all { it["fromAccount"].asString == me.userId })
        assertEquals("周末去爬山", sent[1]["content"].asString)
        // Lowercase hex MD5 of the PNG, which the forwarded image's attachment must carry, showing
        // the same bytes were sent.
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(png).joinToString("") { "%02x".format(it) }
        assertEquals(md5, ChatSteps.json(sent[0]["attach"].asString)["md5"].asString)
    }

    /** Opens Me › favourites from the main screen. */
    private fun openFavourites(): CollectionActivity {
        // A fresh MainActivity is built on each call, so every favourites screen is reached from a
        // new main screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tvTabMine).performClick()
        AppDriver.idleFor(100)
        main.findViewById<View>(R.id.tvCollection).performClick()
        return ChatSteps.next(main, CollectionActivity::class.java)
    }

    /**
     * A web link is collected, listed under the link category and opened in WebActivity with its
     * URL.
     */
    @Test
    fun webLinkIsCollectedAndListedAsALink() {
        val me = AppDriver.newUser("小林")
        val bob = AppDriver.newUser("老王")
        val link = WebLinkAttachment().apply {
            title = "登山路线"; desc = "三条线路"; imageUrl = ""; linkUrl = "https://example.org/route"; linkType = 2; linkExt = ""
        }
        // The link is sent as a custom message whose payload is the attachment's JSON.
        ChatSteps.sendAs(bob.userId, me.userId, "custom", "", link.toJson(false))
        val chat = ChatSteps.openChat(AppDriver.logIn(me), bob, 1)
        // the chat's menu offers no collect on links; the helper is what collects them
        CollectionHelper.INSTANCE.collectionMsg((ChatSteps.list(chat).adapter as ChattingMsgAdapter).getItem(0), chat)
        waitUntil("the link stored") { favourites(me).size == 1 }
        val stored = favourites(me)[0]
        // Link favourites are stored with msgType 6, and the link URL is kept in msgBody.
        assertEquals(6, stored["msgType"].asInt)
        assertEquals("https://example.org/route", ChatSteps.json(stored["msgBody"].asString)["linkUrl"].asString)

        val list = openFavourites()
        // Two items: the category header and the single link.
        waitUntil("the link listed") { rows(list).adapter!!.itemCount == 2 }
        list.findViewById<View>(R.id.tvLink).performClick()
        val links = ChatSteps.next(list, CollectionCategoryActivity::class.java)
        waitUntil("one link") { rows(links).adapter!!.itemCount == 1 }
        AppDriver.idleFor(100)
        rows(links).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val web = shadowOf(links).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // WebActivity receives the link's URL under "web_url" inside the "bundle" extras.
        assertEquals("https://example.org/route", web.getBundleExtra("bundle")!!.getString("web_url"))
    }

    /** A picture and a text collected together, the picture's upload still running, keep their own senders; so do two uploads. */
    @Test
    fun collectionsAndUploadsStartedTogetherKeepTheirOwn() {
        val me = AppDriver.newUser("小林")
        val bob = AppDriver.newUser("老王")
        ChatSteps.sendFile(bob, me, "image", "mountain.png", png) { addProperty("width", 1); addProperty("height", 1) }
        ChatSteps.sendText(me, bob, "好看")
        val chat = ChatSteps.openChat(AppDriver.logIn(me), bob, 2)
        val adapter = ChatSteps.list(chat).adapter as ChattingMsgAdapter
        // Both collects start back to back without waiting, and the first one is an image whose
        // upload is still running.
        CollectionHelper.INSTANCE.collectionMsg(adapter.getItem(0), chat)
        CollectionHelper.INSTANCE.collectionMsg(adapter.getItem(1), chat)
        waitUntil("both stored") { favourites(me).size == 2 }
        // Keyed by msgType, the image (3) must keep 老王 as sender and the text (1) must keep me.
        assertEquals(mapOf(3 to bob.userId, 1 to me.userId), favourites(me).associate { it["msgType"].asInt to it["fromId"].asString })

        // The second payload is the PNG with one extra zero byte, so swapped keys show up as a
        // byte mismatch.
        val bytes = listOf(png, png + 0.toByte())
        val keys = arrayOfNulls<String>(2)
        bytes.forEachIndexed { i, b ->
            val path = File.createTempFile("upload", ".png").apply { writeBytes(b) }.path
            QnUploadManager.getInstance().uploadFile(path, "photo", object : QnUploadListener {
                // Each listener writes only its own index, so a callback delivered to the wrong
                // upload would put a key in the wrong slot.
                override fun uploadSuccess(keyList: List<String>, keyStr: String) { keys[i] = keyStr }
                // An error leaves its slot null, so the wait below does not complete.
                override fun uploadError(errorCode: Int, errorMsg: String) {}
            })
        }
        waitUntil("both uploaded") { keys.all { it != null } }
        assertArrayEquals(bytes[0], MiscRoutes.file(keys[0]))
        assertArrayEquals(bytes[1], MiscRoutes.file(keys[1]))
    }

    @Test
    fun voiceFavouriteCannotBeSentIntoChat() {
        val me = AppDriver.newUser("小林")
        val bob = AppDriver.newUser("老王")
        val login = AppDriver.logIn(me)
        // a voice I collected before: its file in the store, the favourite on the server
        MiscRoutes.putFile("audio/${me.userId}.aac", ByteArray(32))
        // Builds a voice favourite (msgType 2) pointing at the stored file, then posts it straight
        // to the collection API with my token.
        val d = JsonObject()
        d.addProperty("fromId", bob.userId); d.addProperty("msgType", 2); d.addProperty("fromType", 1)
        d.addProperty("msgBody", "{\"voiceUrl\":\"audio/${me.userId}.aac\",\"duration\":2000}")
        val req = Request.Builder().url(FunServer.get().baseUrl() + "/api/collection/add").header("token", me.apiToken)
            .post(d.toString().toRequestBody("application/json".toMediaType())).build()
        // The call runs synchronously, and the response is closed without reading its body.
        OkHttpClient().newCall(req).execute().close()
        assertEquals(1, favourites(me).size)

        // 0 is the expected message count, because this chat starts empty.
        val chat = ChatSteps.openChat(login, bob, 0)
        chat.findViewById<View>(R.id.ivMoreExt).performClick()
        AppDriver.idleFor(100)
        ChatSteps.clickText(chat.window.decorView, chat.getString(R.string.chat_ext_collection))
        val picker = ChatSteps.next(chat, CollectionActivity::class.java)
        waitUntil("the voice to pick") { rows(picker).adapter!!.itemCount == 1 }
        AppDriver.idleFor(100)
        rows(picker).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val prompt = ChatSteps.latestPopup()
        // Picking a voice brings up the collection_message_not_send prompt instead of a send
        // confirmation.
        assertTrue(AppDriver.visibleTexts(prompt).contains(chat.getString(R.string.collection_message_not_send)))
        prompt.findViewById<View>(R.id.btnPost).performClick()
        // Idling lets any send start after the click before the checks that the picker stayed open
        // and nothing reached 老王.
        AppDriver.idleFor(300)
        assertFalse(picker.isFinishing)
        assertTrue(ChatSteps.history(bob, me).isEmpty())
    }
}
