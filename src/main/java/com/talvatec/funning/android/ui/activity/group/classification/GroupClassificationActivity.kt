/*
 * Lets the user pick one group category from a list loaded by the presenter, then confirm it from
 * the toolbar. The bundle sets the mode. In create mode the caller's friend ids must be present,
 * and confirming opens the friend selector with the chosen id. In change mode, confirming returns
 * the id and name as the activity result.
 */
package com.talvatec.funning.android.ui.activity.group.classification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.classification.GroupClassificationBean
import com.talvatec.funning.android.ui.activity.friend.FriendSelectorActivity
import com.talvatec.funning.android.ui.activity.group.adapter.GroupClassificationAdapter
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupClassificationContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupClassificationModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.GroupClassificationPresenter
import com.talvatec.funning.android.utils.UITools
import kotlinx.android.synthetic.main.activity_group_classification.*

/**群分类*/
class GroupClassificationActivity: BaseMvpActivity<GroupClassificationModel, GroupClassificationContract.View, GroupClassificationPresenter>(),
                                   GroupClassificationContract.View {

    /**确认*/
    private var mTvOk: AppCompatTextView? = null

    // Created in initListView; the confirm listener and the data callback both read it, so they
    // rely on it already existing.
    private lateinit var mAdapter: GroupClassificationAdapter

    private val mData = ArrayList<GroupClassificationBean>()

    /**获取当前操作中的好友ID*/
    private var mUserIds = ""

    /**是不是来修改分类*/
    private var isChange = false

    /**所选分类名称*/
    private var mCategoryName = ""

    override fun createPresenter(): GroupClassificationPresenter = GroupClassificationPresenter(this, GroupClassificationModel(), this)

    override fun initBundle(bundle: Bundle){
        // When the key is absent, create mode is assumed.
        isChange = bundle.getBoolean("is_CHANGE", false)
        if (!isChange){
            mUserIds = bundle.getString("user_ids", mUserIds)
            // In create mode, missing or empty user_ids counts as a bad launch: an error is shown
            // and the screen closes.
            if (TextUtils.isEmpty(mUserIds)){
                showBundleError()
                finishActivity()
            }
        }
    }

    override fun initToolBar() {
        showToolbarLine(false)
        val tvMenu = getTvToolbarMenu()
        if (tvMenu != null){
            mTvOk = tvMenu
            // Starts disabled, so nothing can be confirmed until a row is tapped; the row click
            // enables it.
            tvMenu.isEnabled = false
            tvMenu.setText(R.string.confirm)
            tvMenu.setTextColor(UITools.getColor(R.color.text_color_DDDDDD))
            tvMenu.setOnClickListener {
                //跳转到好友选择页
                if (!isChange){
                    // Sends the chosen category id and type 1 to the friend selector, then closes
                    // this screen.
                    jumpTo(FriendSelectorActivity::class.java, Bundle().apply {
                        this.putString("group_classification_id", mAdapter.selectId)
                        this.putInt("type", 1)
                    })
                    finishActivity()
                //回调
                } else {
                    // Change mode hands the chosen id and name back to the caller.
                    setResult(Activity.RESULT_OK, Intent().apply {
                        this.putExtra("group_category_id", mAdapter.selectId)
                        this.putExtra("group_category_name", mCategoryName)
                    })
                    finishActivity()
                }

            }
        }
    }

    override fun setLayoutResId(): Int = R.layout.activity_group_classification

    override fun initView() {
        initListView()
    }

    override fun initData() {
        getMPresenter().getGroupClassificationContract()
    }

    /**初始化列表*/
    private fun initListView(){
        rvList.layoutManager = LinearLayoutManager(this)
        mAdapter = GroupClassificationAdapter()
        rvList.adapter = mAdapter
        // Tapping a row stores its id in the adapter and its name here, then redraws every row so
        // only the tapped one shows as selected.
        mAdapter.setOnItemClickListener { _,_, position ->
            mTvOk?.apply { this.isEnabled = true }
            mAdapter.selectId = mAdapter.getItem(position).id
            mCategoryName = mAdapter.getItem(position).name
            mAdapter.notifyDataSetChanged()
        }
    }

    // Rebuilds the list and skips the two fixed ids. For example, five entries that include both
    // fixed ids leave three rows.
    override fun getGroupClassificationContract(list: List<GroupClassificationBean>) {
        mData.clear()
        list.forEach {
            //排除两个固定分类
            if (it.id != "18b50994bcda5fb2b862ecdcedbf1964" && it.id != "7b50274222065a48a00db9f6782f58ec"){
                mData.add(it)
            }
        }
        mAdapter.setNewInstance(mData)
    }
}
