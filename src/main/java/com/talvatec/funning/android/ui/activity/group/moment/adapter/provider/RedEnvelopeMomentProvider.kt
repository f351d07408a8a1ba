/*
 * Binds red envelope moments (type 8). After the shared info, it sizes the envelope card relative
 * to the screen width and picks its background and status label from the claim state.
 * GroupMomentAdapter also registers the card's id as a child click view, so taps on the card reach
 * the list's child click handler.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter.provider

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.utils.UITools

/**
 * 红包动态数据提供器
 */
class RedEnvelopeMomentProvider : BaseMomentProvider() {

    override val itemViewType: Int get() {
        return 8
    }

    override val layoutId: Int get() {
        return R.layout.item_group_moment_red_envelope
    }

    override fun convert(helper: BaseViewHolder, item: GroupMomentBean) {
        setItemBaseInfo(helper, item)

        //设置红包宽度为屏幕宽的72%
        val rluRedEnvelope = helper.getView<LinearLayout>(R.id.rluRedEnvelope)
        val lp = rluRedEnvelope.layoutParams
        // On a screen 1080 px wide, the width is 1080 * 0.72 = 777.6, which truncates to 777 px.
        lp.width = (UITools.screenWidth * 0.72).toInt()
        rluRedEnvelope.layoutParams = lp

        //红包领取情况
        val tvStatus = helper.getView<AppCompatTextView>(R.id.tvStatus)
        // A redOpenStatus of 1 takes precedence: the received label shows even if redStatus says
        // finished or expired.
        if (item.redOpenStatus == 1) {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = context.getString(R.string.red_envelope_received)
            rluRedEnvelope.setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
        } else {
            when (item.redStatus) {
                1 -> {//已经领完
                    rluRedEnvelope.setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = context.getString(R.string.red_envelope_finished)
                }
                2 -> {//已经过期
                    rluRedEnvelope.setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = context.getString(R.string.red_envelope_expire)
                }
                else -> {
                    // Any other redStatus value gives the envelope its normal background and hides
                    // the status label.
                    rluRedEnvelope.setBackgroundResource(R.drawable.shape_moment_red_envelope_normal)
                    tvStatus.visibility = View.GONE
                }
            }
        }
    }
}
