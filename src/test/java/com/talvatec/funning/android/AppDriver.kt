package com.talvatec.funning.android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.login.LoginActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvatec.funning.android.ui.widget.ClearEditText
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.server.FunServer
import standin.server.Users
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** Drives the app as a user would: lets time pass on the main thread and waits for the network. */
object AppDriver {

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done] holds, while background threads (HTTP, IM) do their work. */
    fun waitUntil(what: String, timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private val phones = AtomicInteger((System.nanoTime() % 1_000_000).toInt())

    /** A mobile number no account has yet. */
    fun newPhone(): String = "139" + (10_000_000 + phones.incrementAndGet())

    /** An account on the backend (as if signed up before). */
    fun newUser(nickname: String = "小林", password: String = "secret1"): Users.User =
        FunServer.get().users.create(newPhone(), password, nickname, "")

    /** [u] calls the backend over HTTP, as its own app would (its API token): the whole reply. */
    fun api(u: Users.User, path: String, vararg params: Pair<String, Any>): JsonObject {
        val token = u.apiToken ?: FunServer.get().users.newApiToken(u)
        val body = JsonObject().apply { params.forEach { (k, v) -> addProperty(k, v.toString()) } }
        val req = Request.Builder().url(FunServer.get().baseUrl() + "/api/" + path).header("token", token)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(req).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** [api], failing unless the backend answers with code 200. */
    fun ok(u: Users.User, path: String, vararg params: Pair<String, Any>): JsonObject =
        api(u, path, *params).also { check(it["code"].asInt == 200) { "$path: $it" } }

    /** [a] asks [b] to be friends and [b] accepts. */
    fun makeFriends(a: Users.User, b: Users.User) {
        ok(a, "friends/addFriends", "fUserId" to b.userId, "addType" to 1)
        ok(b, "friends/setFriendsAuth", "fid" to a.userId, "type" to 1)
    }

    /** A group (verified) [owner] makes through the backend with [members]; returns its id (also the IM team id). */
    fun groupOf(owner: Users.User, name: String, vararg members: Users.User, open: Int = 1): String {
        synchronized(FunServer.get().users) { owner.authed = true }
        return ok(owner, "group/createGroup", "groupName" to name, "groupTypeId" to 2, "location" to "11,1101",
            "introduce" to "$name 简介", "isOpen" to open, "isAdd" to 2, "member" to members.joinToString(",") { it.userId })["data"]
            .asJsonObject["groupId"].asString
    }

    /** Logs [user] in through the login screen, as a user does, and waits for the main screen. */
    fun logIn(user: Users.User, password: String = "secret1"): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<ClearEditText>(R.id.etAccount).setText(user.phone)
        login.findViewById<ClearEditText>(R.id.etPassword).setText(password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        waitUntil("main screen") { nextStarted(login) == MainActivity::class.java.name }
        return login
    }

    /** The class name of the next activity [from] started, or null. */
    fun nextStarted(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /** The roots of the windows on screen (activities, dialogs, popups), the last shown last. */
    fun windowRoots(): List<View> = WindowManagerGlobal.getInstance().run { viewRootNames.map { getRootView(it) } }

    /** The shown view with [id] under [root] (a popup's root does not look into its content with findViewById). */
    fun shownView(root: View, id: Int): View? = if (root.id == id && root.isShown) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shownView(g.getChildAt(it), id) } }

    /** The texts of the views a user can see under [root], in layout order. */
    fun visibleTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) {
                val t = (v.text ?: "").toString().ifEmpty { (v.hint ?: "").toString() }
                if (t.isNotBlank()) out.add(t.trim())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
