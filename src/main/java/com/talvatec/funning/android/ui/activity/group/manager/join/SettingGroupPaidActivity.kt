/*
 * Asks a group manager for a joining fee and returns it to the caller as the "amount" extra with
 * RESULT_OK. The group id from the bundle is used only to load the group's icon and name from the
 * local database for the header. Tapping the toolbar confirm rejects an empty amount; otherwise it
 * hides the keyboard, sets the result and finishes.
 */
package com.talvatec.funning.android.ui.activity.group.manager.join

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.CashierInputFilter
import com.talvatec.funning.android.utils.UITools
import rx.functions.Action1

/**
 * 设置群缴费方式
 *
 */
class SettingGroupPaidActivity : BaseActivity() {

    private var mGroupId: String = ""

    override fun initBundle(bundle: Bundle) {
        // Falls back to the empty default when "group_id" is absent, which the check below then
        // treats as an error.
        mGroupId = bundle.getString("group_id", mGroupId)
        if (TextUtils.isEmpty(mGroupId)) {
            showBundleError()
            finishActivity()
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.joined_group_way)
        tvToolbarMenu?.let {
            it.setText(R.string.confirm)
            it.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            it.setOnClickListener {
                // An empty field shows a warning and keeps the screen open without setting a
                // result.
                val etAmount = findViewById<ClearEditText>(R.id.etAmount)
                if (TextUtils.isEmpty(etAmount.strText)) {
                    showTipToastWarning(getString(R.string.input_join_group_amount))
                    return@setOnClickListener
                }

                // Hides the keyboard before the screen closes.
                hideSoftKeyboard() //先隐藏键盘
                val intent = Intent()
                intent.putExtra("amount", findViewById<ClearEditText>(R.id.etAmount).strText)
                setResult(Activity.RESULT_OK, intent)
                finishActivity()
            }
        }
    }

    override fun initView() {
        findViewById<ClearEditText>(R.id.etAmount).setHintFontSize(getString(R.string.setup_group_paid_price_hint))
        // Assigning the array replaces any input filters the view already had with the single
        // CashierInputFilter.
        findViewById<ClearEditText>(R.id.etAmount).filters = arrayOf(
            CashierInputFilter()
        )
    }

    override fun initData() {
        queryGroupInfo()
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_setting_group_paid
    }

    /**
     * Reads the stored group by id. On success it fills the header, and on error it does nothing,
     * so the layout's defaults stay visible.
     */
    private fun queryGroupInfo() {
        DbGroupManager.INSTANCE.queryGroupInfo(mGroupId).subscribe (object : Action1<DbGroupInfo> {

            override fun call(info: DbGroupInfo) {
                //群图标
                HiGlide.instance.displayGroupIcon(findViewById(R.id.ivGroupAvatar), info.groupIcon)

                //群名称
                findViewById<AppCompatTextView>(R.id.tvGroupName).let {view ->
                    view.text = info.groupName
                }
            }
        }, object : Action1<Throwable> {
            override fun call(e: Throwable?) {

            }
        })
    }
}
