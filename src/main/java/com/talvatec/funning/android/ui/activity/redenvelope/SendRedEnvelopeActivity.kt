/*
 * Lets the user compose a red envelope for one of four targets (one-to-one chat, group chat, a
 * group chat envelope for picked members, or a group moment) and sends it after a payment password
 * is entered. The "session_id" and "type" extras chosen in initBundle drive everything that
 * follows: initView shows the matching form sections, the shared TextWatcher checks amount and
 * count on every edit and enables the confirm button, and payVerify opens a PaymentPopup. Once a
 * password is entered, payVerify hands off to one of four builders that fill a parameter map for
 * the presenter. Picked members come back through onActivityResult and are stored in fields that
 * the exclusive builder and the success callback read later.
 */
package com.talvatec.funning.android.ui.activity.redenvelope

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.member.SelectorMemberInfo
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeSendBean
import com.talvatec.funning.android.listener.OnInputPayPwdListener
import com.talvatec.funning.android.ui.activity.group.member.GroupMemberListActivity
import com.talvatec.funning.android.ui.activity.redenvelope.adapter.ExclusiveRedEnvelopeUsersAdapter
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract.SendRedEnvelopeContract
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.model.SendRedEnvelopeModel
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.presenter.SendRedEnvelopePresenter
import com.talvatec.funning.android.ui.pop.FunPromptPopup
import com.talvatec.funning.android.ui.pop.PaymentPopup
import com.talvatec.funning.android.ui.pop.SendRedEnvelopePopup
import com.talvatec.funning.android.utils.CashierInputFilter
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.StringUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * 发送红包
 */
class SendRedEnvelopeActivity : BaseMvpActivity<SendRedEnvelopeModel, SendRedEnvelopeContract.View, SendRedEnvelopePresenter>(), SendRedEnvelopeContract.View {

    /**
     * Values 1 to 4 are the send types read from the "type" extra and matched in initView,
     * onTextChanged and payVerify. MAX_RED_ENVELOPE_AMOUNT limits the amount per envelope: the
     * whole amount for a one-to-one envelope, the average amount otherwise. MAX_RED_ENVELOPE_COUNT
     * limits the typed count. REQ_SELECTOR_GROUP_MEMBERS pairs the member-picker launch with its
     * result.
     */
    companion object {
        const val SINGLE_CHAT = 1
        const val GROUP_CHAT = 2
        const val GROUP_CHAT_EXCLUSIVE = 3
        const val GROUP_GROUP_MOMENT = 4
        const val MAX_RED_ENVELOPE_AMOUNT = 200
        const val MAX_RED_ENVELOPE_COUNT = 500
        const val REQ_SELECTOR_GROUP_MEMBERS = 10021
    }

    /**
     * Replaced in initBundle by the "type" extra; the screen is closed there if that extra is
     * absent or zero.
     */
    private var mSendType: Int = 1

    /**
     * Sent as "toId" by the chat builders, as "groupId" for a group moment, and as "group_id" to
     * the member picker, so it holds a user or a group id depending on mSendType.
     */
    private var mSessionId = ""
    /**
     * Set to true in initView for the three group types and flipped on every tap of tvUpdateType;
     * it records which envelope kind is active, and the next tap switches away from it.
     */
    private var isPin = false
    /**
     * Sent as "envelopeType" by the three group builders; it is 2 while isPin is true and 1 after
     * the user switches kinds. The one-to-one builder ignores it and always sends 1.
     */
    private var mReceivedType: Int = 2

    /**
     * Created only in the GROUP_CHAT_EXCLUSIVE branch of initView and null for other types, hence
     * the safe call in onActivityResult.
     */
    private var mSelectorUserAdapter: ExclusiveRedEnvelopeUsersAdapter? = null
    /**
     * Number of members picked in the last selection; it serves as the divisor for the
     * average-amount check and as the "count" the exclusive builder sends. It stays 0 until a
     * selection comes back.
     */
    private var mExclusiveRedEnvelopeCount = 0
    /**
     * Comma-joined or otherwise formatted id string exactly as returned under the "ids" extra;
     * sent as "belongTo" and copied into the success result.
     */
    private var mSendToUserIds = ""
    /**
     * JSON array text of the picked members' userId and avatar, built in onActivityResult and
     * attached to the result bean on success.
     */
    private var mSendUserInfo = ""


    /**
     * Builds the presenter with a new model; the send builders reach it later through
     * getMPresenter().
     */
    override fun createPresenter(): SendRedEnvelopePresenter {
        return SendRedEnvelopePresenter(this,SendRedEnvelopeModel(),this)
    }
    override fun setLayoutResId(): Int {
        return R.layout.activity_send_red_envelope
    }
    /**
     * Closes the screen early on a missing session id or a missing type, so the later setup steps
     * never run with empty state.
     */
    override fun initBundle(bundle: Bundle) {
        // The fallback is the current field value, so an absent key leaves mSessionId empty and
        // the check below rejects it.
        mSessionId = bundle.getString("session_id", mSessionId)
        if (TextUtils.isEmpty(mSessionId)) {
            showBundleError()
            finishActivity()
            return
        }
        // A missing "type" yields 0, which is rejected next; a nonzero value other than 1 to 4
        // passes and then matches no branch in initView or payVerify.
        mSendType = bundle.getInt("type", 0)
        if (mSendType == 0){
            showToastWarning("\u6682\u4e0d\u652f\u6301\u53d1\u9001\u7ea2\u5305")
            finishActivity()
            return
        }

        HLog.d("\u53d1\u9001\u7ea2\u5305\u7c7b\u578b:  ${mSendType}")
    }
    /**
     * The toolbar menu icon opens a SendRedEnvelopePopup; the padding of 32 on each side shrinks
     * the icon inside its touch area.
     */
    override fun initToolBar() {
        setPageTitle(R.string.send_red_envelope)
        showToolbarLine(false)
        getIvToolbarMenu()?.apply {
            setImageResource(R.mipmap.ic_menu_right_white)
            setPadding(32,32,32,32)
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SendRedEnvelopePopup(this@SendRedEnvelopeActivity).showPopupWindow()
                }
            })
        }
    }
    override fun initView() {
        //限制输入金额
        findViewById<AppCompatEditText>(R.id.etAmount).apply {
            // Assigning filters replaces the whole array, so CashierInputFilter is the only input
            // filter on the amount field.
            this.filters = arrayOf(CashierInputFilter())
        }
        //当前聊天对象
        when(mSendType){

            //单聊
            SINGLE_CHAT->{
                // A one-to-one envelope always has exactly one packet, so the kind switch, the
                // type icon, the count row and the member-count text are hidden.
                findViewById<AppCompatImageView>(R.id.ivRedEnvelopeType).apply {
                    this.visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.llRedEnvelopeType).apply {
                    this.visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.llRedEnvelopeNumber).apply {
                    this.visibility = View.GONE
                }

                findViewById<TextView>(R.id.tvGroupMemberNumber).apply {
                    this.visibility = View.GONE
                }
            }


            //群聊
            GROUP_CHAT->{
                // Starting with isPin true means the first tap on tvUpdateType switches to the
                // normal kind and sets mReceivedType to 1.
                isPin = true
                findViewById<AppCompatImageView>(R.id.ivRedEnvelopeType).apply {
                    this.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.llRedEnvelopeType).apply {
                    this.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.llRedEnvelopeNumber).apply {
                    this.visibility = View.VISIBLE
                }

                findViewById<TextView>(R.id.tvGroupMemberNumber).apply {
                    this.visibility = View.VISIBLE
                }
            }

            //群聊专属
            GROUP_CHAT_EXCLUSIVE->{
                isPin = true
                findViewById<AppCompatImageView>(R.id.ivRedEnvelopeType).apply {
                    this.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.llRedEnvelopeType).apply {
                    this.visibility = View.VISIBLE
                }

                // The exclusive count comes from the members picked, not from typing, so the count
                // row and the member-count text are hidden and the receiver picker is shown.
                findViewById<LinearLayout>(R.id.llRedEnvelopeNumber).apply {
                    this.visibility = View.GONE
                }

                findViewById<TextView>(R.id.tvGroupMemberNumber).apply {
                    this.visibility = View.GONE
                }

                findViewById<LinearLayout>(R.id.llReceivedUser).apply {
                    this.visibility = View.VISIBLE
                }
                findViewById<AppCompatTextView>(R.id.tvReceivedUser).apply {
                    this.visibility = View.VISIBLE
                }

                // A horizontal strip of the picked members; the adapter is kept in a field so
                // onActivityResult can fill it.
                findViewById<RecyclerView>(R.id.rvList).apply {
                    val layoutManager = LinearLayoutManager(this@SendRedEnvelopeActivity)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    this.layoutManager = layoutManager
                    mSelectorUserAdapter = ExclusiveRedEnvelopeUsersAdapter()
                    if (mSelectorUserAdapter != null){
                        this.adapter = mSelectorUserAdapter
                    }
                }
            }

            //群动态
            GROUP_GROUP_MOMENT->{
                // Uses the same visible sections as GROUP_CHAT; only the builder used in payVerify
                // differs.
                isPin = true
                findViewById<AppCompatImageView>(R.id.ivRedEnvelopeType).apply {
                    this.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.llRedEnvelopeType).apply {
                    this.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.llRedEnvelopeNumber).apply {
                    this.visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvGroupMemberNumber).apply {
                    this.visibility = View.VISIBLE
                }
            }
        }

    }
    override fun initListener() {

        //选择群专属红包接收人
        findViewById<LinearLayout>(R.id.llReceivedUser).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle().apply {
                    putInt("type",3)
                    putString("group_id",mSessionId)
                    putInt("max_count",10)
                }
                jumpTo(GroupMemberListActivity::class.java,bundle,REQ_SELECTOR_GROUP_MEMBERS)
            }
        })
        //切换红包类型
        findViewById<TextView>(R.id.tvUpdateType).setOnClickListener {

            // While isPin is true, the tap switches to the normal kind (mReceivedType 1) and hides
            // the type icon; otherwise it restores kind 2 and shows the icon. The labels swap so
            // each one names the kind a further tap would choose.
            if (isPin){
                mReceivedType = 1
                findViewById<TextView>(R.id.tvCurrentRedEnvelopType).setText(R.string.red_envelope_current_normal)
                findViewById<TextView>(R.id.tvUpdateType).setText(R.string.red_envelope_pin)
                findViewById<AppCompatImageView>(R.id.ivRedEnvelopeType).apply {
                    this.visibility = View.GONE
                }
            }else{
                mReceivedType = 2
                findViewById<TextView>(R.id.tvCurrentRedEnvelopType).setText(R.string.red_envelope_current_pin)
                findViewById<TextView>(R.id.tvUpdateType).setText(R.string.red_envelope_normal)
                findViewById<AppCompatImageView>(R.id.ivRedEnvelopeType).apply {
                    this.visibility = View.VISIBLE
                }
            }

            // Flipped after the branch, so the branch above reads the state from before the tap.
            isPin = !isPin
        }

        //输入金额
        findViewById<AppCompatEditText>(R.id.etAmount).addTextChangedListener(textWatcher)
        //输入数量
        findViewById<AppCompatEditText>(R.id.etNumber).addTextChangedListener(textWatcher)

        //确定输入密码
        findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button is enabled only while the last check in the watcher or in
                // onActivityResult passed.
                payVerify()
            }
        })
    }

    /**
     * desc: 监听输入框文本变化
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        /***
         * desc: 编辑框文本内容变化之前调用
         */
        override fun beforeTextChanged(buffer: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /***
         * desc: 编辑框文本内容变化时调用，校验金额与数量
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The amount is always read from the field, whichever field changed, so the callback
            // arguments are not used.
            val etAmount  = findViewById<AppCompatEditText>(R.id.etAmount)
            val strAmount = etAmount.text.toString()

            when(mSendType){

                //单聊
                SINGLE_CHAT->{
                    // The amount is shown in tvShowAmount as soon as it is non-empty, even if it
                    // is out of range. It is valid when it is above 0 and at most
                    // MAX_RED_ENVELOPE_AMOUNT: "200" enables the button, while "0" or "200.5"
                    // shows the max-amount hint and disables it.
                    if (!TextUtils.isEmpty(strAmount)) {
                        findViewById<TextView>(R.id.tvShowAmount).setText(strAmount)
                        val money = StringUtils.strToDouble(strAmount)
                        if (money > 0 && money <= MAX_RED_ENVELOPE_AMOUNT){
                            findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                this.visibility = View.GONE
                                this.text = ""
                            }
                            findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                this.isEnabled = true
                            }
                        }else{
                            findViewById<AppCompatTextView>(R.id.tvErrorHint).setText(R.string.single_red_envelope_max_amount_hint)
                            findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                this.isEnabled = false
                            }
                            findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                this.visibility = View.VISIBLE
                            }
                        }
                    }else{
                        // An empty amount resets the display to the default money text, disables
                        // the button and clears any hint.
                        findViewById<TextView>(R.id.tvShowAmount).setText(R.string.default_money)
                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                            this.isEnabled = false
                        }
                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                            this.visibility = View.GONE
                            this.text = ""
                        }
                    }
                }
                //群聊
                GROUP_CHAT,
                //群动态
                GROUP_GROUP_MOMENT->{
                    //已经输入数量
                    val strNumber = findViewById<AppCompatEditText>(R.id.etNumber).text.toString()
                    // Group and moment envelopes need a count from 1 to MAX_RED_ENVELOPE_COUNT
                    // before the amount is checked.
                    if (!TextUtils.isEmpty(strNumber)){
                        val number = StringUtils.strToInt(findViewById<AppCompatEditText>(R.id.etNumber).text.toString())
                        // A count of 0 fails before any division, so the average below never
                        // divides by zero.
                        if (number == 0){
                            findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                this.setText(R.string.red_envelope_count_hint)
                                this.visibility = View.VISIBLE
                            }
                            findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                this.isEnabled = false
                            }
                        }else if (number > MAX_RED_ENVELOPE_COUNT){
                            // For example, a count of 501 shows the max-count hint and disables
                            // the button.
                            findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                this.setText(R.string.red_envelope_count_max_hint)
                                this.visibility = View.VISIBLE
                            }
                            findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                this.isEnabled = false
                            }
                        }else{
                            //输入金额不为空
                            if (!TextUtils.isEmpty(strAmount)){
                                //平均金额
                                val averageAmount = StringUtils.strToDouble(strAmount) / number
                                // The branches are tested in order: an average below 0.01, exactly
                                // 0.01, above MAX_RED_ENVELOPE_AMOUNT, then everything else. For
                                // example, amount 1 with count 200 gives 0.005 and the min hint;
                                // 1000 with count 4 gives 250 and the max hint; 100 with count 5
                                // gives 20 and enables the button.
                                when {
                                    averageAmount < 0.01 ->{
                                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                            this.setText(R.string.red_envelope_amount_min_hint)
                                            this.visibility = View.VISIBLE
                                        }
                                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                            this.isEnabled = false
                                        }
                                    }

                                    // An average of exactly one cent per packet is accepted, the
                                    // same as the else branch.
                                    averageAmount == 0.01 ->{
                                        findViewById<TextView>(R.id.tvShowAmount).apply {
                                            this.text = strAmount
                                        }
                                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                            this.visibility = View.GONE
                                            this.text = ""
                                        }
                                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                            this.isEnabled = true
                                        }

                                    }
                                    // The cap applies to the average, not the total: 1000 split
                                    // over 10 packets averages 100 and is allowed, even though the
                                    // total exceeds MAX_RED_ENVELOPE_AMOUNT.
                                    averageAmount > MAX_RED_ENVELOPE_AMOUNT ->{
                                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                            this.setText(R.string.single_red_envelope_max_amount_hint)
                                            this.visibility = View.VISIBLE
                                        }
                                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                            this.isEnabled = false
                                        }
                                    }
                                    else -> {
                                        findViewById<TextView>(R.id.tvShowAmount).apply {
                                            this.text = strAmount
                                        }
                                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                            this.visibility = View.GONE
                                            this.text = ""
                                        }
                                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                            this.isEnabled = true
                                        }
                                    }
                                }

                            }else{
                                // A valid count with no amount resets the display and keeps the
                                // button disabled.
                                findViewById<TextView>(R.id.tvShowAmount).apply {
                                    this.setText(R.string.default_money)
                                }
                                findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                    this.isEnabled = false
                                }
                                findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                    this.visibility = View.GONE
                                    this.text = ""
                                }
                            }
                        }
                    }else{
                        // An empty count disables the button and clears the hint, whatever the
                        // amount is.
                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                            this.isEnabled = false
                        }
                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                            this.visibility = View.GONE
                            this.text = ""
                        }
                    }
                }

                //群聊指定
                GROUP_CHAT_EXCLUSIVE->{

                    // The exclusive check needs a picked selection (a count above 0 and a
                    // non-empty id string) and an amount. The divisor is the number of picked
                    // members, and the hidden count field plays no part. Example: 3 members and
                    // amount 0.02 give an average of about 0.0067, which is below 0.01, so the
                    // button is disabled.
                    if (mExclusiveRedEnvelopeCount > 0 && !TextUtils.isEmpty(strAmount) && mSendToUserIds.isNotEmpty()){
                        //平均金额
                        val averageAmount = StringUtils.strToDouble(strAmount) / mExclusiveRedEnvelopeCount
                        when {
                            averageAmount < 0.01 ->{
                                findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                    this.setText(R.string.red_envelope_amount_min_hint)
                                    this.visibility = View.VISIBLE
                                }
                                findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                    this.isEnabled = false
                                }
                            }

                            averageAmount == 0.01 ->{
                                findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                    this.visibility = View.GONE
                                    this.text = ""
                                }
                                findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                    this.isEnabled = true
                                }

                            }
                            averageAmount > MAX_RED_ENVELOPE_AMOUNT ->{
                                findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                    this.setText(R.string.single_red_envelope_max_amount_hint)
                                    this.visibility = View.VISIBLE
                                }
                                findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                    this.isEnabled = false
                                }
                            }
                            else -> {
                                findViewById<TextView>(R.id.tvShowAmount).apply {
                                    this.text = strAmount
                                }
                                findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                                    this.visibility = View.GONE
                                    this.text = ""
                                }
                                findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                                    this.isEnabled = true
                                }
                            }
                        }
                    }else{
                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                            this.isEnabled = false
                        }
                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                            this.visibility = View.GONE
                            this.text = ""
                        }
                    }
                }

            }

        }
        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Builds the amount string that is both shown in the payment popup and sent. A trailing dot is
     * dropped, so "12." becomes "12".
     */
    private fun payVerify(){
       val strAmount =  findViewById<AppCompatEditText>(R.id.etAmount).text.toString().run{
            if (this.endsWith(".")){
                this.replace(".","")
            }else{
                this
            }
        }

        StringUtils.strToDouble(strAmount)
        // The popup asks for the payment password. On input, the password and amount go to the
        // builder chosen by mSendType, so the fields are read again only then, at send time.
        PaymentPopup(getMyContext())
            .setPaymentAmount(strAmount)
            .setPaymentContent(getString(R.string.group_funny_red_envelope))
            .setOnInputPayPwdListener(object : OnInputPayPwdListener{
                override fun onInput(payPwd: String) {
                    when(mSendType){
                        //单聊
                        SINGLE_CHAT->{
                            sendSingleChatRedEnvelope(payPwd,strAmount)
                        }
                        //群聊
                        GROUP_CHAT->{
                            sendGroupChatRedEnvelope(payPwd,strAmount)
                        }
                        //指定群聊
                        GROUP_CHAT_EXCLUSIVE->{
                            sendGroupExclusiveRedEnvelope(payPwd,strAmount)
                        }
                        //群动态
                        GROUP_GROUP_MOMENT->{
                            sendGroupMomentRedEnvelope(payPwd,strAmount)
                        }
                    }

                }
            })
            .showPopupWindow()
    }

    /**
     * 发送单聊红包
     */
    private fun sendSingleChatRedEnvelope(payPwd:String,amount:String){
        // An empty greeting falls back to the default text resource. The repeated read of the
        // field gives the same text as the first read.
        val redEnvelopeHello = findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        val envelopeHello = if (TextUtils.isEmpty(redEnvelopeHello)){
            getString(R.string.red_envelop_default_text)
        }else{
            findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        }

        // The count and "envelopeType" are both fixed at 1 here; pushType 0 marks a one-to-one
        // target, and mSessionId is the receiving user.
        val paramsMap = HashMap<String,Any>().apply {
            this["payPwd"] = payPwd//交易密码
            this["amount"] = amount//金额
            this["count"] = 1//个数
            this["envelopeType"] = 1//红包类型
            this["toId"] = mSessionId//接收用户ID
            this["pushType"] = 0//推送类型，0:单聊;1:群聊
            this["content"] = envelopeHello//恭喜发财 提示
        }
        getMPresenter().sendRedEnvelope(paramsMap)
    }

    /**
     * 发送普通群聊红包
     */
    private fun sendGroupChatRedEnvelope(payPwd:String,amount:String){

        val redEnvelopeHello = findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        val envelopeHello = if (TextUtils.isEmpty(redEnvelopeHello)){
            getString(R.string.red_envelop_default_text)
        }else{
            findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        }
        val paramsMap = HashMap<String,Any>().apply {
            this["payPwd"] = payPwd//交易密码
            this["amount"] = amount//金额
            // The count is sent as the raw text of the count field, while the one-to-one and
            // exclusive builders send an Int.
            this["count"] = findViewById<AppCompatEditText>(R.id.etNumber).text.toString()//个数
            this["envelopeType"] = mReceivedType//红包类型
            this["toId"] = mSessionId//接收群聊ID
            this["pushType"] = 1//推送类型，0:单聊;1:群聊
            this["content"] = envelopeHello//恭喜发财 提示
        }
        getMPresenter().sendRedEnvelope(paramsMap)
    }

    /**
     * 发送专属群聊红包
     */
    private fun sendGroupExclusiveRedEnvelope(payPwd: String,amount:String){
        val redEnvelopeHello = findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        val envelopeHello = if (TextUtils.isEmpty(redEnvelopeHello)){
            getString(R.string.red_envelop_default_text)
        }else{
            findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        }

        // The count is the number of picked members, and "belongTo" carries the id string from the
        // picker, so both must come from the same selection.
        val paramsMap = HashMap<String,Any>().apply {
            this["payPwd"] = payPwd//交易密码
            this["amount"] = amount//金额
            this["count"] = mExclusiveRedEnvelopeCount//个数
            this["envelopeType"] = mReceivedType//红包类型
            this["toId"] = mSessionId//接收群聊ID
            this["pushType"] = 1//推送类型，0:单聊;1:群聊
            this["content"] = envelopeHello//恭喜发财 提示
            this["belongTo"] = mSendToUserIds//专属红包对应的userId
        }
        getMPresenter().sendRedEnvelope(paramsMap)
    }

    /**
     * 发送群动态红包
     */
    private fun sendGroupMomentRedEnvelope(payPwd: String,amount: String){

        val redEnvelopeHello = findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        val envelopeHello = if (TextUtils.isEmpty(redEnvelopeHello)){
            getString(R.string.red_envelop_default_text)
        }else{
            findViewById<AppCompatEditText>(R.id.etRedEnvelopeHello).text.toString()
        }

        // This map uses "groupId" instead of "toId" and "pushType", and adds the fixed values for
        // "type", "scopeType" and "visible" as they stand.
        val paramsMap = HashMap<String,Any>().apply {
            this["payPwd"] = payPwd//交易密码
            this["amount"] = amount//金额
            this["count"] = findViewById<AppCompatEditText>(R.id.etNumber).text.toString()//个数
            this["content"] = envelopeHello//恭喜发财 提示
            this["type"] = 8
            this["groupId"] = mSessionId//群聊ID
            this["scopeType"] = 1
            this["envelopeType"] = mReceivedType//红包类型
            this["visible"] = 0
        }

        // Unlike the other three builders, this one goes through publishGroupMoment rather than
        // sendRedEnvelope.
        getMPresenter().publishGroupMoment(paramsMap)
    }

    /**
     * 获取选中的群成员
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the member picker started in initListener is handled;
        // other results and a null intent are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SELECTOR_GROUP_MEMBERS && data != null){
            //处理选择结果

            val selectorUserList = data.getSerializableExtra("content") as ArrayList<SelectorMemberInfo>

            // Builds one object with userId and avatar for each picked member; for two members the
            // text has the form [{"userId":…,"avatar":…},{…}].
            val jsonArray = JSONArray()
            selectorUserList.forEach {
               val jsonObj = JSONObject()
                jsonObj.put("userId",it.userId)
                jsonObj.put("avatar",it.avatar)
                jsonArray.put(jsonObj)
            }
            mSendUserInfo = jsonArray.toString()

            // The count, the ids and the adapter list are all updated from the same result, which
            // keeps the divisor, the "belongTo" value and the strip in step.
            mExclusiveRedEnvelopeCount = selectorUserList.size
            // The "ids" extra is required here; its absence would throw before the list is shown.
            mSendToUserIds = data.getStringExtra("ids")!!
            mSelectorUserAdapter?.setNewInstance(selectorUserList)

            HLog.d("\u53d1\u9001\u7ea2\u5305  \u9009\u62e9\u7528\u6237\u6570\u91cf: ${selectorUserList.size}    ids: $mSendToUserIds")


            // Picking members changes no text field, so the TextWatcher does not fire; the same
            // exclusive amount check is repeated here with the new count.
            val strAmount = findViewById<AppCompatEditText>(R.id.etAmount).text.toString()

            // Same rules as the GROUP_CHAT_EXCLUSIVE branch of onTextChanged; for example, amount
            // 30 across 3 members averages 10 and enables the button.
            if (mExclusiveRedEnvelopeCount > 0 && !TextUtils.isEmpty(strAmount) && mSendToUserIds.isNotEmpty()){
                //平均金额
                val averageAmount = StringUtils.strToDouble(strAmount) / mExclusiveRedEnvelopeCount
                when {
                    averageAmount < 0.01 ->{
                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                            this.setText(R.string.red_envelope_amount_min_hint)
                            this.visibility = View.VISIBLE
                        }
                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                            this.isEnabled = false
                        }
                    }

                    averageAmount == 0.01 ->{
                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                            this.visibility = View.GONE
                            this.text = ""
                        }
                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                            this.isEnabled = true
                        }

                    }
                    averageAmount > MAX_RED_ENVELOPE_AMOUNT ->{
                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                            this.setText(R.string.single_red_envelope_max_amount_hint)
                            this.visibility = View.VISIBLE
                        }
                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                            this.isEnabled = false
                        }
                    }

                    else -> {
                        findViewById<TextView>(R.id.tvShowAmount).apply {
                            this.text = strAmount
                        }
                        findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                            this.visibility = View.GONE
                            this.text = ""
                        }
                        findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                            this.isEnabled = true
                        }
                    }
                }
            }else{
                findViewById<AppCompatButton>(R.id.btnConfirm).apply {
                    this.isEnabled = false
                }
                findViewById<AppCompatTextView>(R.id.tvErrorHint).apply {
                    this.visibility = View.GONE
                    this.text = ""
                }
            }



        }

    }

    /**
     * Offers a "reenter" action that calls payVerify again; this rereads the current fields and
     * shows a new payment popup rather than reusing the old one.
     */
    override fun onPaymentPwdError() {
        FunPromptPopup(this).also {
            it.setMessage(it.getString(R.string.payment_pwd_error))
                .setPostListener(it.getString(R.string.reenter),object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        payVerify()
                    }
                })
            it.showPopupWindow()
        }
    }

    /**
     * The picked-member ids and JSON are attached only when both are non-empty, which happens only
     * after a member selection. The bean is then returned under "red_envelope_info" with
     * RESULT_OK, and the screen closes.
     */
    override fun onSendRedEnvelopeSuccess(redEnvelopeInfo : RedEnvelopeSendBean) {
        if (!TextUtils.isEmpty(mSendToUserIds) && !TextUtils.isEmpty(mSendUserInfo)){
            redEnvelopeInfo.selectUserIds = mSendToUserIds
            redEnvelopeInfo.selectUserJson = mSendUserInfo
        }

        HLog.d("\u7ea2\u5305\u4fe1\u606f-------  $redEnvelopeInfo")
        val intent = Intent()
        intent.putExtra("red_envelope_info",redEnvelopeInfo)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }
}
