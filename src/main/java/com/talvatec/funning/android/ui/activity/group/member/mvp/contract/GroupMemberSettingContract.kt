/*
 * Declares the MVP contract for the member settings screen. The presenter's setAdmin,
 * addGroupBlacklist and addToBlacklist match Model methods with the same parameters. Each Model
 * method returns an RxJava Observable of HiResponse<String?>, and the result reaches the View
 * through onSetAdmin, addGroupBlacklist or onAddToUserBlacklist. queryMySelfGroupInfo has no Model
 * counterpart and answers through onGetMemberInfo.
 */
package com.talvatec.funning.android.ui.activity.group.member.mvp.contract

import com.netease.nimlib.sdk.team.model.TeamMember
import com.talvatec.funning.android.base.mvp.IBasePresenter
import com.talvatec.funning.android.base.mvp.IBaseView
import com.talvatec.funning.android.db.model.DbGroupMemberInfo
import com.talvatec.funning.android.http.response.HiResponse

import io.reactivex.rxjava3.core.Observable

interface GroupMemberSettingContract {
    interface View : IBaseView {
        fun onSetAdmin(roles:Int)   //设置群管理
        fun addGroupBlacklist()     //添加群黑名单
        fun onAddToUserBlacklist()  //加入个人黑名单
        /**
         * Receives the viewer's own roles, the target member's record, and a NetEase TeamMember
         * that may be null, so implementations must handle a missing TeamMember.
         */
        fun onGetMemberInfo(mySelfRoles:Int,userInfo: DbGroupMemberInfo,teamMember: TeamMember?)
    }

    interface Presenter : IBasePresenter {
        fun setAdmin(roles:Int,groupId:String,userId:String)    //设置/取消管理员
        fun addGroupBlacklist(groupId:String,userId:String)     //添加群成员黑名单
        fun addToBlacklist(userId:String)                       //添加个人
        fun queryMySelfGroupInfo(groupId:String,userId:String)
    }

    interface Model {
        fun setAdmin(roles:Int,groupId:String,userId:String): Observable<HiResponse<String?>>   //设置/取消管理员
        fun addGroupBlacklist(groupId:String,userId:String): Observable<HiResponse<String?>>    //添加群成员黑名单
        fun addToBlacklist(userId:String): Observable<HiResponse<String?>>  //添加个人黑名单
    }
}
