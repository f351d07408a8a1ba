/*
 * Lets the user edit a group description received in the "group_desc" extra and returns the edited
 * text to the calling screen as an activity result. initToolBar keeps the toolbar save button in
 * mTvSave so that the text watcher can switch it on and off. Saving returns RESULT_OK with the
 * field's text under the same "group_desc" key.
 */
package com.talvatec.funning.android.ui.activity.group.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.activity_group_desc.*

/**
 * 群简介修改
 */
class GroupDescActivity : BaseActivity() {

    private var mGroupDesc = ""
    private var mTvSave: AppCompatTextView? = null

    override fun initBundle(bundle: Bundle) {
        mGroupDesc = bundle.getString("group_desc", "")
    }

    override fun initToolBar() {
        setPageTitle(R.string.group_desc)
        val tvSave = tvToolbarMenu ?: return
        mTvSave = tvSave
        tvSave.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
        tvSave.setBackgroundResource(R.drawable.selector_btn_accent)
        tvSave.text = getString(R.string.save)
        // Saving starts disabled and only the text watcher enables it, so prefilled text does not
        // allow saving until the field is edited.
        tvSave.isEnabled = false
        tvSave.setOnClickListener {
            val intent = Intent()
            intent.putExtra("group_desc", "${etGroupDesc.text}")
            setResult(Activity.RESULT_OK, intent)
            finishActivity()
        }
    }

    override fun initView() {
        if (!TextUtils.isEmpty(mGroupDesc)) {
            etGroupDesc.setText(mGroupDesc)
        }
    }

    override fun initListener() {
        etGroupDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit that leaves the field empty disables saving, so an empty description
                // can never be returned. For example, deleting the last character turns the button
                // off.
                mTvSave?.isEnabled = !TextUtils.isEmpty(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    override fun setLayoutResId() = R.layout.activity_group_desc

}
