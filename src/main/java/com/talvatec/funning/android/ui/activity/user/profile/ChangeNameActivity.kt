/*
 * Provides one text-editing screen reused for four edits chosen by the "type" value: nickname,
 * signature, a friend's remark and a group name. Callers start it through the companion's
 * changeName helpers, which pack their arguments into a Bundle under keys that initBundle reads
 * back. initToolBar sets the title, the length cap and any prefilled text, and disables the save
 * button in most cases; the text watcher then re-enables it on edits. Nickname and signature are
 * saved through the presenter's changeNickname and remarks through settingRemarks. A group name is
 * only handed back to the caller as an activity result.
 */
package com.talvatec.funning.android.ui.activity.user.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.user.mvp.contract.ChangeNameContract
import com.talvatec.funning.android.ui.activity.user.mvp.model.ChangeNameModel
import com.talvatec.funning.android.ui.activity.user.mvp.presenter.ChangeNamePresenter
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.UITools

class ChangeNameActivity : BaseMvpActivity<ChangeNameModel, ChangeNameContract.View, ChangeNamePresenter>(), ChangeNameContract.View {

    /**
     * Holds one of the companion's type constants. It selects the branch taken in initToolBar, in
     * the text watcher and in the save handler.
     */
    private var mChangeType = 0
    /**
     * Holds the friend id, used only by the remark edit. mName is the text prefilled for remark
     * and group-name edits.
     */
    private var mUserId: String? = null
    private var mName = ""
    /**
     * The toolbar's menu view, reused as the save button. If the toolbar offers no menu view it
     * stays null, every safe call on it does nothing, and nothing can be saved.
     */
    private var mTvSave: AppCompatTextView? = null

    override fun initBundle(bundle: Bundle) {
        // A missing type falls back to a nickname edit. getString with a default also returns ""
        // when the key is absent or holds null. So the two-argument changeName launch, which sets
        // neither key, leaves mUserId and mName as empty strings.
        mChangeType = bundle.getInt("type", CHANGE_NICKNAME)
        mUserId = bundle.getString("user_id", "")
        mName = bundle.getString("name", "")
    }

    override fun initToolBar() {
        getTvToolbarMenu()?.let {
            mTvSave = it
            mTvSave!!.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            mTvSave!!.setBackgroundResource(R.drawable.selector_btn_accent)
            mTvSave!!.text = getString(R.string.save)
        }
        showToolbarLine(false)
        // Length caps are 10 characters for nickname, remark and group name, and 30 for signature.
        // For nickname and signature the filter is installed after the prefill, so stored text is
        // not cut down by it.
        when (mChangeType) {
            CHANGE_NICKNAME -> {
                setPageTitle(R.string.change_nickname)
                findViewById<TextView>(R.id.tvHint).text = getString(R.string.change_nickname_hint)
                if (!TextUtils.isEmpty(SpUserManager.getInstance().nickname)) {
                    findViewById<ClearEditText>(R.id.etName).setText(SpUserManager.getInstance().nickname)
                    // The save button starts disabled only when a stored nickname was prefilled.
                    // With no stored nickname, its enabled state is left as it was.
                    mTvSave?.isEnabled = false
                }
                findViewById<ClearEditText>(R.id.etName).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            }
            SIGNATURE -> {
                setPageTitle(R.string.signature)
                mTvSave?.isEnabled = false
                if (!TextUtils.isEmpty(SpUserManager.getInstance().signature)) {
                    findViewById<ClearEditText>(R.id.etName).setText(SpUserManager.getInstance().signature)
                }
                findViewById<ClearEditText>(R.id.etName).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            }
            SETTING_REMARKS -> {
                mTvSave?.isEnabled = false
                setPageTitle(R.string.setup_remarks)
                findViewById<ClearEditText>(R.id.etName).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                if (!TextUtils.isEmpty(mName)) {
                    findViewById<ClearEditText>(R.id.etName).setText(mName)
                }
            }
            CHANGE_GROUP_NAME -> {
                mTvSave?.isEnabled = false
                setPageTitle(R.string.change_group_name)
                findViewById<ClearEditText>(R.id.etName).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                if (!TextUtils.isEmpty(mName)) {
                    findViewById<ClearEditText>(R.id.etName).setText(mName)
                }
            }
        }
    }

    override fun initListener() {
        findViewById<ClearEditText>(R.id.etName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A nickname may not be saved empty, so the button follows whether the text is blank.
            // For the other types any edit enables the button, even clearing the field. The remark
            // and group-name handlers then catch the empty case themselves.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (mChangeType == CHANGE_NICKNAME) {
                    mTvSave?.isEnabled = !TextUtils.isEmpty(s.toString())
                } else {
                    mTvSave?.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        mTvSave?.setOnClickListener {
            when (mChangeType) {
                // Nickname and signature share changeNickname and differ only in the field name
                // sent with the text, "nickName" or "sign".
                CHANGE_NICKNAME -> mPresenter.changeNickname(mChangeType, "nickName", findViewById<ClearEditText>(R.id.etName).getStrText())
                SIGNATURE -> mPresenter.changeNickname(mChangeType, "sign", findViewById<ClearEditText>(R.id.etName).getStrText())
                SETTING_REMARKS -> {
                    if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etName).getStrText())) {
                        showTipToastWarning(getString(R.string.please_input_friend_remarks))
                        return@setOnClickListener
                    }
                    // The remark is sent only when mUserId is non-null. An empty id from a launch
                    // without one is still non-null and is passed on.
                    mUserId?.let { friendId ->
                        mPresenter.settingRemarks(findViewById<ClearEditText>(R.id.etName).getStrText(), friendId)
                    }
                }
                CHANGE_GROUP_NAME -> {
                    if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.etName).getStrText())) {
                        showTipToastWarning(getString(R.string.input_group_name))
                        return@setOnClickListener
                    }
                    // The group name is not saved on this screen. It goes back under the "name"
                    // extra with RESULT_OK, for the caller to apply.
                    val intent = Intent()
                    intent.putExtra("name", findViewById<ClearEditText>(R.id.etName).getStrText())
                    setResult(RESULT_OK, intent)
                    finishActivity()
                }
            }
        }
    }

    override fun createPresenter(): ChangeNamePresenter {
        return ChangeNamePresenter(this, ChangeNameModel(), this)
    }

    override fun setLayoutResId(): Int {
        return R.layout.activity_change_name
    }

    companion object {
        const val CHANGE_NICKNAME = 0
        const val SIGNATURE = 1
        const val SETTING_REMARKS = 2
        const val CHANGE_GROUP_NAME = 3

        /**
         * Starts the screen without an id or name. This fits nickname and signature edits, which
         * prefill from SpUserManager instead.
         */
        fun changeName(context: Context, type: Int) {
            val intent = Intent(context, ChangeNameActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("type", type)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }

        /**
         * Used for remark and group-name edits: id becomes mUserId and name becomes the prefilled
         * text. A null name is read back as "".
         */
        fun changeName(context: Context, type: Int, id: String, name: String?) {
            val intent = Intent(context, ChangeNameActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("user_id", id)
            bundle.putString("name", name)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }
    }
}
