/*
 * Collects the fields for a new group and hands them to the presenter as one parameter map. The
 * member ids and classification id come from the launch bundle, the city code from an address
 * popup, the labels from GroupLabelActivity through onActivityResult, and two switches set the
 * search and join flags. Pressing OK checks the name, city and description in that order, stops at
 * the first empty one with a warning, and only then builds the map for createGroup.
 */
package com.talvatec.funning.android.ui.activity.group.create

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.suke.widget.SwitchButton
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.ui.activity.group.label.GroupLabelActivity
import com.talvatec.funning.android.ui.activity.group.mvp.contract.CreateGroupContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.CreateGroupModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.CreateGroupPresenter
import com.talvatec.funning.android.ui.pop.AddressPopup
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.HLog
import com.talvatec.funning.android.utils.Lists

/**
 *@description 创建群组
 */
class CreateGroupActivity :
    BaseMvpActivity<CreateGroupModel, CreateGroupContract.View, CreateGroupPresenter>(),
    CreateGroupContract.View, View.OnClickListener {
    /**
     * Sent unchanged as "member"; it stays empty when the bundle lacks "user_ids".
     */
    private var mUserIds: String = ""
    private var mClassificationId: String = ""
    private var mLabelStr: String = ""

    private var mAddressCode = ""
    /**
     * 1 when the public-search switch is on and 2 when it is off; it starts at 1 to match the
     * switch being set checked in initListener.
     */
    private var mSearchType: Int = 1
    /**
     * Starts at 2 and changes only when the add-friend switch reports a change, to 1 for on and 2
     * for off.
     */
    private var mAddFriendType: Int = 2

    override fun createPresenter(): CreateGroupPresenter =
        CreateGroupPresenter(this, CreateGroupModel(), this)

    override fun initBundle(bundle: Bundle) {
        // The default keeps both fields non-null when a key is missing.
        mUserIds = bundle.getString("user_ids", "")
        mClassificationId = bundle.getString("group_classification_id", "")
        HLog.i("创建群  好友Ids :$mUserIds     分类：$mClassificationId ")
    }

    override fun setLayoutResId(): Int = R.layout.activity_create_group


    override fun initToolBar() {
        showToolbarLine(false)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.rlCity).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rlGroupLabel).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnOk).setOnClickListener(this)
        // The switch is checked before its listener is attached, so this call does not go through
        // the lambda; mSearchType already holds the matching 1.
        findViewById<SwitchButton>(R.id.switchPublicSearch).isChecked = true
        findViewById<SwitchButton>(R.id.switchPublicSearch).setOnCheckedChangeListener { _, isChecked -> mSearchType = if (isChecked) 1 else 2 }
        findViewById<SwitchButton>(R.id.switchAddFriend).setOnCheckedChangeListener { _, isChecked -> mAddFriendType = if (isChecked) 1 else 2 }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlCity -> {
                AddressPopup(myContext)
                    .isShowArea(false)
                    .setOnSelectAddressListener(object : AddressPopup.OnSelectAddressListener {
                        override fun onSelectAddress(addressCode: String, addressName: String) {
                            // Only the code is sent as "location"; the name is used for display
                            // only.
                            mAddressCode = addressCode
                            // Commas in the chosen name become spaces for display, so "A,B" shows
                            // as "A B".
                            findViewById<AppCompatTextView>(R.id.tvCity).text =
                                addressName.replace(",", " ")
                        }
                    })
                    .showPopupWindow()
            }
            R.id.rlGroupLabel -> {
                val bundle = Bundle()
                // The current label ids go along so the label screen can show them as already
                // picked.
                bundle.putStringArrayList("ids", mSelectLabelIds)
                this.jumpTo(GroupLabelActivity::class.java, bundle, SELECT_GROUP_LABEL)
            }
            R.id.btnOk -> {
                //先做验证
                val etGroupName = findViewById<ClearEditText>(R.id.etGroupName)
                //群名称验证
                if (TextUtils.isEmpty(etGroupName.strText)) {
                    showTipToastWarning(getString(R.string.please_input_group_name))
                    return
                }
                //地址选择
                if (TextUtils.isEmpty(mAddressCode)) {
                    showTipToastWarning(getString(R.string.select_group_address))
                    return
                }
                //群简介
                val etGroupDesc = findViewById<AppCompatEditText>(R.id.etGroupDesc)
                if (TextUtils.isEmpty(etGroupDesc.text.toString())) {
                    showTipToastWarning(getString(R.string.input_group_desc))
                    return
                }
                // At this point name, city and description are non-empty; member, groupTypeId and
                // labels may still be empty strings.
                val params: MutableMap<String, Any> = HashMap()
                //群组成员
                params["member"] = mUserIds
                //群分类ID
                params["groupTypeId"] = mClassificationId
                //群名称
                params["groupName"] = etGroupName.strText
                //城市ID
                params["location"] = mAddressCode
                //公开状态 1是搜索 2 不是搜索
                params["isOpen"] = mSearchType
                //群主是否允许进群：1-允许 2 不允许
                params["isAdd"] = mAddFriendType
                //群标签
                params["labels"] = mLabelStr
                //群描述
                params["introduce"] = etGroupDesc.text.toString()
                // The presenter reports success through onCreateGroupSuccess.
                mPresenter.createGroup(params)
            }
        }
    }

    override fun onCreateGroupSuccess() {
        // Only the loading indicator is hidden; the screen stays open.
        hideLoading()
    }

    /**
     * Label ids from the last accepted result; each result replaces the whole list, and the list
     * is passed back when the label screen is opened again.
     */
    private val mSelectLabelIds = ArrayList<String>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or another request code changes nothing, so the earlier labels and
        // their text remain.
        if (resultCode == RESULT_OK && null != data && requestCode == SELECT_GROUP_LABEL) {
            val selectLabel = data.getStringArrayListExtra("title")
            val ids = data.getStringArrayListExtra("ids")
            if (null != ids && null != selectLabel) {
                mSelectLabelIds.clear()
                mSelectLabelIds.addAll(ids)
                mLabelStr = Lists.listToStr(selectLabel)
                // An empty label string clears the label text on screen.
                if (!TextUtils.isEmpty(mLabelStr)) {
                    // Each comma becomes "#" and one "#" is put in front, so a comma-joined "a,b"
                    // shows as "#a#b".
                    findViewById<AppCompatTextView>(R.id.tvGroupLabel).text =
                        "#${mLabelStr.replace(",", "#")}"
                } else {
                    findViewById<AppCompatTextView>(R.id.tvGroupLabel).text = ""
                }
            }

        }
    }

    companion object {
        /**
         * Request code sent with jumpTo and matched in onActivityResult.
         */
        const val SELECT_GROUP_LABEL = 10012
    }
}
