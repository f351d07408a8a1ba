package com.talvatec.funning.android

import com.talvatec.funning.android.AppDriver.ok
import com.talvatec.funning.android.AppDriver.makeFriends
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.db.manager.DbFriendManager
import com.talvatec.funning.android.db.model.DbManager
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.comm.ReportActivity
import com.talvatec.funning.android.ui.activity.friend.FriendInfoActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSettingActivity
import com.talvatec.funning.android.ui.activity.friend.add.AddFriendVerificationActivity
import com.talvatec.funning.android.ui.activity.friend.add.ApplyAddFriendActivity
import com.talvatec.funning.android.ui.activity.friend.add.FriendApplyListActivity
import com.talvatec.funning.android.ui.activity.friend.add.UserCardsActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchChatRecordsActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchLocalActivity
import com.talvatec.funning.android.ui.activity.search.local.SearchTypeActivity
import com.talvatec.funning.android.ui.activity.search.server.SearchGroupActivity
import com.talvatec.funning.android.ui.activity.search.server.SearchServerActivity
import com.talvatec.funning.android.ui.activity.setting.PrivacyActivity
import com.talvatec.funning.android.ui.activity.setting.SettingActivity
import com.talvatec.funning.android.ui.activity.setting.account.AddMeWayActivity
import com.talvatec.funning.android.ui.activity.user.blacklist.BlacklistActivity
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.ui.widget.indexBar.IndexBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.server.FriendRoutes
import standin.server.FunServer
import standin.server.Users

/** Friends and search (F1-F8, Q1, Q2): other accounts act through the server as their own apps would. */
@RunWith(FunTestRunner::class)
class FriendJobsTest {

    // ---- helpers ----

    /** Each test is a fresh install: the app's database object outlives the app between tests, so it is closed. */
    @Before
    fun freshDatabase() = DbManager.getInstance().closeDataBase()

    /** The screens a test opened, closed after it as the host would (EventBus, like the database, outlives a test). */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After
    fun closeScreens() = opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    private fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, Any>): T = launch(cls,
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bundle", android.os.Bundle().apply {
            extras.forEach { (k, v) -> if (v is Int) putInt(k, v) else putString(k, v.toString()) }
        }))

    private val users get() = FunServer.get().users

    /** Waits for [from] to start an activity, checks it is [cls] and brings it up with that intent. */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil("${cls.simpleName} opened") { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(cls.name, intent!!.component!!.className)
        return launch(cls, intent!!)
    }

    /** Logs [me] in and shows the main screen on its Contacts tab. */
    private fun contacts(me: Users.User): MainActivity {
        AppDriver.logIn(me)
        val main = launch(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        click(main, R.id.tvTabContact)
        return main
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
    private fun texts(a: Activity) = visibleTexts(a.window.decorView)
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The text of the last TipsToast (a toast with its own view). */
    private fun tip(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMsg)?.text?.toString()

    private fun search(a: Activity, keyword: String) {
        val et = a.findViewById<ClearEditText>(R.id.etSearch)
        et.setText(keyword)
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Lets frames pass (layout, pager pages) while waiting for [done]. */
    private fun waitFor(what: String, done: () -> Boolean) = waitUntil(what) { AppDriver.idleFor(16); done() }

    /** Lays [rv] out like a phone screen and returns the texts of each row. */
    private fun rows(rv: RecyclerView): List<List<String>> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.adapter!!.itemCount).map { i -> rv.findViewHolderForAdapterPosition(i)?.let { visibleTexts(it.itemView) } ?: emptyList() }
    }

    /** The view of the row of [rv] showing [text]. */
    private fun row(rv: RecyclerView, text: String): View {
        val i = rows(rv).indexOfFirst { r -> r.any { it.contains(text) } }
        check(i >= 0) { "no row with $text in ${rows(rv)}" }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The content of the popup shown last. */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView

    private fun friendList(main: MainActivity): RecyclerView? = main.findViewById(R.id.rvContactList)

    /** The friend list's rows, once it shows [size] of them. */
    private fun friendRows(main: MainActivity, size: Int): List<String> {
        runCatching { waitFor("$size friends listed") { friendList(main)?.let { rows(it).size == size } == true } }
            .onFailure { throw AssertionError("friend list shows ${friendList(main)?.let { rows(it) }}", it) }
        return rows(friendList(main)!!).map { it.joinToString(" ") }
    }

    /** Opens the profile of the friend shown as [name] from the Contacts tab. */
    private fun openFriend(main: MainActivity, name: String): FriendInfoActivity {
        waitFor("$name listed") { friendList(main)?.let { rows(it).any { r -> r.contains(name) } } == true }
        row(friendList(main)!!, name).performClick()
        val info = follow(main, FriendInfoActivity::class.java)
        waitUntil("profile of $name") { texts(info).contains(name) }
        return info
    }

    // ---- jobs ----

    /** F1: Contacts › + › find a user by phone, then by fun code; each opens the user's card. */
    @Test
    fun f1FindUserByPhoneAndByCodeOpensCard() {
        val other = AppDriver.newUser("张三")
        val main = contacts(AppDriver.newUser("小林"))
        for ((keyword, source) in listOf(other.phone to R.string.friend_source_by_phone_number, other.funCode to R.string.friend_source_by_ID)) {
            click(main, R.id.ivAdd)
            val find = follow(main, SearchServerActivity::class.java)
            search(find, keyword)
            val card = follow(find, UserCardsActivity::class.java)
            assertTrue(find.isFinishing)
            val shown = texts(card)
            assertTrue(shown.toString(), shown.contains("张三"))
            assertTrue(shown.toString(), shown.contains(card.getString(source)))
            assertTrue(card.findViewById<View>(R.id.btnAddFriend).isShown)
        }
    }

    /** F2: from the card, a request with a message and a remark; it reaches the other's request list. */
    @Test
    fun f2FriendRequestWithMessageAndRemark() {
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("张三")
        val main = contacts(me)
        click(main, R.id.ivAdd)
        val find = follow(main, SearchServerActivity::class.java)
        search(find, other.phone)
        val card = follow(find, UserCardsActivity::class.java)
        click(card, R.id.btnAddFriend)
        val apply = follow(card, ApplyAddFriendActivity::class.java)
        assertEquals("我是小林", apply.findViewById<EditText>(R.id.etText).text.toString())
        type(apply, R.id.etText, "你好，我是小林")
        type(apply, R.id.etRemarks, "老张")
        click(apply, R.id.tvToolbarMenu)
        waitUntil("request sent") { apply.isFinishing }
        assertEquals(apply.getString(R.string.apply_success_wait_friend_pass), toast())
        val item = ok(other, "friends/getNewList", "page" to 1)["data"].asJsonArray[0].asJsonObject["data"].asJsonArray[0].asJsonObject
        assertEquals("你好，我是小林", item["authMsg"].asString)
        assertEquals(1, item["addType"].asInt)
        assertFalse(FriendRoutes.isFriend(other.userId, me.userId))
        // once accepted, the remark given with the request is the requester's remark
        ok(other, "friends/setFriendsAuth", "fid" to me.userId, "type" to 1)
        assertEquals("老张", FriendRoutes.aliasOf(me.userId, other.userId))
        // and my app, told by the IM command, lists the new friend under that remark
        waitFor("friend added by the IM command") { DbFriendManager.getInstance().queryFriendInfoBlock(other.userId)?.remarks == "老张" }
    }

    /** F3: a request shows a red dot and the new-friend list; accepting saves the friend and lists them. */
    @Test
    fun f3NewFriendRequestAccepted() {
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("张三")
        val main = contacts(me)
        click(main, R.id.tvTabMessage)
        ok(other, "friends/addFriends", "fUserId" to me.userId, "authMsg" to "我是张三", "aliasName" to "", "addType" to 2)
        waitUntil("red dot") { main.findViewById<View>(R.id.vNewFriendDot).isShown }
        click(main, R.id.tvTabContact)
        assertTrue(main.findViewById<View>(R.id.ivNewFriendRedDot).isShown)
        click(main, R.id.tvFriendApplyList)
        assertFalse(main.findViewById<View>(R.id.ivNewFriendRedDot).isShown)
        val list = follow(main, FriendApplyListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvFriendApplyList)
        waitFor("request listed") { rows(rv).any { it.contains("张三") } }
        assertTrue(rows(rv).toString(), rows(rv).any { it.contains("我是张三") })
        row(rv, "张三").findViewById<View>(R.id.btnView).performClick()
        val verify = follow(list, AddFriendVerificationActivity::class.java)
        assertTrue(texts(verify).contains("我是张三"))
        click(verify, R.id.btnNext)
        waitUntil("accepted") { verify.isFinishing }
        assertEquals(verify.getString(R.string.add_success), toast())
        assertTrue(FriendRoutes.isFriend(me.userId, other.userId) && FriendRoutes.isFriend(other.userId, me.userId))
        assertEquals("张三", DbFriendManager.getInstance().queryFriendInfoBlock(other.userId)!!.nickname)
        assertEquals(listOf("张三"), friendRows(main, 1))
    }

    /** F4: the friend list sorted A-Z by pinyin with its index, and a friend's profile. */
    @Test
    fun f4FriendListWithIndexAndProfile() {
        val me = AppDriver.newUser("小林")
        val zhang = AppDriver.newUser("张三")
        val alice = AppDriver.newUser("Alice")
        val li = AppDriver.newUser("李四")
        for (f in listOf(zhang, alice, li)) makeFriends(f, me)
        val main = contacts(me)
        assertEquals(listOf("Alice", "李四", "张三"), friendRows(main, 3))
        // the bar's letters: a touch on "L" shows the letter
        val bar = main.findViewById<IndexBar>(R.id.indexBar)
        bar.layout(0, 0, 40, 27 * 40)
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20f, 11 * 40f + 20f, 0))
        assertEquals("L", main.findViewById<TextView>(R.id.tvLetter).text.toString())
        val info = openFriend(main, "李四")
        assertTrue(texts(info).contains(info.getString(R.string.code_x, li.funCode)))
    }

    /** F5: a remark set from the profile shows in the profile, in the list and on the server. */
    @Test
    fun f5RemarkShowsInListAndProfile() {
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("张三")
        makeFriends(other, me)
        val main = contacts(me)
        val info = openFriend(main, "张三")
        click(info, R.id.btnRemark)
        val change = follow(info, ChangeNameActivity::class.java)
        // a harmless mistake: an empty remark is refused
        type(change, R.id.etName, "")
        click(change, R.id.tvToolbarMenu)
        assertEquals(change.getString(R.string.please_input_friend_remarks), tip())
        assertFalse(change.isFinishing)
        type(change, R.id.etName, "老张")
        click(change, R.id.tvToolbarMenu)
        waitUntil("remark saved") { change.isFinishing }
        assertEquals("老张", FriendRoutes.aliasOf(me.userId, other.userId))
        assertTrue(texts(info).contains("老张"))
        assertTrue(texts(info).contains(info.getString(R.string.nickname_x, "张三")))
        waitUntil("list shows remark") { friendRows(main, 1) == listOf("老张") }
    }

    /** F6: friend settings: report opens the report page; blacklist and delete reach the server and the list. */
    @Test
    fun f6FriendSettingsReportBlacklistDelete() {
        val me = AppDriver.newUser("小林")
        val zhang = AppDriver.newUser("张三")
        val li = AppDriver.newUser("李四")
        makeFriends(zhang, me)
        makeFriends(li, me)
        makeFriends(AppDriver.newUser("王五"), me)
        val main = contacts(me)
        // report
        val info = openFriend(main, "张三")
        click(info, R.id.ivToolbarMenu)
        val setting = follow(info, FriendSettingActivity::class.java)
        click(setting, R.id.tvReport)
        val report = follow(setting, ReportActivity::class.java)
        assertTrue(texts(report).contains("骚扰"))
        // blacklist
        click(setting, R.id.tvAddBlacklist)
        popup().findViewById<View>(R.id.btnPost).performClick()
        waitUntil("blacklisted") { setting.isFinishing }
        assertTrue(FriendRoutes.isBlocked(me.userId, zhang.userId))
        assertTrue(info.isFinishing)
        assertEquals(listOf("李四", "王五"), friendRows(main, 2))
        // delete
        fun delete(name: String) {
            val friend = openFriend(main, name)
            click(friend, R.id.ivToolbarMenu)
            val settings = follow(friend, FriendSettingActivity::class.java)
            click(settings, R.id.btnDelete)
            popup().findViewById<View>(R.id.btnPost).performClick()
            waitUntil("$name deleted") { settings.isFinishing }
        }
        delete("李四")
        assertFalse(FriendRoutes.isFriend(me.userId, li.userId) || FriendRoutes.isFriend(li.userId, me.userId))
        assertEquals(listOf("王五"), friendRows(main, 1))
        assertNull(DbFriendManager.getInstance().queryFriendInfoBlock(li.userId))
        // deleting the last friend empties the list
        delete("王五")
        assertEquals(emptyList<String>(), friendRows(main, 0))
    }

    /** F7: Me › Settings › Privacy › Blacklist lists the blocked friend; removing brings them back. */
    @Test
    fun f7BlacklistViewAndRemove() {
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("张三")
        makeFriends(other, me)
        ok(me, "friends/setFriendsBlack", "type" to 1, "fid" to other.userId)
        val main = contacts(me)
        click(main, R.id.tvTabMine)
        click(main, R.id.tvSetting)
        val settings = follow(main, SettingActivity::class.java)
        click(settings, R.id.tvPrivacy)
        val privacy = follow(settings, PrivacyActivity::class.java)
        click(privacy, R.id.tvBlacklist)
        val black = follow(privacy, BlacklistActivity::class.java)
        val rv = black.findViewById<RecyclerView>(R.id.rvList)
        waitFor("blacklist shown") { rows(rv).any { it.contains("张三") } }
        row(rv, "张三").findViewById<View>(R.id.btnRemove).performClick()
        waitUntil("removed") { rows(rv).isEmpty() }
        assertEquals(black.getString(R.string.remove_success), toast())
        assertFalse(FriendRoutes.isBlocked(me.userId, other.userId))
        waitUntil("friend back in the local store") { DbFriendManager.getInstance().queryFriendInfoBlock(other.userId) != null }
        click(main, R.id.tvTabContact)
        assertEquals(listOf("张三"), friendRows(main, 1))
    }

    /** F8: Me › Settings › Privacy › ways to add me: the page opens with its title and text. */
    @Test
    fun f8WaysToAddMePageOpens() {
        val main = contacts(AppDriver.newUser("小林"))
        click(main, R.id.tvTabMine)
        click(main, R.id.tvSetting)
        val settings = follow(main, SettingActivity::class.java)
        click(settings, R.id.tvPrivacy)
        val privacy = follow(settings, PrivacyActivity::class.java)
        click(privacy, R.id.tvAddMeWay)
        val page = follow(privacy, AddMeWayActivity::class.java)
        assertTrue(texts(page).contains(page.getString(R.string.add_mine_way)))
        assertTrue(texts(page).contains("可以通过以下方式添加我"))
    }

    /** Q1: Contacts › search: friends and chat records, "more" and opening a hit. */
    @Test
    fun q1LocalSearchFriendsAndChatRecords() {
        val me = AppDriver.newUser("小林")
        val friends = listOf("王一", "王二", "王三").map { AppDriver.newUser(it) }
        friends.forEach { makeFriends(it, me) }
        ok(me, "friends/setFriendsAlias", "alias" to "一哥", "fid" to friends[0].userId)
        // sent while I am away: my phone has it from the login sync when I search
        // the server's Gson is not the sandbox's, so the IM stand-in is called through reflection
        Class.forName("standin.server.ImRoutes").getMethod("sendAs", String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java).invoke(null, friends[1].userId, me.userId, "P2P", "text", "周末去爬山吗", null)
        val main = contacts(me)
        friendRows(main, 3)
        click(main, R.id.llSearch)
        val search = follow(main, SearchLocalActivity::class.java)
        val rv = search.findViewById<RecyclerView>(R.id.rvList)
        type(search, R.id.etSearch, "王")
        waitFor("friends found") { rows(rv).any { it.contains(search.getString(R.string.more_contact)) } }
        assertEquals(rows(rv).toString(), 4, rows(rv).size) // tag, two hits, "more"
        row(rv, search.getString(R.string.more_contact)).performClick()
        val more = follow(search, SearchTypeActivity::class.java)
        val moreRv = more.findViewById<RecyclerView>(R.id.rvList)
        waitFor("all friends") { rows(moreRv).size == 3 }
        assertEquals(listOf("一哥", more.getString(R.string.nickname_x, "王一")), rows(moreRv)[0])
        // a hit on the name shows no nickname line, whatever row it is shown in
        type(more, R.id.etSearch, "王二")
        waitFor("one friend") { rows(moreRv) == listOf(listOf("王二")) }
        row(moreRv, "王二").performClick()
        val chat = follow(more, ChattingActivity::class.java)
        assertEquals(friends[1].userId, chat.intent.getBundleExtra("bundle")!!.getString("session_id"))
        type(more, R.id.etSearch, "无此人zz")
        waitFor("no match shown") { rows(moreRv).isEmpty() }
        // chat records
        type(search, R.id.etSearch, "爬山")
        waitFor("record found") { rows(rv).any { it.contains("王二") } }
        assertTrue(rows(rv).toString(), rows(rv).any { it.contains(search.getString(R.string.chat_records)) })
        row(rv, "王二").performClick()
        val records = follow(search, SearchChatRecordsActivity::class.java)
        waitUntil("message listed") { texts(records).any { it.contains("周末去爬山吗") } }
    }

    /** Q2: Contacts › + › group tab › search: groups found by keyword on the server. */
    @Test
    fun q2ServerSearchOfGroups() {
        val owner = AppDriver.newUser("群主")
        synchronized(users) { owner.authed = true }
        ok(owner, "group/createGroup", "groupName" to "爬山俱乐部", "groupTypeId" to 2, "location" to "11,1101",
            "introduce" to "周末爬山", "isOpen" to 1, "isAdd" to 2, "member" to "")
        val main = contacts(AppDriver.newUser("小林"))
        click(main, R.id.ivAdd)
        val find = follow(main, SearchServerActivity::class.java)
        click(find, R.id.tvSearch)
        val groups = follow(find, SearchGroupActivity::class.java)
        search(groups, "爬山")
        val rv = groups.findViewById<RecyclerView>(R.id.rvList)
        waitFor("group found") { rows(rv).any { it.contains("爬山俱乐部") } }
        search(groups, "不存在的群")
        waitFor("results gone") { rv.adapter!!.itemCount == 0 }
        assertEquals(groups.getString(R.string.not_search_group), toast())
    }

    // ---- rules and mistakes ----

    /** A search with no match, and an empty keyword, keep the user on the search page. */
    @Test
    fun userSearchWithNoMatchOrEmptyKeywordStays() {
        val main = contacts(AppDriver.newUser("小林"))
        click(main, R.id.ivAdd)
        val find = follow(main, SearchServerActivity::class.java)
        search(find, "")
        assertEquals(find.getString(R.string.input_friend_search_hint), tip())
        search(find, "13000000000")
        waitUntil("no match") { toast() == find.getString(R.string.not_search_friend) }
        assertNull(shadowOf(find).nextStartedActivity)
        assertFalse(find.isFinishing)
    }

    /** Local search: an empty keyword shows the category shortcuts, and a keyword with no match shows nothing, not the last results. */
    @Test
    fun localSearchWithEmptyKeywordOrNoMatch() {
        val me = AppDriver.newUser("小林")
        makeFriends(AppDriver.newUser("张三"), me)
        val main = contacts(me)
        friendRows(main, 1)
        click(main, R.id.llSearch)
        val search = follow(main, SearchLocalActivity::class.java)
        assertTrue(texts(search).contains(search.getString(R.string.contact)))
        type(search, R.id.etSearch, "张")
        waitFor("friend found") { texts(search).any { it.contains("张三") } }
        type(search, R.id.etSearch, "张不存在的人")
        waitFor("results gone") { !texts(search).any { it.contains("张三") } }
    }

    /** A request to someone already a friend, from a stale card still offering "add friend", is refused with the server's message. */
    @Test
    fun requestToFriendIsRefused() {
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("张三")
        makeFriends(other, me)
        AppDriver.logIn(me)
        val card = launch(UserCardsActivity::class.java, "user_id" to other.userId, "add_type" to 1)
        waitUntil("card loaded") { texts(card).contains("张三") }
        assertTrue(card.findViewById<View>(R.id.btnSendMsg).isShown)
        val apply = launch(ApplyAddFriendActivity::class.java, "user_id" to other.userId, "add_type" to 1)
        click(apply, R.id.tvToolbarMenu)
        waitUntil("refused") { toast()?.contains("already friends") == true }
        assertFalse(apply.isFinishing)
    }

    /** A report needs a category, text and a photo before anything is sent. */
    @Test
    fun reportWithoutCategoryTextOrPhotoIsRefused() {
        val me = AppDriver.newUser("小林")
        val other = AppDriver.newUser("张三")
        makeFriends(other, me)
        AppDriver.logIn(me)
        val report = launch(ReportActivity::class.java, "type" to 1, "id" to other.userId)
        click(report, R.id.tvToolbarMenu)
        assertEquals(report.getString(R.string.report_select_category_hint), toast())
        row(report.findViewById(R.id.rvList), "骚扰").performClick()
        click(report, R.id.tvToolbarMenu)
        assertEquals(report.getString(R.string.report_content_empty_hint), toast())
        type(report, R.id.etContent, "发广告")
        click(report, R.id.tvToolbarMenu)
        assertEquals(report.getString(R.string.report_image_list_hint), toast())
        assertFalse(report.isFinishing)
    }
}
