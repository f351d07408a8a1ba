/*
 * Shows one red envelope and the users who received it. The envelope id comes from the launch
 * bundle, the receiver list is set up in initView, and initData asks the presenter for the
 * details. Results come back through two callbacks. One fills the header: sender name, avatar,
 * description, type icon and amount text. The other replaces the adapter's receiver list.
 */
package com.talvatec.funning.android.ui.activity.redenvelope

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeDetailsBean
import com.talvatec.funning.android.beans.redenvelope.RedEnvelopeReceivedUserBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.redenvelope.adapter.RedEnvelopReceivedAdapter
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.contract.RedEnvelopeDetailsContract
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.model.RedEnvelopeDetailsModel
import com.talvatec.funning.android.ui.activity.redenvelope.mvp.presenter.RedEnvelopeDetailsPresenter
import android.widget.LinearLayout

/**
 * @name 他人发红包，自己收到红包后的页面类(或者自己看自己发的红包，同一个页面)
 */
class RedEnvelopeDetailsActivity :
    BaseMvpActivity<RedEnvelopeDetailsModel, RedEnvelopeDetailsContract.View, RedEnvelopeDetailsPresenter>(),
    RedEnvelopeDetailsContract.View {
    /**
     * The activity serves as both Context and View, and each call builds a new model.
     */
    override fun createPresenter() =
        RedEnvelopeDetailsPresenter(this, RedEnvelopeDetailsModel(), this)

    override fun setLayoutResId(): Int = R.layout.activity_red_envelope_details
    override fun useToolbar() = false
    /**
     * The layout's own back icon closes the page.
     */
    override fun initToolBar() {
        findViewById<AppCompatImageView>(R.id.ivPageBack).setOnClickListener { finishActivity() }
    }

    /**
     * Light status-bar text over full-screen content. The statusBarView placeholder reserves the
     * status-bar area so the header is not drawn beneath it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarView(findViewById(R.id.statusBarView))
            .statusBarDarkFont(false).fullScreen(true).init()
    }

    //红包详情的id
    private var mRedEnvelopeId = ""
    override fun initBundle(bundle: Bundle) {
        // If the key is missing, the id stays "" and initData still sends that empty id.
        mRedEnvelopeId = bundle.getString("red_envelope_id", mRedEnvelopeId)
    }

    override fun initView() {
        initUsersRv()
    }

    //领取该红包用户列表适配器
    private var mUserAdapter: RedEnvelopReceivedAdapter? = null
    /**
     * The adapter is kept in a field so the receiver callback can fill it. If that callback
     * arrives while the field is still null, the safe call drops the list.
     */
    private fun initUsersRv() {
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@RedEnvelopeDetailsActivity)
            mUserAdapter = RedEnvelopReceivedAdapter()
            adapter = mUserAdapter
        }
    }

    override fun initData() {
        // The answer arrives through onGetRedEnvelopeDetails and onGetRedEnvelopeReceivedUsers.
        mPresenter.getRedEnvelopeDetails(mRedEnvelopeId)
    }

    /**
     * 获取红包信息的回调
     */
    override fun onGetRedEnvelopeDetails(info: RedEnvelopeDetailsBean?) {
        // Null details leave every view as the layout defines it.
        info ?: return
        //备注
        val nickName =
            if (TextUtils.isEmpty(info.pusher.friendsAlias)) {
                if (TextUtils.isEmpty(info.pusher.groupAlias)) {
                    info.pusher.nickName
                } else {
                    info.pusher.groupAlias
                }
            } else {
                info.pusher.friendsAlias
            }
        findViewById<AppCompatTextView>(R.id.tvNickname).text = nickName
        //头像
        HiGlide.getInstance()
            .displayAvatar(findViewById(R.id.ivAvatar), info.pusher.avatar)
        //红包描述
        if (!TextUtils.isEmpty(info.envelopeDesc))
            findViewById<AppCompatTextView>(R.id.tvRedEnvelopeDesc).text = info.envelopeDesc
        //口令红包
        if (info.envelopeType == 2) {
            findViewById<AppCompatImageView>(R.id.ivType).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.ivType).visibility = View.GONE
        }
        //红包文字信息
        if (info.pushType == 0) {//个人红包
            // When the current user is the sender, the received-amount row and save-way line
            // become INVISIBLE, which keeps their space. The summary line shows the text instead.
            if (info.pusher.id == SpUserManager.getInstance().userId) {//自己收的自己
                findViewById<LinearLayout>(R.id.llReceivedAmount).visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.tvReceivedSaveWay).visibility =
                    View.INVISIBLE
                // 0 shows the waiting text with the amount. Any other value shows the count and
                // amount.
                if (info.isOpen() == 0) {
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeInfo).text =
                        getString(R.string.red_envelope_waiting_received_x, info.amount)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeInfo).text =
                        getString(R.string.red_envelope_count_amount_x, info.count, info.amount)
                }
            } else {
                // Only isOpen() == 1 writes receivedAmount. Other values keep tvMoney's existing
                // text.
                if (info.isOpen() == 1) {//别人收的别人
                    findViewById<AppCompatTextView>(R.id.tvMoney).text = info.receivedAmount
                }
            }
        } else {//群组红包
            // Same steps as the personal branch above.
            if (info.pusher.id == SpUserManager.getInstance().userId) {//自己收的自己
                findViewById<LinearLayout>(R.id.llReceivedAmount).visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.tvReceivedSaveWay).visibility =
                    View.INVISIBLE
                if (info.isOpen() == 0) {
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeInfo).text =
                        getString(R.string.red_envelope_waiting_received_x, info.amount)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvRedEnvelopeInfo).text =
                        getString(R.string.red_envelope_count_amount_x, info.count, info.amount)
                }
            } else {
                if (info.isOpen() == 1) {//别人收的别人
                    findViewById<AppCompatTextView>(R.id.tvMoney).text = info.receivedAmount
                }
            }
        }
    }

    /**
     * 获取该红包领取用户信息的回调
     */
    override fun onGetRedEnvelopeReceivedUsers(list: List<RedEnvelopeReceivedUserBean?>?) {
        // Each callback replaces the adapter's whole list rather than appending to it.
        mUserAdapter?.setNewInstance(list as MutableList<RedEnvelopeReceivedUserBean>?)
    }
}
