package com.talvatec.funning.android

import com.talvatec.funning.android.AppDriver.api
import com.talvatec.funning.android.AppDriver.ok
import com.talvatec.funning.android.AppDriver.groupOf
import com.talvatec.funning.android.AppDriver.makeFriends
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
import android.widget.ImageView
import android.graphics.BitmapFactory
import com.talvatec.funning.android.ui.activity.comm.qrcode.ScanCodeActivity
import com.talvatec.funning.android.utils.HiFileUtils
import me.devilsen.czxing.code.BarcodeFormat
import me.devilsen.czxing.code.BarcodeReader
import java.io.File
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
import com.talvatec.funning.android.ui.activity.search.server.fragment.GroupRecommendListFragment
import com.talvatec.funning.android.ui.activity.search.server.fragment.RecommendGroupFragment
import com.suke.widget.SwitchButton
import com.talvatec.funning.android.ui.activity.group.GroupManagerActivity
import com.talvatec.funning.android.ui.activity.group.manager.GroupBlacklistActivity
import com.talvatec.funning.android.ui.activity.group.manager.join.JoinGroupMethodActivity
import com.talvatec.funning.android.ui.activity.group.manager.GroupUpgradeActivity
import com.talvatec.funning.android.ui.fragment.DiscoverFragment
import standin.server.WalletRoutes
import com.talvatec.funning.android.ui.fragment.contact.GroupListFragment
import com.talvatec.funning.android.ui.fragment.contact.adapter.GroupListAdapter
import com.talvatec.funning.android.beans.group.category.GroupTagBean
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.google.gson.JsonObject
import com.talvatec.funning.android.AppDriver.idleFor
import com.talvatec.funning.android.AppDriver.visibleTexts
import com.talvatec.funning.android.AppDriver.waitUntil
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.chat.ChattingActivity
import com.talvatec.funning.android.ui.activity.friend.FriendSelectorActivity
import com.talvatec.funning.android.ui.activity.group.classification.GroupClassificationActivity
import com.talvatec.funning.android.ui.activity.group.create.CreateGroupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import standin.server.FriendRoutes
import standin.server.Users

/** Groups (G1-G18): create, list, find, details, card and joining, members, and the group's management screens. */
@RunWith(FunTestRunner::class)
class GroupJobsTest {

    // ---- helpers ----

    /**
     * Each test is a fresh app process: forget the local database the app's singleton opened for an
     * earlier test's account (left open for that test's late background work).
     */
    @Before
    fun freshLocalDatabase() = DbManager::class.java.getDeclaredField("mInstance").run { isAccessible = true; set(null, null) }

    private val users get() = FunServer.get().users

    /** A new owner, logged in, and their new group [name] with [members]: the owner and the group's id. */
    private fun ownGroup(name: String, vararg members: Users.User): Pair<Users.User, String> {
        val me = AppDriver.newUser("群主")
        return me to groupOf(me, name, *members).also { mainOf(me) }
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
    /** Taps [id] on [a] and opens the activity the tap started. */
    private fun tapTo(a: Activity, id: Int, next: Class<out Activity>) = click(a, id).let { follow(a, next) }
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** Lays out [rv] like a phone screen. */
    private fun layOut(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
    }

    /** Lays out [rv] and taps the row at [pos]. */
    private fun clickRow(rv: RecyclerView, pos: Int) {
        layOut(rv)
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

    /**
     * Waits for the group list's row showing [text] and returns its position. A refresh rebuilds the
     * list with every node folded, so each look first opens, as a user taps them, the folded nodes
     * named in [path] (a section title or a main group's name), read from the adapter's data; no
     * refresh can come between these taps and the look, as both run within one pass of the main thread.
     */
    private fun groupRow(rv: RecyclerView, text: String, vararg path: String): Int {
        val adapter = rv.adapter as GroupListAdapter
        fun folded() = adapter.data.firstOrNull { it is BaseExpandNode && !it.isExpanded && ((it as? GroupTagBean)?.title ?: (it as DbGroupInfo).groupName) in path }
        var pos = -1
        waitUntil("a group row with $text") {
            while (true) {
                val node = folded() ?: break
                layOut(rv)
                val row = rv.findViewHolderForAdapterPosition(adapter.getItemPosition(node))!!.itemView
                (if (node is GroupTagBean) row else row.findViewById(R.id.llRight)).performClick()        // a main group's arrow opens it
            }
            pos = runCatching { rowOf(rv, text) }.getOrDefault(-1)
            pos >= 0
        }
        return pos
    }

    private fun rowOf(rv: RecyclerView, text: String): Int {
        layOut(rv)
        for (i in 0 until rv.adapter!!.itemCount) {
            val h = rv.findViewHolderForAdapterPosition(i) ?: continue
            if (visibleTexts(h.itemView).any { it.contains(text) }) return i
        }
        error("no row with $text in ${(0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }}")
    }

    /** The windows on screen (activities, popups, dialogs), the last shown last. */
    private fun windows(): List<View> = idleFor(500).let { AppDriver.windowRoots() }

    /** The view with [id] of the last shown window that holds one, once such a window shows (some wait for the server). */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> popupView(id: Int): T {
        fun find(v: View): View? = if (v.id == id) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var found: View? = null
        waitUntil("a window with view $id") { found = windows().reversed().firstNotNullOfOrNull { find(it) }; found != null }
        return found as T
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

    /**
     * The details page once its member grid shows: the page has then stored the group and its
     * members, which the member and manage screens read.
     */
    private fun details(gid: String): GroupDetailsActivity = open(GroupDetailsActivity::class.java, "group_id" to gid).also { d ->
        waitUntil("member grid") { d.findViewById<RecyclerView>(R.id.rvMembers).adapter!!.itemCount > 0 }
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

    // ---- jobs ----

    /** G1: Discover › + › create group: category, members, details; the group's chat opens. */
    @Test
    fun createGroupOpensItsChat() {
        val me = AppDriver.newUser("群主").also { it.authed = true }
        val friend = AppDriver.newUser("小红")
        makeFriends(me, friend)
        val main = mainOf(me)
        click(main, R.id.tvTabContact)        // the contacts tab syncs the friend list
        waitUntil("friend list") { visibleTexts(main.window.decorView).contains("小红") }
        click(main, R.id.tvTabDiscover)
        fragmentOf(main, DiscoverFragment::class.java).requireView().findViewById<View>(R.id.ivMore).performClick()
        tapText("创建群聊")
        val category = follow(main, GroupClassificationActivity::class.java)
        val rvCategories = category.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("categories") { rvCategories.adapter!!.itemCount > 0 }
        clickRow(rvCategories, rowOf(rvCategories, "兴趣爱好"))
        val selector = tapTo(category, R.id.tvToolbarMenu, FriendSelectorActivity::class.java)
        val rvFriends = selector.findViewById<RecyclerView>(R.id.rvFriendList)
        waitUntil("friends") { rvFriends.adapter!!.itemCount > 0 }
        clickRow(rvFriends, rowOf(rvFriends, "小红"))
        val create = tapTo(selector, R.id.tvToolbarMenu, CreateGroupActivity::class.java)
        // a harmless mistake: no name
        click(create, R.id.btnOk)
        assertEquals(create.getString(R.string.please_input_group_name), tipText())
        type(create, R.id.etGroupName, "周末爬山")
        type(create, R.id.etGroupDesc, "每周六早上出发")
        click(create, R.id.rlCity)
        clickRow(popupView(R.id.rvAddressProvince), 0)
        clickRow(popupView(R.id.rvAddressCity), 0)
        val chat = tapTo(create, R.id.btnOk, ChattingActivity::class.java)
        val groupId = GroupRoutes.groupsOf(me.userId).single()
        assertEquals(listOf(me.userId, friend.userId), GroupRoutes.membersOf(groupId))
        assertEquals(GroupRoutes.OWNER, GroupRoutes.roleOf(groupId, me.userId))
        waitUntil("chat title") { visibleTexts(chat.window.decorView).any { it.contains("周末爬山") } }
    }

    /**
     * G2: Contacts › groups: "I created" (main groups, their subgroups under them) and "I joined";
     * groups made while the list is open come in through the server's notices; a tap opens the chat.
     */
    @Test
    fun groupListShowsCreatedAndJoined() {
        val me = AppDriver.newUser("书友").also { it.balanceCents = 10_000; it.payPwd = "123456" }
        val other = AppDriver.newUser("跑者")
        val mine = groupOf(me, "读书会")
        val main = mainOf(me)
        click(main, R.id.tvTabContact)
        click(main, R.id.rlGroup)
        waitUntil("group page") { runCatching { fragmentOf(main, GroupListFragment::class.java).requireView() }.isSuccess }
        val rv = fragmentOf(main, GroupListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvGroupList)
        groupRow(rv, main.getString(R.string.sub_group_count_x, 0), "我创建的")
        ok(me, "group/createSubGroup", "groupId" to mine, "payType" to GroupRoutes.BALANCE, "payPwd" to "123456")
        groupOf(other, "跑步团", me)
        val count = main.getString(R.string.sub_group_count_x, 1)
        groupRow(rv, count, "我创建的")
        val sub = groupRow(rv, "读书会-子群1", "我创建的", "读书会")
        assertEquals(rowOf(rv, count) + 1, sub)        // nested under its main group
        clickRow(rv, groupRow(rv, "跑步团", "我加入的"))
        follow(main, ChattingActivity::class.java)
        assertEquals(5_000L, me.balanceCents)
    }

    /** G3 + G5: Contacts › + › find groups by keyword, open the card and join a free group. */
    @Test
    fun findGroupByKeywordAndJoinIt() {
        val owner = AppDriver.newUser("摄影师")
        val gid = groupOf(owner, "光影摄影社")
        groupOf(owner, "秘密基地", open = 2)        // not open to search
        val me = AppDriver.newUser("游客")
        val main = mainOf(me)
        click(main, R.id.tvTabContact)
        val search = tapTo(main, R.id.ivAdd, SearchServerActivity::class.java) as FragmentActivity
        fragmentOf(search, RecommendGroupFragment::class.java).requireView().findViewById<View>(R.id.tvSearch).performClick()
        val find = follow(search, SearchGroupActivity::class.java)
        val box = find.findViewById<EditText>(R.id.etSearch)
        box.setText("基地")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("no result") { toast() == find.getString(R.string.not_search_group) }
        box.setText("光影摄")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val rv = find.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("results") { rv.adapter!!.itemCount > 0 }
        rv.findViewHolderForAdapterPosition(rowOf(rv, "光影摄影社"))!!.itemView.findViewById<View>(R.id.btnView).performClick()
        val card = follow(find, GroupBusinessCardsActivity::class.java)
        waitUntil("card") { visibleTexts(card.window.decorView).contains("光影摄影社") }
        click(card, R.id.btnJoin)
        follow(card, ChattingActivity::class.java)
        assertEquals(GroupRoutes.MEMBER, GroupRoutes.roleOf(gid, me.userId))

        // a configuration change re-creates the category pages, each with its own category
        val controller = Robolectric.buildActivity(SearchServerActivity::class.java, search.intent).setup()
        fun pages(a: FragmentActivity) = a.supportFragmentManager.fragments.filterIsInstance<GroupRecommendListFragment>()
        waitUntil("category pages") { pages(controller.get()).isNotEmpty() }
        val again = controller.recreate().get()
        waitUntil("category pages again") { pages(again).any { it.view?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "1" } }
    }

    /** G5: a group that asks a question: a wrong answer is refused, the right one joins. */
    @Test
    fun joinByAnsweringTheQuestion() {
        val owner = AppDriver.newUser("老师")
        val gid = groupOf(owner, "数学角")
        ok(owner, "group/setAddGroupType", "groupId" to gid, "addType" to GroupRoutes.QUESTION, "question" to "1+1=?", "answer" to "2")
        val me = AppDriver.newUser("学生")
        mainOf(me)
        val card = open(GroupBusinessCardsActivity::class.java, "group_id" to gid)
        waitUntil("card") { visibleTexts(card.window.decorView).contains("数学角") }
        val aq = tapTo(card, R.id.btnJoin, JoinGroupAqActivity::class.java)
        assertTrue(visibleTexts(aq.window.decorView).contains("1+1=?"))
        type(aq, R.id.etText, "3")
        click(aq, R.id.tvToolbarMenu)
        waitUntil("refusal") { toast()?.contains("答案不正确") == true }
        assertEquals(GroupRoutes.NONE, GroupRoutes.roleOf(gid, me.userId))
        type(aq, R.id.etText, "2")
        click(aq, R.id.tvToolbarMenu)
        follow(aq, ChattingActivity::class.java)
        assertEquals(GroupRoutes.MEMBER, GroupRoutes.roleOf(gid, me.userId))
    }

    /** G5: a paid group from the balance: a wrong pay password is refused, the right one pays the owner and joins. */
    @Test
    fun joinPaidGroupFromBalance() {
        val owner = AppDriver.newUser("店主")
        val gid = groupOf(owner, "会员群")
        ok(owner, "group/setAddGroupType", "groupId" to gid, "addType" to GroupRoutes.PAID, "amount" to "9.90")
        val me = AppDriver.newUser("会员").also { it.balanceCents = 5_000; it.payPwd = "246810" }
        mainOf(me)
        val card = open(GroupBusinessCardsActivity::class.java, "group_id" to gid)
        waitUntil("card") { visibleTexts(card.window.decorView).contains("会员群") }
        click(card, R.id.btnJoin)
        popupView<EditText>(R.id.etPasswordInput).setText("111111")
        waitUntil("refusal") { toast()?.contains("支付密码错误") == true }
        assertEquals(5_000L, me.balanceCents)
        click(card, R.id.btnJoin)
        popupView<EditText>(R.id.etPasswordInput).setText("246810")
        follow(card, ChattingActivity::class.java)
        assertEquals(GroupRoutes.MEMBER, GroupRoutes.roleOf(gid, me.userId))
        assertEquals(4_010L, me.balanceCents)
        assertEquals(990L, owner.balanceCents)
    }

    /** G4 + G6: the details page, and the owner publishes the notice; a member reads it without a publish button. */
    @Test
    fun detailsAndNoticePublishedByOwner() {
        val me = AppDriver.newUser("群主")
        val member = AppDriver.newUser("成员")
        val gid = groupOf(me, "周末读书", member)
        mainOf(me)
        val details = open(GroupDetailsActivity::class.java, "group_id" to gid)
        waitUntil("details") { visibleTexts(details.window.decorView).containsAll(listOf("周末读书", "周末读书 简介")) }
        assertTrue(visibleTexts(details.window.decorView).contains("查看全部2名群成员"))
        val notice = tapTo(details, R.id.rlAnnouncement, GroupNoticeActivity::class.java)
        waitUntil("publish button") { (notice.findViewById<TextView>(R.id.tvToolbarMenu)).let { it.isShown && it.text == notice.getString(R.string.publish) } }
        click(notice, R.id.tvToolbarMenu)        // a harmless mistake: nothing typed
        assertEquals(notice.getString(R.string.input_group_notice), tipText())
        type(notice, R.id.etText, "本周读《活着》")
        click(notice, R.id.tvToolbarMenu)
        waitUntil("published") { toast() == notice.getString(R.string.setting_success) }
        assertEquals("本周读《活着》", ok(member, "group/getGroupNotice", "groupId" to gid)["data"].asJsonObject["content"].asString)
        waitUntil("details show it") { visibleTexts(details.window.decorView).contains("本周读《活着》") }
    }

    /**
     * G14 + G11: the owner's manage page: the search switch hides the group from search, and the
     * join method becomes a question (a harmless mistake first: no question typed). An admin sees
     * only the blacklist entry.
     */
    @Test
    fun ownerManagesSearchSwitchAndJoinMethod() {
        val me = AppDriver.newUser("群主")
        val admin = AppDriver.newUser("管理员")
        val stranger = AppDriver.newUser("路人")
        val gid = groupOf(me, "吉他同好会", admin)
        ok(me, "group/setGroupAdmin", "groupId" to gid, "toUserId" to admin.userId, "roles" to GroupRoutes.ADMIN)
        mainOf(me)
        val details = details(gid)
        val manage = tapTo(details, R.id.rlGroupManager, GroupManagerActivity::class.java)
        waitUntil("owner entries") { visibleTexts(manage.window.decorView).containsAll(listOf("编辑资料", "黑名单")) }
        manage.findViewById<SwitchButton>(R.id.switchPublicSearch).isChecked = false
        waitUntil("hidden from search") { api(stranger, "group/query", "keyword" to "吉他")["data"].asJsonArray.size() == 0 }
        val method = tapTo(manage, R.id.tvJoinGroupWay, JoinGroupMethodActivity::class.java)
        click(method, R.id.rlQa)
        click(method, R.id.tvToolbarMenu)
        assertEquals(method.getString(R.string.input_join_group_question_hint), tipText())
        type(method, R.id.etQuestion, "最喜欢的和弦？")
        type(method, R.id.etAnswer, "C")
        click(method, R.id.tvToolbarMenu)
        waitUntil("saved") { toast() == method.getString(R.string.setting_success) }
        val card = ok(stranger, "group/groupCard", "groupId" to gid)["data"].asJsonObject
        assertEquals(GroupRoutes.QUESTION, card["addVerifyType"].asInt)
        assertEquals("最喜欢的和弦？", card["question"].asString)
    }

    /** G14 for an admin: the manage page shows the blacklist entry but none of the owner's. */
    @Test
    fun adminManagePageShowsOnlyBlacklist() {
        val owner = AppDriver.newUser("群主")
        val me = AppDriver.newUser("管理员")
        val gid = groupOf(owner, "象棋社", me)
        ok(owner, "group/setGroupAdmin", "groupId" to gid, "toUserId" to me.userId, "roles" to GroupRoutes.SENIOR_ADMIN)
        mainOf(me)
        // the layout shows the entry at once; the manage page reads my role from what the details reply stores
        val details = details(gid)
        waitUntil("manage entry") { details.findViewById<View>(R.id.rlGroupManager).isShown }
        val manage = tapTo(details, R.id.rlGroupManager, GroupManagerActivity::class.java)
        waitUntil("entries") { visibleTexts(manage.window.decorView).contains("黑名单") }
        assertTrue(visibleTexts(manage.window.decorView).none { it == "编辑资料" || it == "群人数升级" })
    }

    /** G10: the group blacklist lists the blocked user; removing lets them join again. */
    @Test
    fun blacklistListsAndRemoves() {
        val me = AppDriver.newUser("群主")
        val troll = AppDriver.newUser("捣乱者")
        val gid = groupOf(me, "安静读书", troll)
        ok(me, "group/addGroupBlack", "groupId" to gid, "toUserId" to troll.userId)
        assertEquals(2002, api(troll, "group/joinGroup", "groupId" to gid)["code"].asInt)
        mainOf(me)
        val list = open(GroupBlacklistActivity::class.java, "group_id" to gid)
        val rv = list.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("blacklist") { rv.adapter!!.itemCount == 1 }
        rv.findViewHolderForAdapterPosition(rowOf(rv, "捣乱者"))!!.itemView.findViewById<View>(R.id.btnRemove).performClick()
        waitUntil("removed") { rv.adapter!!.itemCount == 0 }
        ok(troll, "group/joinGroup", "groupId" to gid)
        assertEquals(GroupRoutes.MEMBER, GroupRoutes.roleOf(gid, troll.userId))
    }

    /** G15: manage › upgrade: the 1000-member tier paid from the balance raises the group's limit. */
    @Test
    fun upgradeGroupFromBalance() {
        val me = AppDriver.newUser("群主").also { it.balanceCents = 20_000; it.payPwd = "135790" }
        val gid = groupOf(me, "大群")
        mainOf(me)
        val upgrade = open(GroupUpgradeActivity::class.java, "group_id" to gid)
        val rv = upgrade.findViewById<RecyclerView>(R.id.rvGrid)
        waitUntil("tiers") { rv.adapter!!.itemCount == 3 }
        rv.findViewHolderForAdapterPosition(rowOf(rv, "1000"))!!.itemView.findViewById<View>(R.id.btnUpgrade).performClick()
        popupView<EditText>(R.id.etPasswordInput).setText("135790")
        waitUntil("upgraded") { toast() == upgrade.getString(R.string.upgrade_success) }
        assertEquals(1000, GroupRoutes.maxCountOf(gid))
        assertEquals(10_000L, me.balanceCents)
    }

    /**
     * G15 + G2: a subgroup paid by Alipay is made once the payment is confirmed; the server's
     * notice brings it into the group list under its main group, whose subgroup count goes up.
     */
    @Test
    fun subgroupPaidByAlipayJoinsTheList() {
        val me = AppDriver.newUser("群主")
        val gid = groupOf(me, "摄影总群")
        val main = mainOf(me)
        click(main, R.id.tvTabContact)
        click(main, R.id.rlGroup)
        waitUntil("group page") { runCatching { fragmentOf(main, GroupListFragment::class.java).requireView() }.isSuccess }
        val rv = fragmentOf(main, GroupListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvGroupList)
        groupRow(rv, main.getString(R.string.sub_group_count_x, 0), "我创建的")
        val upgrade = open(GroupUpgradeActivity::class.java, "group_id" to gid, "type" to true)
        waitUntil("price") { upgrade.findViewById<TextView>(R.id.btnPost).text.toString() == upgrade.getString(R.string.open_x, "50.00") }
        click(upgrade, R.id.btnPost)
        val methods = popupView<RecyclerView>(R.id.rvPayMethod)
        clickRow(methods, rowOf(methods, upgrade.getString(R.string.zfb)))
        popupView<View>(R.id.btnNext).performClick()
        waitUntil("order") { WalletRoutes.lastOrderId(me.userId) != null }
        idleFor(300)
        assertEquals(1, GroupRoutes.groupsOf(me.userId).size)        // Alipay answers unpaid
        WalletRoutes.markPaid(WalletRoutes.lastOrderId(me.userId))
        assertEquals(2, GroupRoutes.groupsOf(me.userId).size)
        groupRow(rv, main.getString(R.string.sub_group_count_x, 1), "我创建的")
        groupRow(rv, "摄影总群-子群1", "我创建的", "摄影总群")
    }

    /** G7: details › all members: the list, a search by name, and the member's details. */
    @Test
    fun membersListSearchAndDetails() {
        val gid = ownGroup("登山队", AppDriver.newUser("小明"), AppDriver.newUser("阿花")).second
        val details = details(gid)
        assertTrue(visibleTexts(details.window.decorView).contains("查看全部3名群成员"))
        val list = tapTo(details, R.id.rlViewGroupMember, GroupMemberListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvMemberList)
        waitUntil("members") { rv.adapter!!.itemCount == 3 }
        type(list, R.id.etSearch, "阿")
        val found = list.findViewById<RecyclerView>(R.id.rvSearchList)
        waitUntil("search") { found.isShown && found.adapter!!.itemCount == 1 }
        clickRow(found, rowOf(found, "阿花"))
        val member = follow(list, GroupMemberDetailsActivity::class.java)
        waitUntil("member details") { visibleTexts(member.window.decorView).contains("阿花") }
    }

    /** G9: manage › set up admins: pick a member (a harmless mistake first: none picked), then revoke. */
    @Test
    fun ownerAddsAndRevokesAnAdmin() {
        val member = AppDriver.newUser("小明")
        val gid = ownGroup("棋牌社", member).second
        val manage = tapTo(details(gid), R.id.rlGroupManager, GroupManagerActivity::class.java)
        val admins = tapTo(manage, R.id.tvSetupAdmin, GroupAdminListActivity::class.java)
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

    /**
     * G8: member details › settings: the owner makes the member (not a friend) an admin, puts them on
     * the personal blacklist, then on the group blacklist.
     */
    @Test
    fun ownerSetsAdminThenBlacklistsMember() {
        val member = AppDriver.newUser("小刚")
        val (me, gid) = ownGroup("篮球队", member)
        val list = tapTo(details(gid), R.id.rlViewGroupMember, GroupMemberListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rvMemberList)
        clickRow(rv, waitRow(rv, "小刚"))
        val card = follow(list, GroupMemberDetailsActivity::class.java)
        waitUntil("member details") { visibleTexts(card.window.decorView).contains("小刚") }
        val setting = tapTo(card, R.id.ivToolbarMenu, GroupMemberSettingActivity::class.java)
        waitUntil("owner's entries") { setting.findViewById<View>(R.id.tvSetupAdmin).isShown }
        assertFalse("revoke offered for a plain member", setting.findViewById<View>(R.id.tvCancelAdmin).isShown)
        click(setting, R.id.tvSetupAdmin)
        waitUntil("admin") { GroupRoutes.roleOf(gid, member.userId) == GroupRoutes.ADMIN }
        // the toast is what tells that the reply came
        waitUntil("revoke offered") { setting.findViewById<View>(R.id.tvCancelAdmin).isShown && toast() == setting.getString(R.string.setting_success) }
        val crashes = ArrayList<Throwable>()      // a phone ends the app on an error its main thread leaves unhandled
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        click(setting, R.id.tvAddBlacklist)
        tapText(setting.getString(R.string.confirm))
        waitUntil("blocked") { FriendRoutes.isBlocked(me.userId, member.userId) && toast() == setting.getString(R.string.add_success) }
        click(setting, R.id.tvAddGroupBlacklist)
        tapText(setting.getString(R.string.confirm))      // the local friend look-up is answered while this popup shows
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertTrue(crashes.joinToString("\n") { it.stackTraceToString() }, crashes.isEmpty())
        waitUntil("removed") { GroupRoutes.roleOf(gid, member.userId) == GroupRoutes.NONE }
        assertEquals(2002, api(member, "group/joinGroup", "groupId" to gid)["code"].asInt)
    }

    /** G12: manage › edit profile › group name (a harmless mistake first: an empty name). */
    @Test
    fun ownerRenamesTheGroup() {
        val (me, gid) = ownGroup("旧名字")
        val details = details(gid)
        val manage = tapTo(details, R.id.rlGroupManager, GroupManagerActivity::class.java)
        val profile = tapTo(manage, R.id.tvEditProfile, GroupProfileActivity::class.java)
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

    /**
     * G13: profile › labels, a first-time user: add two (a harmless mistake first: an empty label), pick
     * both, add a third, delete a picked one; 完成 shows and returns the one label still picked.
     */
    @Test
    fun ownerAddsDeletesAndPicksLabels() {
        val (me, gid) = ownGroup("户外群")
        details(gid)
        val profile = open(GroupProfileActivity::class.java, "group_id" to gid)
        click(profile, R.id.llGroupLabel)
        forResult(profile, GroupLabelActivity::class.java) { labels ->
            val rv = labels.findViewById<RecyclerView>(R.id.rvList)
            // the empty view is there before the labels' reply, which hides the add entry when there are none
            waitUntil("empty view") { popupView<View>(R.id.btnAdd).isShown && !labels.findViewById<View>(R.id.tvAddLabel).isShown }
            popupView<View>(R.id.btnAdd).performClick()
            fun label(name: String) = rv.findViewHolderForAdapterPosition(rowOf(rv, "#$name"))!!.itemView
            for (name in listOf("徒步", "露营", "骑行")) {
                if (name == "骑行") listOf("露营", "徒步").forEach { label(it).findViewById<View>(R.id.rlLabel).performClick() }
                click(labels, R.id.tvAddLabel)
                if (name == "徒步") {
                    popupView<View>(R.id.btnOk).performClick()
                    assertEquals(labels.getString(R.string.input_new_label), tipText())
                }
                popupView<EditText>(R.id.etName).setText(name)
                popupView<View>(R.id.btnOk).performClick()
                waitRow(rv, "#$name")
            }
            label("露营").findViewById<View>(R.id.ivDeleteIcon).performClick()
            waitUntil("deleted") { rv.adapter!!.itemCount == 2 }
            assertTrue(labels.findViewById<View>(R.id.tvToolbarMenu).isShown)
            click(labels, R.id.tvToolbarMenu)
        }
        waitUntil("saved") { toast() == profile.getString(R.string.change_success) }
        assertTrue(visibleTexts(profile.window.decorView).contains("#徒步"))
        assertEquals("徒步", ok(me, "group/groupCard", "groupId" to gid)["data"].asJsonObject["labels"].asString)
        assertEquals(listOf("徒步", "骑行"), ok(me, "group/getGroupLabels")["data"].asJsonArray.map { it.asJsonObject["name"].asString })
    }

    /**
     * G16: details › QR icon: the group's QR code page with its title, name and code; the saved code
     * scans as the group's (the scanner opens nothing for a group); the shown back arrows close both pages.
     */
    @Test
    fun detailsOpensGroupQrCode() {
        val gid = ownGroup("扫码群").second
        val details = open(GroupDetailsActivity::class.java, "group_id" to gid)
        waitUntil("details") { visibleTexts(details.window.decorView).contains("扫码群") }
        val qr = tapTo(details, R.id.ivQrCode, QrCodeActivity::class.java)
        assertEquals(qr.getString(R.string.group_qr_code), (AppDriver.shownView(qr.window.decorView, R.id.tvPageTitle) as TextView).text.toString())
        assertEquals("扫码群", qr.findViewById<TextView>(R.id.tvName).text.toString())
        waitUntil("QR image from the server") { qr.findViewById<ImageView>(R.id.ivQrCode).drawable != null }
        click(qr, R.id.tvDownload)
        waitUntil("saved") { toast() == qr.getString(R.string.save_to_photo_album) }
        val png = File(HiFileUtils.getPhotoAlbumPath()).listFiles()!!.filter { it.name.startsWith("qrCode_") }.maxByOrNull { it.lastModified() }!!.readBytes()
        val text = BarcodeReader.getInstance().read(BitmapFactory.decodeByteArray(png, 0, png.size))!!.text
        assertEquals("Funny://qr?type=2&id=$gid", text)
        val scanner = Robolectric.buildActivity(ScanCodeActivity::class.java).setup().get()
        scanner.onScanSuccess(text, BarcodeFormat.QR_CODE)
        idleFor(100)
        assertTrue(scanner.isFinishing)
        assertEquals(null, AppDriver.nextStarted(scanner))
        AppDriver.shownView(qr.window.decorView, R.id.ivPageBack)!!.performClick()
        assertTrue(qr.isFinishing)
        AppDriver.shownView(details.window.decorView, R.id.ivPageBack)!!.performClick()
        assertTrue(details.isFinishing)
    }

    /** G17: details › find chat records finds a member's message; clearing the records empties the search. */
    @Test
    fun findThenClearGroupChatRecords() {
        val member = AppDriver.newUser("小李")
        val me = AppDriver.newUser("群主")
        val gid = groupOf(me, "聊天群", member)
        ImRoutes.sendAs(member.userId, gid, "Team", "text", "周六早上集合", null)   // while I am away: my phone has it from the login sync
        mainOf(me)
        val details = open(GroupDetailsActivity::class.java, "group_id" to gid)
        waitUntil("details") { visibleTexts(details.window.decorView).contains("聊天群") }
        val find = tapTo(details, R.id.tvFindChatRecords, SearchChatRecordsActivity::class.java)
        val rv = find.findViewById<RecyclerView>(R.id.rvList)
        type(find, R.id.etSearch, "集合")
        waitRow(rv, "周六早上集合")
        find.finish()
        click(details, R.id.tvDeleteChatRecords)
        tapText(details.getString(R.string.clear_empty))
        assertEquals(details.getString(R.string.clear_success), tipText())
        val again = tapTo(details, R.id.tvFindChatRecords, SearchChatRecordsActivity::class.java)
        type(again, R.id.etSearch, "集合")
        idleFor(500)
        assertEquals(0, again.findViewById<RecyclerView>(R.id.rvList).adapter!!.itemCount)
    }
}
