/*
 * Lets a user edit a group's name, location, category, labels and description. The group id comes
 * in through the bundle, and the stored record is loaded from DbGroupManager to fill the views.
 * Each edit goes either through a child activity, whose result lands in onActivityResult, or
 * through the address popup. Every edit is then posted to the server by setGroupInfo, and only
 * after the server reports success does updateGroupProfile change the cached DbGroupInfo, save it
 * locally and, for name and description changes, broadcast EventBus refresh events.
 */
package com.talvatec.funning.android.ui.activity.group.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.db.manager.DbGroupManager
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.eventbus.group.RefreshGroupListEvent
import com.talvatec.funning.android.eventbus.group.UpdateGroupProfileEvent
import com.talvatec.funning.android.eventbus.msg.RefreshSessionListEvent
import com.talvatec.funning.android.eventbus.msg.UpdateChatNameEvent
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.group.classification.GroupClassificationActivity
import com.talvatec.funning.android.ui.activity.group.label.GroupLabelActivity
import com.talvatec.funning.android.ui.activity.group.setting.GroupDescActivity
import com.talvatec.funning.android.ui.activity.user.profile.ChangeNameActivity
import com.talvatec.funning.android.ui.pop.AddressPopup
import com.talvatec.funning.android.utils.HiAllUtils
import com.talvatec.funning.android.utils.Lists

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_group_profile.*

import org.greenrobot.eventbus.EventBus

import rxhttp.RxHttp

/**
 * 编辑群资料
 */
class GroupProfileActivity : BaseActivity() {

    /**群Id*/
    private var mGroupId = ""
    /**群信息*/
    private var mGroupInfo: DbGroupInfo? = null
    private val mBundle = Bundle()

    override fun setLayoutResId(): Int {
        return R.layout.activity_group_profile
    }

    override fun initBundle(bundle: Bundle) {
        // A missing key falls back to the initial value of mGroupId, so the isEmpty check below
        // catches both an absent and a blank id and closes the page.
        mGroupId=bundle.getString("group_id",mGroupId)
        if (TextUtils.isEmpty(mGroupId)){
            showToastWarning(getString(R.string.bundle_data_error))
            finishActivity()
            return
        }
        mBundle.putString("group_id",mGroupId)
    }

    override fun initToolBar() {
        setPageTitle(R.string.edit_profile)
    }

    override fun initListener() {
        // 编辑群名称
        llGroupName.setOnClickListener {
            val bundle=Bundle()
            // The current name is forwarded only when the view shows one, so the editor can start
            // blank.
            if (!TextUtils.isEmpty(tvGroupName.text.toString())){
                bundle.putString("name",tvGroupName.text.toString())
            }
            // Type 3 is handed to the editor unchanged; its answer returns to onActivityResult
            // under REQ_CHANGE_GROUP_NAME as a "name" extra.
            bundle.putInt("type",3)
            jumpTo(ChangeNameActivity::class.java,bundle, REQ_CHANGE_GROUP_NAME)
        }
        // 地址
        llAddress.setOnClickListener {
            AddressPopup(myContext).isShowArea(false).setOnSelectAddressListener(object : AddressPopup.OnSelectAddressListener {
                override fun onSelectAddress(addressCode: String, addressName: String) {
                    // The popup gives a comma-joined name, e.g. "A,B" shows as "A B". The raw name
                    // is kept in mAddress because the server is sent the code, and
                    // updateGroupProfile later stores mAddress, not the code, in the local record.
                    tvAddress.text = addressName.replace(",", " ")
                    mAddress = addressName
                    setGroupInfo(2,"location",addressCode)
                }
            }).showPopupWindow()
        }
        // 群分类
        llGroupClassification.setOnClickListener{
            val bundle=Bundle()
            // The same "is_CHANGE" flag opens both the category and label pickers; their picks
            // return through onActivityResult.
            bundle.putBoolean("is_CHANGE",true)
            jumpTo(GroupClassificationActivity::class.java,bundle, REQ_CHANGE_GROUP_CATEGORY)
        }
        // 群标签
        llGroupLabel.setOnClickListener{
            val bundle=Bundle()
            bundle.putBoolean("is_CHANGE",true)
            jumpTo(GroupLabelActivity::class.java,bundle, REQ_CHANGE_GROUP_LABEL)
        }
        // 群介绍
        llGroupDesc.setOnClickListener {
            val bundle=Bundle()
            bundle.putString("group_desc",tvGroupDesc.text.toString())
            jumpTo(GroupDescActivity::class.java,bundle, REQ_CHANGE_GROUP_DESC)
        }
    }

    override fun initData() {
        queryGroupInfo(mGroupId)
    }

    private fun queryGroupInfo(groupId: String) {
        // Errors are swallowed, so on failure mGroupInfo stays null and updateGroupProfile will
        // skip every later local update and event.
        DbGroupManager.INSTANCE.queryGroupInfo(groupId)
            .subscribe({
                setupViewGroupInfo(it)
            }, {

            })
    }

    /**
     * Keeps the loaded record in mGroupInfo so later edits can modify and re-save it. Category and
     * labels overwrite the layout's text only when present.
     */
    private fun setupViewGroupInfo(it: DbGroupInfo) {
        mGroupInfo = it
        tvGroupName.text = it.groupName
        tvAddress.text = HiAllUtils.getAddress(it.address)
        if (!TextUtils.isEmpty(it.categoryName)) {
            tvGroupClassification.text = it.categoryName
        }
        if (!TextUtils.isEmpty(it.labels)){
            // Stored labels are comma-joined; "a,b" is shown as "#a  #b".
            tvGroupLabel.text="#"+it.labels.replace(",", "  #")
        }
        tvGroupDesc.text = it.groupDesc
    }

    /**城市*/
    var mAddress: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers or results without data are ignored, so nothing is sent to the server.
        if (resultCode== Activity.RESULT_OK && data!=null){
            when(requestCode){
                REQ_CHANGE_GROUP_NAME->{
                    val name=data.getStringExtra("name")!!
                    setGroupInfo(1,"groupName",name)
                }
                REQ_CHANGE_GROUP_CATEGORY->{
                    val categoryId=data.getStringExtra("group_category_id")
                    val categoryName=data.getStringExtra("group_category_name")
                    // The category name is shown before the request succeeds; updateGroupProfile
                    // case 3 later reads it back from this view to store it.
                    tvGroupClassification.text=categoryName
                    setGroupInfo(3,"groupTypeId",categoryId!!)
                }
                REQ_CHANGE_GROUP_LABEL->{
                    val labelNames=data.getStringArrayListExtra("title")
                    // An empty or missing label list sends nothing and leaves the old labels in
                    // place.
                    if (labelNames!=null&&labelNames.size>0){
                        val labelStr= Lists.listToStr(labelNames)
                        tvGroupLabel.text="#"+labelStr.replace(",", "  #")
                        setGroupInfo(4,"labels",labelStr)
                    }
                }
                REQ_CHANGE_GROUP_DESC->{
                    val groupDesc=data.getStringExtra("group_desc")
                    setGroupInfo(5,"introduce",groupDesc!!)
                }
            }
        }
    }

    /**
     * 修改群资料
     * @param cmd 1 群名称，2 地址，3 分类，4 标签，5 介绍
     * @param key
     * @param value
     */
    fun setGroupInfo(cmd :Int, key:String, value:String){
        // Sends groupId plus a single changed field. The cmd value is not sent; it only tells
        // updateGroupProfile which local field and view to update after success.
        RxHttp.postEncryptJson(UrlContract.Group.SETUP_GROUP_INFO)
            .add("groupId",mGroupId)
            .add(key,value)
            .asResultResponse(String::class.java)
            .doOnSubscribe {
                showLoading(R.string.loading_change)
            }.doFinally {
                // The loading indicator is shown when the request is subscribed and is hidden on
                // success, error or disposal alike. Results are delivered on the main thread,
                // since the callbacks touch views, and the subscription is bound to this activity
                // through RxLife.
                hideLoading()
            }.observeOn(AndroidSchedulers.mainThread()).to(RxLife.toMain(this))
            .subscribe({
                // A response that arrives but reports failure goes to handleErrorCode, while
                // transport errors go to handleException; neither changes local data.
                if (it.isSuccess){
                    updateGroupProfile(cmd,value)
                    showToastSuccess(R.string.change_success)
                }else{
                    HttpErrorUtils.handleErrorCode(it)
                }
            },{e->
                HttpErrorUtils.handleException(e)
            })
    }

    /**
     * 更新群资料
     * @param cmd 1 群名称，2 地址，3 分类，4 标签，5 介绍
     * @param value
     */
    private fun updateGroupProfile(cmd: Int, value: String) {
        // Runs only after the server confirmed the change, and only if the initial database load
        // succeeded.
        mGroupInfo?.let {
            when(cmd){
                1->{
                    tvGroupName.text=value
                    it.groupName = value
                }
                2->{
                    // The address case ignores value, which holds the code, and uses the name
                    // saved by the popup listener.
                    if (!TextUtils.isEmpty(mAddress)){
                        val address=mAddress!!
                        tvAddress.text= address.let { HiAllUtils.getAddress(it) }
                        it.address=address
                    }
                }
                3->{
                    // The new name is taken from the view set in onActivityResult, because only
                    // the id was sent to the server.
                    it.categoryName= tvGroupClassification.text.toString()
                }
                4->{
                    it.labels=value
                }
                5->{
                    it.groupDesc = value
                    tvGroupDesc.text= value
                }
            }
            // The record is saved first and events are posted only after the save, so listeners
            // that re-read the database see the new values. Only name changes (cmd 1) and
            // description changes (cmd 5) notify other screens.
            DbGroupManager.INSTANCE.updateGroupInfo(it).subscribe(){
                when(cmd){
                    1->{// 群名称修改
                        // 通知群信息列表更新
                        EventBus.getDefault().post(RefreshGroupListEvent())
                        // 通知消息列表更新群信息
                        EventBus.getDefault().post(RefreshSessionListEvent())
                        // 通知群资料界面更新群信息
                        EventBus.getDefault().post(UpdateGroupProfileEvent())
                        // 通知聊天界面更新群名称
                        EventBus.getDefault().post(UpdateChatNameEvent(mGroupId))
                    }
                    5->{// 群介绍变更
                        // 通知群资料界面更新群信息
                        EventBus.getDefault().post(UpdateGroupProfileEvent())
                    }
                }
            }
        }
    }

    /**
     * Request codes tell apart the child activity results in onActivityResult; address edits use a
     * popup instead and have no code.
     */
    companion object{
        /**设置群名称*/
        const val REQ_CHANGE_GROUP_NAME=10012
        /**设置群分类*/
        const val REQ_CHANGE_GROUP_CATEGORY=10013
        /**设置群标签*/
        const val REQ_CHANGE_GROUP_LABEL=10014
        /**设置群介绍*/
        const val REQ_CHANGE_GROUP_DESC=10015
    }
}
