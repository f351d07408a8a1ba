/*
 * Drives the app's wallet and payment screens under Robolectric against the FunServer backend,
 * whose user records (balance in cents, pay password, SMS codes, orders) the tests set and read
 * directly. Each test creates users through AppDriver and prepares data by calling the backend's
 * API as a user. It then clicks and types through the screens and asserts on view texts, toasts,
 * started activities and the server's records. The companion's helpers share two pieces of state:
 * pending, which holds the activity intents drained from Robolectric's queue, and controllers,
 * which holds the controller of each activity built by open(). A click that starts an activity
 * must come before open() for that class, and open() then forgets every intent seen so far.
 */
package com.talvatec.funning.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.talvatec.funning.android.ui.activity.MainActivity
import com.talvatec.funning.android.ui.activity.user.payment.ChangePaymentPwdActivity
import com.talvatec.funning.android.ui.activity.user.payment.RestPaymentPwdActivity
import com.talvatec.funning.android.ui.activity.user.payment.SetupPaymentPwdActivity
import com.talvatec.funning.android.ui.activity.user.safety.SafetySettingActivity
import com.talvatec.funning.android.ui.activity.wallet.WalletActivity
import com.talvatec.funning.android.ui.activity.wallet.bankcard.AddBankcardActivity
import com.talvatec.funning.android.ui.activity.wallet.bankcard.BankcardListActivity
import com.talvatec.funning.android.ui.activity.wallet.bankcard.BindingBankcardActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.RedEnvelopeBillsActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.TransactionRecordActivity
import com.talvatec.funning.android.ui.activity.wallet.bills.fragment.ReceivedRedEnvelopeFragment
import com.talvatec.funning.android.ui.activity.wallet.bills.fragment.SendRedEnvelopeFragment
import com.talvatec.funning.android.ui.activity.wallet.bills.fragment.TransactionRecordFragment
import com.talvatec.funning.android.ui.activity.wallet.recharge.RechargeActivity
import com.talvatec.funning.android.ui.activity.wallet.withdraw.WithdrawActivity
import com.talvatec.funning.android.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.server.FunServer
import standin.server.Users
import standin.server.WalletRoutes
import java.util.Calendar

/** Wallet and payments (W1-W8): balance, recharge, withdraw, bank cards, bills, red-envelope records, pay password, the pay sheet. */
@RunWith(FunTestRunner::class)
class WalletJobsTest {

    @Test
    fun walletShowsBalanceTotalAndIncome() {
        val user = AppDriver.newUser()
        // Set straight on the server's record, so the wallet reads it from its first reply: 12345
        // cents is 123.45.
        user.balanceCents = 12345
        // a friend's red envelope opened through the server: its share is income and goes into the balance
        val friend = richUser("老周")
        // With count 1, the whole 6.60 is a single share that only this user can open.
        val id = sendEnvelope(friend, mapOf("amount" to "6.60", "count" to 1, "envelopeType" to 1, "toId" to user.userId, "pushType" to 0))
        api(user, "redEnvelope/open", mapOf("dataId" to id))
        val wallet = openWallet(user)
        // 123.45 set above plus the opened 6.60 share gives 130.05. The total below shows the same
        // sum, and income shows only the 6.60.
        waitUntil("balance") { wallet.text(R.id.tvAccountBalanceMoney) == "130.05" }
        assertEquals(wallet.getString(R.string.total_earnings_x, "6.60"), wallet.text(R.id.tvTotalIncome))
        assertEquals(wallet.getString(R.string.account_total_money_x, "130.05"), wallet.text(R.id.tvAccountTotalMoney))
    }

    @Test
    fun rechargeByWeChatCreditsOnlyOncePaid() {
        val user = AppDriver.newUser()
        val wallet = openWallet(user)
        // the layout shows 0.00 before the reply; the total is set by the reply only
        waitUntil("balance") { wallet.text(R.id.tvAccountBalanceMoney) == "0.00" && wallet.text(R.id.tvAccountTotalMoney).isNotEmpty() }
        wallet.click(R.id.llRecharge)
        val recharge = open(RechargeActivity::class.java)
        recharge.type(R.id.etMoney, "50")
        recharge.click(R.id.btnNext) // WeChat is the preselected way
        // The order is created by the server's reply to the click, so the test polls for it
        // instead of reading it at once.
        waitUntil("order") { WalletRoutes.lastOrderId(user.userId) != null }
        val order = WalletRoutes.lastOrderId(user.userId)
        // Gives the app time to react, so the checks below show that nothing is credited while the
        // order is unpaid.
        AppDriver.idleFor(500)
        assertEquals(0L, user.balanceCents) // unpaid: WeChat Pay answers nothing by itself
        assertFalse(recharge.isFinishing)

        // the payment succeeds: WeChat Pay tells the server and sends its result to the app
        assertTrue(WalletRoutes.markPaid(order))
        // errCode 0 is the WeChat SDK's success code. This only delivers WeChat's result to the
        // app; the balance was credited by markPaid.
        wechatPays(order, 0)
        AppDriver.idleFor(400)
        assertTrue(toasts().toString(), toasts().contains(recharge.getString(R.string.recharge_success)))
        assertTrue(recharge.isFinishing)
        // 50 yuan is 5000 cents.
        assertEquals(5000L, user.balanceCents)
        waitUntil("balance refreshed") { wallet.text(R.id.tvAccountBalanceMoney) == "50.00" }
    }

    @Test
    fun cancelledWeChatPaymentCreditsNothing() {
        val user = AppDriver.newUser()
        openWallet(user).click(R.id.llRecharge)
        val recharge = open(RechargeActivity::class.java)
        recharge.type(R.id.etMoney, "20")
        recharge.click(R.id.btnNext)
        waitUntil("order") { WalletRoutes.lastOrderId(user.userId) != null }
        // -2 is the WeChat SDK's user-cancel code. The server's order is never marked paid.
        wechatPays(WalletRoutes.lastOrderId(user.userId), -2)
        AppDriver.idleFor(400)
        // The failure text is formatted with the error code, so the toast must carry -2.
        assertTrue(toasts().toString(), toasts().contains(recharge.getString(R.string.wx_recharge_failed, -2)))
        assertFalse(recharge.isFinishing)
        assertEquals(0L, user.balanceCents)
    }

    @Test
    fun rechargeByAlipayAnswersUnpaidUntilAlipayPaysTheServer() {
        val user = AppDriver.newUser()
        openWallet(user).click(R.id.llRecharge)
        val recharge = open(RechargeActivity::class.java)
        val ways = recharge.findViewById<RecyclerView>(R.id.rvList)
        // Without a layout pass the RecyclerView has bound no rows, and getChildAt would return
        // null.
        layOut(ways)
        ways.getChildAt(1).performClick() // Alipay
        recharge.type(R.id.etMoney, "12.5")
        recharge.click(R.id.btnNext)
        waitUntil("order") { WalletRoutes.lastOrderId(user.userId) != null }
        // Remembers how many toasts exist, so the wait below ends on any new toast, whatever its
        // text.
        val shown = toasts().size
        waitUntil("Alipay's answer") { toasts().size > shown } // the Alipay SDK (no Alipay app here) does not pay
        assertFalse(toasts().contains(recharge.getString(R.string.recharge_success)))
        assertFalse(recharge.isFinishing)
        assertEquals(0L, user.balanceCents)
        // Alipay's notice to the server credits the order
        assertTrue(WalletRoutes.markPaid(WalletRoutes.lastOrderId(user.userId)))
        // 12.5 yuan is 1250 cents. It is credited by the server's notice alone, not by anything
        // the app did.
        assertEquals(1250L, user.balanceCents)
    }

    @Test
    fun rechargeOfZeroIsRefusedBeforeAnyOrder() {
        val user = AppDriver.newUser()
        openWallet(user).click(R.id.llRecharge)
        val recharge = open(RechargeActivity::class.java)
        recharge.type(R.id.etMoney, "0")
        recharge.click(R.id.btnNext)
        AppDriver.idleFor(300)
        assertTrue(toasts().toString(), toasts().contains(recharge.getString(R.string.input_recharge_money_error_hint)))
        // A null order id shows the amount was refused in the app before any request reached the
        // server.
        assertNull(WalletRoutes.lastOrderId(user.userId))
    }

    @Test
    fun withdrawOffersTheBoundCardsAndAlipay() {
        val user = AppDriver.newUser()
        val number = cardNumber()
        // Bound through the API, so the withdraw screen finds the card in its first reply.
        bindCard(user, number)
        openWallet(user).click(R.id.llWithdraw)
        val withdraw = open(WithdrawActivity::class.java)
        // Only the last four digits are matched, as the screen does not show the full number.
        waitUntil("first card") { withdraw.text(R.id.tvBankcardInfo).contains(number.takeLast(4)) }
        withdraw.click(R.id.llWithdrawWay)
        // no Alipay account bound: the user is told so
        popup().findViewById<View>(R.id.llZfb).performClick()
        assertTrue(toasts().toString(), toasts().contains("需要绑定支付宝"))
        // the card: only a toast, as the app has no withdraw endpoint
        withdraw.click(R.id.llWithdrawWay)
        // popup() is read again after the second click, because each click on the way row shows a
        // new popup window.
        val cards = popup().findViewById<RecyclerView>(R.id.rvList)
        layOut(cards)
        cards.getChildAt(0).performClick()
        assertTrue(toasts().toString(), toasts().contains("提现到银行卡"))
        assertEquals(0L, user.balanceCents)
    }

    @Test
    fun bankcardIsAddedWithSmsCodeAndUnboundWithPayPassword() {
        val user = AppDriver.newUser()
        // Set directly on the server, so unbinding can ask for it without going through the setup
        // screen.
        user.payPwd = "135790"
        openWallet(user).click(R.id.tvBankcard)
        val list = open(BankcardListActivity::class.java)
        // Lets the list's first reply arrive; the add button is bound as a row of that list.
        AppDriver.idleFor(300)
        val rv = list.findViewById<RecyclerView>(R.id.rvBankcardList)
        layOut(rv)
        // btnAdd is looked up inside the RecyclerView, so the layOut above is needed for the row
        // to exist.
        rv.findViewById<View>(R.id.btnAdd).performClick()
        val add = open(AddBankcardActivity::class.java)
        val number = cardNumber()
        add.type(R.id.etBankcardNumber, number)
        add.click(R.id.btnCommit)
        // The add screen finishes once the server has checked the number, and starts the binding
        // screen.
        waitUntil("card checked") { add.isFinishing }
        val bind = open(BindingBankcardActivity::class.java)
        // cardNumber() always starts with 622202, so the checked card is expected to show as this
        // bank's debit card.
        assertEquals("工商银行 储蓄卡", bind.text(R.id.tvBankcardInfo))
        bind.type(R.id.etName, "林小青")
        bind.type(R.id.etIdCardNumber, "11010519491231002X")
        bind.type(R.id.etPhoneNumber, user.phone)
        bind.click(R.id.tvGetVerificationCode)
        // lastCode stays null until the server has sent a code to that phone.
        waitUntil("sms code") { FunServer.get().users.lastCode(user.phone) != null }
        bind.type(R.id.etVerificationCode, FunServer.get().users.lastCode(user.phone))
        bind.click(R.id.btnConfirm)
        waitUntil("bound") { bind.isFinishing }
        // layOut runs on each poll so that the list rebinds its rows after the refreshed reply.
        waitUntil("card listed") { layOut(rv); texts(rv).contains("**** **** **** " + number.takeLast(4)) }

        // unbind: confirm, then a wrong pay password is refused and the card stays
        rv.findViewById<View>(R.id.tvUnBind).performClick()
        // The first popup asks for confirmation; pressing btnPost replaces it with the
        // pay-password keypad that popup() returns next.
        popup().findViewById<View>(R.id.btnPost).performClick()
        typePin(popup(), "111111")
        waitUntil("refusal") { toasts().any { it.contains("支付密码错误") } }
        assertEquals(1, cardCount(user))
        // The refused attempt closed the flow, so unbinding starts again from the list row.
        rv.findViewById<View>(R.id.tvUnBind).performClick()
        popup().findViewById<View>(R.id.btnPost).performClick()
        typePin(popup(), "135790")
        waitUntil("unbound") { cardCount(user) == 0 }
        waitUntil("list empty") { layOut(rv); !texts(rv).contains("**** **** **** " + number.takeLast(4)) }
    }

    @Test
    fun billsByKindAndMonth() {
        // A balance of 100.00 covers both the 8.00 envelope and the pay-password check in
        // sendEnvelope.
        val user = richUser("小林", 10000)
        recharged(user, "30.00")
        val friend = AppDriver.newUser("老周")
        sendEnvelope(user, mapOf("amount" to "8.00", "count" to 1, "envelopeType" to 1, "toId" to friend.userId, "pushType" to 0))
        val wallet = openWallet(user)
        wallet.findViewById<View>(R.id.ivToolbarMenu).performClick()
        val bills = open(TransactionRecordActivity::class.java)
        val pages = bills.supportFragmentManager.fragments.filterIsInstance<TransactionRecordFragment>()
        // The three pages, in order, hold all bills, income and expense; the checks below rely on
        // that order.
        assertEquals(3, pages.size)
        val all = pages[0].requireView()
        waitUntil("this month's bills") { layOut(all); texts(all).containsAll(listOf("充值", "发红包", "+30.00", "-8.00")) }
        assertEquals(bills.getString(R.string.income_money_x, "30.00"), all.findViewById<TextView>(R.id.tvIncome).text.toString())
        assertEquals(bills.getString(R.string.expenditure_money_x, "8.00"), all.findViewById<TextView>(R.id.tvExpenditure).text.toString())
        val tabs = bills.findViewById<ViewPager>(R.id.viewPager)
        // Switching the ViewPager page shows that page's own list and totals.
        tabs.currentItem = 1
        val income = pages[1].requireView()
        waitUntil("income") { layOut(income); texts(income).contains("+30.00") }
        assertFalse(texts(income).contains("-8.00"))
        tabs.currentItem = 2
        val expense = pages[2].requireView()
        waitUntil("expense") { layOut(expense); texts(expense).contains("-8.00") }
        assertFalse(texts(expense).contains("+30.00"))

        // the month picker: last month had no bills
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.timeInMillis
        tabs.currentItem = 0
        // Calls the page's date callback directly with a time in last month, as the month picker
        // would, without opening the picker.
        pages[0].onDateSet(null, lastMonth)
        waitUntil("last month") { layOut(all); !texts(all).contains("+30.00") }
        // With no bills in that month, income falls to 0.00.
        assertEquals(bills.getString(R.string.income_money_x, "0.00"), all.findViewById<TextView>(R.id.tvIncome).text.toString())

        // a configuration change re-creates the pages, each with its own kind
        val again = controllers[bills]!!.recreate().get() as FragmentActivity
        again.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val expenseAgain = again.supportFragmentManager.fragments.filterIsInstance<TransactionRecordFragment>()[2].requireView()
        waitUntil("expense again") { layOut(expenseAgain); texts(expenseAgain).contains("-8.00") }
        assertFalse(texts(expenseAgain).contains("+30.00"))
    }

    @Test
    fun billsLoadTheNextPageAtTheEndOfTheList() {
        val user = AppDriver.newUser()
        // One more recharge than a page holds, so the first page is full and exactly one bill is
        // left for the second.
        repeat(WalletRoutes.PAGE_SIZE + 1) { recharged(user, "1.00") }
        openWallet(user).findViewById<View>(R.id.ivToolbarMenu).performClick()
        val bills = open(TransactionRecordActivity::class.java)
        val all = bills.supportFragmentManager.fragments.filterIsInstance<TransactionRecordFragment>()[0].requireView()
        val rows = all.findViewById<RecyclerView>(R.id.rvList)
        // Exactly PAGE_SIZE rows shows that the first request returned only one page.
        waitUntil("first page") { rows.adapter!!.itemCount == WalletRoutes.PAGE_SIZE }
        // the user pulls up at the end of the list: the refresh layout calls its load-more listener
        val refresh = all.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Reads the private listener by reflection, because the pull-up gesture is not simulated;
        // this depends on SmartRefreshLayout keeping that field name.
        val listener = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(refresh)
        (listener as OnLoadMoreListener).onLoadMore(refresh)
        // Idles on each poll so the second page's reply can arrive. PAGE_SIZE + 1 rows means the
        // page was appended, not replaced.
        waitUntil("second page") { AppDriver.idleFor(100); rows.adapter!!.itemCount == WalletRoutes.PAGE_SIZE + 1 }
    }

    @Test
    fun redEnvelopeRecordsShowReceivedAndSentApart() {
        val user = richUser("小林", 10000)
        val friend = richUser("老周")
        // The user sends 3.00 to the friend, and the friend sends 5.20 back and it is opened, so
        // each tab must show only its own amount.
        sendEnvelope(user, mapOf("amount" to "3.00", "count" to 1, "envelopeType" to 1, "toId" to friend.userId, "pushType" to 0))
        val got = sendEnvelope(friend, mapOf("amount" to "5.20", "count" to 1, "envelopeType" to 1, "toId" to user.userId, "pushType" to 0))
        api(user, "redEnvelope/open", mapOf("dataId" to got))
        openWallet(user).click(R.id.tvEnvelope)
        val records = open(RedEnvelopeBillsActivity::class.java)
        val received = records.supportFragmentManager.fragments.filterIsInstance<ReceivedRedEnvelopeFragment>().single().requireView()
        // Page 1 holds the sent records.
        records.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val sent = records.supportFragmentManager.fragments.filterIsInstance<SendRedEnvelopeFragment>().single().requireView()
        waitUntil("received") { layOut(received); texts(received).contains(records.getString(R.string.price_yuan_x, "5.20")) }
        assertFalse(texts(received).contains(records.getString(R.string.price_yuan_x, "3.00")))
        waitUntil("sent") { layOut(sent); texts(sent).contains(records.getString(R.string.price_yuan_x, "3.00")) }
        assertFalse(texts(sent).contains(records.getString(R.string.price_yuan_x, "5.20")))
        // Each tab's total is the plain sum of its one record.
        waitUntil("sent total") { sent.findViewById<TextView>(R.id.tvMoney).text.toString() == "3.00" }
        waitUntil("received total") { received.findViewById<TextView>(R.id.tvMoney).text.toString() == "5.20" }
    }

    @Test
    fun payPasswordIsSetChangedAndResetBySms() {
        val user = AppDriver.newUser()
        openWallet(user).click(R.id.tvSecuritySettings)
        val safety = open(SafetySettingActivity::class.java)
        safety.click(R.id.tvSetupPayPwd)
        val setup = open(SetupPaymentPwdActivity::class.java)
        setup.type(R.id.etPaymentPwd, "246810")
        setup.type(R.id.etConfirmPaymentPwd, "246810")
        setup.click(R.id.btnConfirm)
        // The setup screen finishes only after the server has stored the password, which is then
        // checked on the record.
        waitUntil("set") { setup.isFinishing }
        assertEquals("246810", user.payPwd)

        // back on the security screen: change and reset are offered now
        comeBackTo(safety)
        assertEquals(View.VISIBLE, safety.findViewById<View>(R.id.tvChangePayPwd).visibility)
        safety.click(R.id.tvChangePayPwd)
        val change = open(ChangePaymentPwdActivity::class.java)
        // etConfirmOldPwd is filled with the new password; the refusal must come from the wrong
        // old one.
        change.type(R.id.etOldPwd, "111111") // a wrong old one
        change.type(R.id.etNewPwd, "975310")
        change.type(R.id.etConfirmOldPwd, "975310")
        change.click(R.id.btnConfirm)
        waitUntil("refusal") { toasts().any { it.contains("支付密码错误") } }
        assertEquals("246810", user.payPwd)
        // Only the old field is retyped; the new and confirm fields keep 975310 from the first
        // attempt.
        change.type(R.id.etOldPwd, "246810")
        change.click(R.id.btnConfirm)
        waitUntil("changed") { change.isFinishing }
        assertEquals("975310", user.payPwd)

        safety.click(R.id.tvFindPayPwd)
        val reset = open(RestPaymentPwdActivity::class.java)
        reset.click(R.id.tvGetVerificationCode)
        waitUntil("sms code") { FunServer.get().users.lastCode(user.phone) != null }
        // The reset asks for no old password, only the SMS code the server sent to the user's
        // phone.
        reset.type(R.id.etVerificationCode, FunServer.get().users.lastCode(user.phone))
        reset.type(R.id.etNewPwd, "864200")
        reset.click(R.id.btnConfirm)
        waitUntil("reset") { reset.isFinishing }
        assertEquals("864200", user.payPwd)
    }

    @Test
    fun paySheetWithoutPayPasswordLeadsToSettingOne() {
        val user = AppDriver.newUser()
        val main = openMine(user)
        main.click(R.id.tvFeedback) // the debug leftover opens a pay sheet of 66
        // last() is the most recently started activity, so the sheet led straight to the setup
        // screen.
        assertEquals(SetupPaymentPwdActivity::class.java.name, startedNames().last())
    }

    @Test
    fun paySheetWithTooLittleBalanceLeadsToRecharge() {
        val user = AppDriver.newUser()
        user.payPwd = "135790"
        // 1000 cents shows as 10.00, less than the sheet's 66, so recharging is offered instead of
        // the password input.
        user.balanceCents = 1000
        val main = openMine(user)
        main.click(R.id.tvFeedback)
        val sheet = popup()
        // On failure, the sheet's texts are added to the message.
        waitUntil("balance loaded", texts = { texts(sheet) }) { layOut(sheet); texts(sheet).contains(main.getString(R.string.change_remaining_no_x, "10.00")) }
        val next = sheet.findViewById<TextView>(R.id.btnNext)
        assertEquals(main.getString(R.string.recharge_now), next.text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.etPasswordInput).visibility)
        next.performClick()
        assertEquals(RechargeActivity::class.java.name, startedNames().last())
    }

    companion object {
        private val http = OkHttpClient()

        /** Calls the backend as [user] would (its API token), returns the reply's data; fails on an error code. */
        fun api(user: Users.User, path: String, params: Map<String, Any>): JsonObject =
            AppDriver.ok(user, path, *params.toList().toTypedArray())

        /** A user with a balance and the pay password 135790. */
        fun richUser(nickname: String, cents: Long = 10000): Users.User =
            AppDriver.newUser(nickname).apply { balanceCents = cents; payPwd = "135790" }

        /** [user] sends a red envelope through the server; returns its id. */
        fun sendEnvelope(user: Users.User, params: Map<String, Any>): String =
            api(user, "redEnvelope/sendRedEnvelope", params + ("payPwd" to "135790"))
                .getAsJsonObject("data").get("id").asString

        /** A paid WeChat recharge of [amount] made through the server. */
        fun recharged(user: Users.User, amount: String) {
            // Creates the order through the API; the next line marks it paid, which credits the
            // balance at once.
            api(user, "user/userRecharge", mapOf("type" to 2, "amount" to amount))
            // Reading lastOrderId right after the call picks the order that call created.
            WalletRoutes.markPaid(WalletRoutes.lastOrderId(user.userId))
        }

        /**
         * Binds a card the way the binding screen does: it first has the server send an SMS code,
         * then submits that code with the card details.
         */
        fun bindCard(user: Users.User, number: String) {
            api(user, "common/getCode", mapOf("type" to 10, "phone" to user.phone))
            api(user, "user/setBankBind", mapOf("cardId" to number, "cardName" to "林小青", "certId" to "11010519491231002X",
                "certPhone" to user.phone, "verifyCode" to FunServer.get().users.lastCode(user.phone)))
        }

        /** A bank card number of ICBC (BIN 622202) no one has bound yet, with its Luhn check digit. */
        fun cardNumber(): String {
            // (n*7919 % 899999999999) + 100000000000 + (nanoTime % 1000) * 1000000 keeps its last
            // 12 digits. For n = 1 and a nanosecond part of 0, that is 100000007919, so the body
            // is 622202100000007919.
            val body = "622202" + (100_000_000_000L + cards.incrementAndGet() * 7919L % 899_999_999_999L + (System.nanoTime() % 1000) * 1_000_000L).toString().takeLast(12)
            // A placeholder 0 is appended where the check digit goes, and the string is reversed
            // so that digit sits at index 0. Digits at odd indexes are doubled, and a doubled
            // value above 9 loses 9, so 7 counts as 14 - 9 = 5.
            val sum = (body + "0").reversed().mapIndexed { i, c -> val d = (c - '0') * (if (i % 2 == 1) 2 else 1); if (d > 9) d - 9 else d }.sum()
            // The check digit brings the sum to a multiple of 10: a sum of 67 gives 3, and a sum
            // of 70 gives 0 because of the outer % 10.
            return body + ((10 - sum % 10) % 10)
        }

        /**
         * Each cardNumber() call in this JVM takes the next value, so its numbers differ within a
         * run.
         */
        private val cards = java.util.concurrent.atomic.AtomicLong()

        /**
         * Asks the server for the user's bound cards and counts the entries in the reply's
         * data.data array.
         */
        fun cardCount(user: Users.User) = api(user, "user/getPayBindInfo", mapOf("type" to 2)).getAsJsonObject("data").getAsJsonArray("data").size()

        /**
         * What WeChat does once a payment ends: it sends its PayResp to the app's WXPayEntryActivity. Built with the
         * WeChat SDK's own message channel; returns the entry activity.
         */
        fun wechatPays(orderId: String, errCode: Int): Activity {
            val app = RuntimeEnvironment.getApplication()
            val bundle = Bundle()
            // The order id goes in as prepayId; toBundle writes the response in the SDK's own
            // bundle keys.
            PayResp().apply { this.errCode = errCode; prepayId = orderId }.toBundle(bundle)
            // MMessageActV2.send starts an activity for the target class; Robolectric only queues
            // that intent, so the app does not run it yet.
            MMessageActV2.send(app, MMessageActV2.Args().apply {
                targetPkgName = app.packageName
                targetClassName = WXPayEntryActivity::class.java.name
                token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG
                content = "weixin://sendresp?appid=" + WalletRoutes.WX_APP_ID
                this.bundle = bundle
            })
            // WeChat marks what it sends with its token
            started().last().putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            // Building WXPayEntryActivity runs its onCreate, which reads the response that the app
            // then reports on the recharge screen.
            return open(WXPayEntryActivity::class.java)
        }

        /** Class names of the activities started since the last look, oldest first. */
        fun startedNames(): List<String> = started().map { it.component!!.className }

        /**
         * Intents stay here until open() or openMine() clears the list, so repeated startedNames()
         * calls see the same entries.
         */
        private val pending = ArrayList<Intent>()

        private fun started(): List<Intent> {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // Each nextStartedActivity call removes the intent from Robolectric's queue, so
            // intents are kept here to be read more than once.
            while (true) pending.add(app.nextStartedActivity ?: break)
            return pending
        }

        /** Builds the latest started activity of class [cls], as the host would. */
        fun <T : Activity> open(cls: Class<T>): T {
            // Picks the newest intent of that class. If there is none, the error lists every class
            // started, to show where the flow went.
            val intent = started().lastOrNull { it.component?.className == cls.name } ?: error("${cls.simpleName} was not started: ${startedNames()}")
            // Everything seen so far is dropped, so the next open() only matches activities
            // started after this one.
            pending.clear()
            // setup() takes the activity through create, start, resume and visible; its controller
            // is kept for recreate and comeBackTo.
            return Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()
        }

        /**
         * Filled only by open() and never cleared; looking up an activity built any other way,
         * such as openMine's MainActivity, gives null.
         */
        val controllers = HashMap<Activity, ActivityController<*>>()

        /** The user comes back to [activity] (it was opened by [open]) from the screen above it. */
        fun comeBackTo(activity: Activity) {
            // !! throws for an activity that open() did not build.
            controllers[activity]!!.pause().resume()
        }

        /** Logs in and shows the Me tab of the main screen. */
        fun openMine(user: Users.User): MainActivity {
            AppDriver.logIn(user)
            // Clearing, draining Robolectric's queue, then clearing again discards every intent
            // from before and during login, so later open() calls cannot match them.
            pending.clear()
            started()
            pending.clear()
            // Built without an intent and not through open(), so it is not in controllers.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.click(R.id.tvTabMine)
            return main
        }

        /** Logs in and opens Me › wallet. */
        fun openWallet(user: Users.User): WalletActivity {
            openMine(user).click(R.id.tvAccount)
            return open(WalletActivity::class.java)
        }

        /** The content of the popup shown last. */
        fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

        /** Types [pin] on the pay-password keypad under [root]. */
        fun typePin(root: View, pin: String) {
            val keyboard = root.findViewById<ViewGroup>(R.id.keyboard)
            for (c in pin) {
                var key: View? = null
                fun find(v: View) {
                    // Any TextView whose text is exactly the digit counts as its key; if several
                    // match, the last one found wins.
                    if (v is TextView && v.text.toString() == c.toString()) key = v
                    if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
                }
                find(keyboard)
                // A pin character with no key on the keypad throws here.
                key!!.performClick()
            }
            // Lets the screen react to the complete pin before the caller checks the outcome.
            AppDriver.idleFor(100)
        }

        /** Texts of every toast shown so far (plain and custom-view toasts). */
        fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { t: Toast ->
            t.view?.let { v -> texts(v).joinToString(" ") }
                ?: ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadowOf(t))?.toString() ?: ""
        }

        /** Every text under [root], shown or not on screen, in layout order. */
        fun texts(root: View): List<String> {
            val out = ArrayList<String>()
            fun walk(v: View) {
                // A GONE or INVISIBLE view hides its whole subtree, so none of its texts are
                // collected; a view that is merely laid out off screen still counts.
                if (v.visibility != View.VISIBLE) return
                // Blank texts are skipped and the rest are trimmed, so matches against them must
                // not include surrounding spaces.
                if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            return out
        }

        /** Lets the main thread run and lays [v] out on a phone-sized screen, so lists bind their rows. */
        fun layOut(v: View) {
            // Idles first so posted updates, such as adapter changes from a reply, are applied
            // before measuring.
            AppDriver.idleFor(50)
            // An exact 1080 by 1920 size gives lists room to bind enough rows for the tests'
            // checks.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            v.layout(0, 0, 1080, 1920)
        }

        /** AppDriver.waitUntil that tells, on failure, what the user saw. */
        fun waitUntil(what: String, texts: () -> List<String> = { emptyList() }, done: () -> Boolean) =
            try { AppDriver.waitUntil(what, done = done) } catch (e: IllegalStateException) { throw AssertionError("${e.message}; seen: ${texts()}; toasts: ${toasts()}") }

        fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
        fun Activity.click(id: Int) {
            findViewById<View>(id).performClick()
            // Lets the handlers that the click posted run before the caller looks at the result.
            AppDriver.idleFor(50)
        }
        /** Types into the field with [id] that a user sees (not into a hidden one). */
        fun Activity.type(id: Int, text: String) = (AppDriver.shownView(window.decorView, id) as EditText? ?: error("no shown field ${resources.getResourceEntryName(id)}")).setText(text)
    }
}
