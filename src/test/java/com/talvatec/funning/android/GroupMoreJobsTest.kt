package com.talvatec.funning.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberListActivity
import com.talvatec.funning.android.ui.activity.comm.qrcode.QrCodeActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchChatRecordsActivity
import standin.server.ImRoutes
import com.talvatec.funning.android.ui.activity.group.label.GroupLabelActivity
import com.talvatec.funning.android.ui.activity.group.profile.GroupProfileActivity
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberSettingActivity
import com.talvatec.funning.android.ui.activity.group.manager.admin.GroupAdminListActivity
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberDetailsActivity
import com.talvatec.funning.android.ui.activity.group.GroupBusinessCardsActivity
import com.talvatec.funning.android.ui.activity.group.GroupDetailsActivity
import com.talvatec.funning.android.ui.activity.group.manager.join.JoinGroupAqActivity
import com.talvatec.funning.android.ui.activity.group.setting.GroupNoticeActivity
import com.talvatec.funning.android.ui.activity.search.server.SearchGroupActivity
import com.talvatec.funning.android.ui.activity.search.server.SearchServerActivity
import com.talvatec.funning.android.ui.activity.search.server.fragment.RecommendGroupFragment
import com.suke.widget.SwitchButton
import com.talvatec.funning.android.ui.activity.group.GroupManagerActivity
import com.talvatec.funning.android.ui.activity.group.manager.GroupBlacklistActivity
import com.talvatec.funning.android.ui.activity.group.manager.join.JoinGroupMethodActivity
import com.talvatec.funning.android.ui.activity.group.manager.GroupUpgradeActivity
import com.talvatec.funning.android.ui.fragment.DiscoverFragment
import standin.server.WalletRoutes
import com.talvatec.funning.android.ui.fragment.contact.GroupListFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talvatec.funning.android.AppDriver.idleFor
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSelectorActivity
import com.talvatec.funning.android.ui.activity.group.classification.GroupClassificationActivity
import com.talvatec.funning.android.ui.activity.group.create.CreateGroupActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.talvatec.funning.android.db.model.DbManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.FunServer
import standin.server.GroupRoutes
import standin.server.Users

/** Groups, more jobs: members and member details (G7), admins (G9), member settings (G8), profile (G12), labels (G13), QR (G16), records (G17). */
@RunWith(FunTestRunner::class)
class GroupMoreJobsTest {

    // ---- helpers (as in GroupJobsTest) ----

    /**
     * Each test is a fresh app process: forget the local database the app's singleton opened for an
     * earlier test's account (left open for that test's late background work).
     */
    @Before
    fun freshLocalDatabase() = DbManager::class.java.getDeclaredField("mInstance").run { isAccessible = true; set(null, null) }

    private val users get() = FunServer.get().users

    /** Another account acting through the server's HTTP API, as its own app would. */
    private fun api(u: Users.User, path: String, vararg params: Pair<String, Any>): JsonObject {
        val token = u.apiToken ?: users.newApiToken(u)
        val body = JsonObject().apply { params.forEach { (k, v) -> addProperty(k, v.toString()) } }
        val req = Request.Builder().url(FunServer.get().baseUrl() + "/api/" + path).header("token", token)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(req).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun ok(u: Users.User, path: String, vararg params: Pair<String, Any>): JsonObject =
        api(u, path, *params).also { check(it["code"].asInt == 200) { "$path: $it" } }

    private fun makeFriends(a: Users.User, b: Users.User) {
        ok(a, "friends/addFriends", "fUserId" to b.userId, "addType" to 1)
        ok(b, "friends/setFriendsAuth", "fid" to a.userId, "type" to 1)
    }

    /** A group [owner] made through the server; returns its id (also the IM team id). */
    private fun groupOf(owner: Users.User, name: String, vararg members: Users.User, open: Int = 1): String {
        synchronized(users) { owner.authed = true }
        return ok(owner, "group/createGroup", "groupName" to name, "groupTypeId" to 2, "location" to "11,1101",
            "introduce" to "$name 简介", "isOpen" to open, "isAdd" to 2, "member" to members.joinToString(",") { it.userId })["data"]
            .asJsonObject["groupId"].asString
    }

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
        val b = Bundle()
        extras.forEach { (k, v) -> if (v is Int) b.putInt(k, v) else if (v is Boolean) b.putBoolean(k, v) else b.putString(k, v.toString()) }
        return Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bundle", b)).setup().get()
    }

    /** Opens the activity [from] started last, as the host would. */
    @Suppress("UNCHECKED_CAST")
    private fun follow(from: Activity, expected: Class<out Activity>): Activity {
        var intent: Intent? = null
        waitUntil("${expected.simpleName} to open") { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(expected.name, intent!!.component!!.className)
        return Robolectric.buildActivity(expected as Class<Activity>, intent).setup().get()
    }

    /** Logs [u] in through the login screen and shows the main screen it opened. */
    private fun mainOf(u: Users.User): MainActivity {
        AppDriver.logIn(u)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The fragment of [cls] on [a], also among the fragments' own child fragments. */
    private fun <T : Fragment> fragmentOf(a: FragmentActivity, cls: Class<T>): T {
        fun all(l: List<Fragment>): List<Fragment> = l.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return cls.cast(all(a.supportFragmentManager.fragments).first { cls.isInstance(it) })
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** Lays out [rv] like a phone screen and taps the row at [pos]. */
    private fun clickRow(rv: RecyclerView, pos: Int) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    /** Waits until [rv] shows a row with [text] and returns its position. */
    private fun waitRow(rv: RecyclerView, text: String): Int {
        var last: Throwable? = null
        try {
            waitUntil("a row with $text") { runCatching { rowOf(rv, text) }.onFailure { last = it }.isSuccess }
        } catch (e: IllegalStateException) {
            throw IllegalStateException(last?.message ?: e.message, e)
        }
        return rowOf(rv, text)
    }

    /** Waits until the list, refreshed, shows [count] in section [title], and opens the section. */
    private fun reopenSection(rv: RecyclerView, title: String, count: Int) {
        waitUntil("$title: $count") { runCatching { visibleTexts(rv.findViewHolderForAdapterPosition(rowOf(rv, title))!!.itemView) == listOf(title, "$count") }.getOrDefault(false) }
        clickRow(rv, rowOf(rv, title))
    }

    private fun rowOf(rv: RecyclerView, text: String): Int {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        for (i in 0 until rv.adapter!!.itemCount) {
            val h = rv.findViewHolderForAdapterPosition(i) ?: continue
            if (visibleTexts(h.itemView).any { it.contains(text) }) return i
        }
        error("no row with $text in ${(0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }}")
    }

    /** The windows on screen (activities, popups, dialogs), the last shown last. */
    private fun windows(): List<View> {
        idleFor(500)
        val wm = android.view.WindowManagerGlobal.getInstance()
        return wm.viewRootNames.map { wm.getRootView(it) }
    }

    /** The view of the last shown window that holds a view with [id]. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> popupView(id: Int): T {
        fun find(v: View): View? = if (v.id == id) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val roots = windows()
        return (roots.reversed().firstNotNullOfOrNull { find(it) } ?: error("no window with that view: ${roots.map { visibleTexts(it) }}")) as T
    }

    /** Taps the text view showing [text] in the last shown window that has one. */
    private fun tapText(text: String) {
        fun find(v: View): View? = if (v is android.widget.TextView && v.isShown && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val roots = windows()
        (roots.reversed().firstNotNullOfOrNull { find(it) } ?: error("no \"$text\" in ${roots.map { visibleTexts(it) }}")).performClick()
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    private fun tipText(): String {
        val t = ShadowToast.getLatestToast()
        return t.view?.findViewById<android.widget.TextView>(R.id.tvMsg)?.text?.toString() ?: toast() ?: ""
    }

    // ---- jobs ----

    /** G7: details › all members: the list, a search by name, and the member's details. */
    @Test
    fun membersListSearchAndDetails() {
        val me = AppDriver.newUser("群主")
        AppDriver.newUser("小明").also { m -> groupOf(me, "登山队", m, AppDriver.newUser("阿花")) }
        mainOf(me)
        val gid = GroupRoutes.groupsOf(me.userId).single()
        val details = open(GroupDetailsActivity::class.java, "group_id" to gid)
        waitUntil("details") { visibleTexts(details.window.decorView).contains("查看全部3名群成员") }
        click(details, R.id.rlViewGroupMember)
        val list = follow(details, GroupMemberListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvMemberList)
        waitUntil("members") { rv.adapter!!.itemCount == 3 }
        type(list, R.id.etSearch, "阿")
        val found = list.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("search") { found.isShown && found.adapter!!.itemCount == 1 }
        clickRow(found, rowOf(found, "阿花"))
        val member = follow(list, GroupMemberDetailsActivity::class.java)
        waitUntil("member details") { visibleTexts(member.window.decorView).contains("阿花") }
    }

    /** The owner's details page, seen once before so the group is stored, then opened again. */
    private fun ownerDetails(gid: String, name: String): GroupDetailsActivity {
        open(GroupDetailsActivity::class.java, "group_id" to gid).also { first ->
            waitUntil("first visit") { visibleTexts(first.window.decorView).contains(name) }
            idleFor(500)
        }.finish()
        return open(GroupDetailsActivity::class.java, "group_id" to gid).also { d ->
            waitUntil("details") { visibleTexts(d.window.decorView).contains(name) }
        }
    }

    /** G9: manage › set up admins: pick a member (a harmless mistake first: none picked), then revoke. */
    @Test
    fun ownerAddsAndRevokesAnAdmin() {
        val me = AppDriver.newUser("群主")
        val member = AppDriver.newUser("小明")
        val gid = groupOf(me, "棋牌社", member)
        mainOf(me)
        val details = ownerDetails(gid, "棋牌社")
        click(details, R.id.rlGroupManager)
        val manage = follow(details, GroupManagerActivity::class.java)
        click(manage, R.id.tvSetupAdmin)
        val admins = follow(manage, GroupAdminListActivity::class.java)
        click(admins, R.id.btnAddAdmin)
        var pickIntent: Intent? = null
        waitUntil("picker") { pickIntent = shadowOf(admins).peekNextStartedActivityForResult()?.intent; pickIntent != null }
        val picker = follow(admins, GroupMemberListActivity::class.java)
        val rv = picker.findViewById<RecyclerView>(R.id.rvMemberList)
        waitUntil("members") { rv.adapter!!.itemCount == 1 }
        click(picker, R.id.tvToolbarMenu)
        assertEquals(picker.getString(R.string.please_select_group_member), tipText())
        clickRow(rv, rowOf(rv, "小明"))
        click(picker, R.id.tvToolbarMenu)
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(admins).receiveResult(pickIntent!!, result.resultCode, result.resultIntent)
        val rvAdmins = admins.findViewById<RecyclerView>(R.id.rvAdminList)
        waitUntil("admin set") { GroupRoutes.roleOf(gid, member.userId) == GroupRoutes.ADMIN }
        val row = waitRow(rvAdmins, "小明")
        rvAdmins.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.ivRemove).performClick()
        waitUntil("revoked") { GroupRoutes.roleOf(gid, member.userId) == GroupRoutes.MEMBER }
        waitUntil("list empty") { rvAdmins.adapter!!.itemCount == 0 }
    }

    /** G8: member details › settings: the owner makes the member an admin, then puts them on the group blacklist. */
    @Test
    fun ownerSetsAdminThenBlacklistsMember() {
        val me = AppDriver.newUser("群主")
        val member = AppDriver.newUser("小刚")
        val gid = groupOf(me, "篮球队", member)
        mainOf(me)
        val details = ownerDetails(gid, "篮球队")
        click(details, R.id.rlViewGroupMember)
        val list = follow(details, GroupMemberListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvMemberList)
        clickRow(rv, waitRow(rv, "小刚"))
        val card = follow(list, GroupMemberDetailsActivity::class.java)
        waitUntil("member details") { visibleTexts(card.window.decorView).contains("小刚") }
        click(card, R.id.ivToolbarMenu)
        val setting = follow(card, GroupMemberSettingActivity::class.java)
        waitUntil("owner's entries") { setting.findViewById<View>(R.id.tvSetupAdmin).isShown }
        click(setting, R.id.tvSetupAdmin)
        waitUntil("admin") { GroupRoutes.roleOf(gid, member.userId) == GroupRoutes.ADMIN }
        waitUntil("revoke offered") { setting.findViewById<View>(R.id.tvCancelAdmin).isShown }
        click(setting, R.id.tvAddGroupBlacklist)
        tapText(setting.getString(R.string.confirm))
        waitUntil("removed") { GroupRoutes.roleOf(gid, member.userId) == GroupRoutes.NONE }
        assertEquals(2002, api(member, "group/joinGroup", "groupId" to gid)["code"].asInt)
    }

    /** Follows [from]'s last start for a result into [cls], lets [act] on it, and hands its result back. */
    private fun <T : Activity> forResult(from: Activity, cls: Class<T>, act: (T) -> Unit) {
        var req: Intent? = null
        waitUntil("${cls.simpleName} for a result") { req = shadowOf(from).peekNextStartedActivityForResult()?.intent; req != null }
        @Suppress("UNCHECKED_CAST") val child = follow(from, cls) as T
        act(child)
        val r = shadowOf(child)
        assertEquals(Activity.RESULT_OK, r.resultCode)
        shadowOf(from).receiveResult(req!!, r.resultCode, r.resultIntent)
    }

    /** G12: manage › edit profile › group name (a harmless mistake first: an empty name). */
    @Test
    fun ownerRenamesTheGroup() {
        val me = AppDriver.newUser("群主")
        val gid = groupOf(me, "旧名字")
        mainOf(me)
        val details = ownerDetails(gid, "旧名字")
        click(details, R.id.rlGroupManager)
        val manage = follow(details, GroupManagerActivity::class.java)
        click(manage, R.id.tvEditProfile)
        val profile = follow(manage, GroupProfileActivity::class.java)
        waitUntil("profile") { visibleTexts(profile.window.decorView).contains("旧名字") }
        click(profile, R.id.llGroupName)
        forResult(profile, ChangeNameActivity::class.java) { edit ->
            type(edit, R.id.etName, "")
            click(edit, R.id.tvToolbarMenu)
            assertEquals(edit.getString(R.string.input_group_name), tipText())
            type(edit, R.id.etName, "新名字")
            click(edit, R.id.tvToolbarMenu)
        }
        waitUntil("renamed") { toast() == profile.getString(R.string.change_success) }
        assertTrue(visibleTexts(profile.window.decorView).contains("新名字"))
        assertEquals("新名字", ok(me, "group/groupCard", "groupId" to gid)["data"].asJsonObject["groupName"].asString)
    }

    /** G13: profile › labels: add two (a harmless mistake first: an empty label), delete one, pick the other. */
    @Test
    fun ownerAddsDeletesAndPicksLabels() {
        val me = AppDriver.newUser("群主")
        val gid = groupOf(me, "户外群")
        mainOf(me)
        ownerDetails(gid, "户外群")
        val profile = open(GroupProfileActivity::class.java, "group_id" to gid)
        click(profile, R.id.llGroupLabel)
        forResult(profile, GroupLabelActivity::class.java) { labels ->
            val rv = labels.findViewById<RecyclerView>(R.id.rvList)
            waitUntil("empty view") { popupView<View>(R.id.btnAdd).isShown }
            popupView<View>(R.id.btnAdd).performClick()
            for (name in listOf("徒步", "露营")) {
                click(labels, R.id.tvAddLabel)
                if (name == "徒步") {
                    popupView<View>(R.id.btnOk).performClick()
                    assertEquals(labels.getString(R.string.input_new_label), tipText())
                }
                popupView<EditText>(R.id.etName).setText(name)
                popupView<View>(R.id.btnOk).performClick()
                waitRow(rv, "#$name")
            }
            rv.findViewHolderForAdapterPosition(rowOf(rv, "#露营"))!!.itemView.findViewById<View>(R.id.ivDeleteIcon).performClick()
            waitUntil("deleted") { rv.adapter!!.itemCount == 1 }
            rv.findViewHolderForAdapterPosition(rowOf(rv, "#徒步"))!!.itemView.findViewById<View>(R.id.rlLabel).performClick()
            click(labels, R.id.tvToolbarMenu)
        }
        waitUntil("saved") { toast() == profile.getString(R.string.change_success) }
        assertTrue(visibleTexts(profile.window.decorView).contains("#徒步"))
        assertEquals(listOf("徒步"), ok(me, "group/getGroupLabels")["data"].asJsonArray.map { it.asJsonObject["name"].asString })
    }

    /** G16: details › QR icon: the group's QR code page with its name. */
    @Test
    fun detailsOpensGroupQrCode() {
        val me = AppDriver.newUser("群主")
        val gid = groupOf(me, "扫码群")
        mainOf(me)
        val details = open(GroupDetailsActivity::class.java, "group_id" to gid)
        waitUntil("details") { visibleTexts(details.window.decorView).contains("扫码群") }
        click(details, R.id.ivQrCode)
        val qr = follow(details, QrCodeActivity::class.java)
        assertEquals(qr.getString(R.string.group_qr_code), qr.findViewById<TextView>(R.id.tvPageTitle).text.toString())
        assertEquals("扫码群", qr.findViewById<TextView>(R.id.tvName).text.toString())
    }

    /** G17: details › find chat records finds a member's message; clearing the records empties the search. */
    @Test
    fun findThenClearGroupChatRecords() {
        val me = AppDriver.newUser("群主")
        val member = AppDriver.newUser("小李")
        val gid = groupOf(me, "聊天群", member)
        mainOf(me)
        ImRoutes.sendAs(member.userId, gid, "Team", "text", "周六早上集合", null)
        idleFor(500)
        val details = open(GroupDetailsActivity::class.java, "group_id" to gid)
        waitUntil("details") { visibleTexts(details.window.decorView).contains("聊天群") }
        click(details, R.id.tvFindChatRecords)
        val find = follow(details, SearchChatRecordsActivity::class.java)
        val rv = find.findViewById<RecyclerView>(R.id.rvList)
        type(find, R.id.etSearch, "集合")
        waitRow(rv, "周六早上集合")
        find.finish()
        click(details, R.id.tvDeleteChatRecords)
        tapText(details.getString(R.string.clear_empty))
        assertEquals(details.getString(R.string.clear_success), tipText())
        click(details, R.id.tvFindChatRecords)
        val again = follow(details, SearchChatRecordsActivity::class.java)
        type(again, R.id.etSearch, "集合")
        idleFor(500)
        assertEquals(0, again.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)
    }
}
