/*
 * Bottom sheet for a group moment that shows the group's avatar and its owner's avatar and offers
 * report, group card and owner card actions. Callers call setInfo before showing it: setInfo
 * stores the group id read by the report and group-avatar handlers, loads the group icon and
 * starts an owner lookup. getGroupOwner posts the group id and, on a successful response observed
 * on the main thread, stores the owner's id and loads the owner's avatar. Until then the owner's
 * id is empty and tapping the owner's avatar does nothing.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.beans.group.GroupOwnerInfoBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.comm.ReportActivity
import com.talvatec.funning.android.ui.activity.friend.add.UserCardsActivity
import com.talvatec.funning.android.ui.activity.group.GroupBusinessCardsActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.RxHttp

class GroupMomentMorePopup(context: Context) : HiBasePopup(context) {

    private var mIvGroupAvatar: RoundedImageView
    private var mIvUserAvatar: RoundedImageView

    /**
     * Both ids start empty; mGroupId is set by setInfo and mUserId only by a successful owner
     * lookup.
     */
    private var mGroupId = ""
    private var mUserId = ""

    init {
        setPopupGravity(Gravity.BOTTOM)
        mIvGroupAvatar = findViewById(R.id.ivGroupAvatar)
        mIvUserAvatar = findViewById(R.id.ivAvatar)

        findViewById<AppCompatImageView>(R.id.ivReport).setOnClickListener {
            // The report is filed against the group id, not the owner's id.
            ReportActivity.report(context, 3, mGroupId)
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        mIvGroupAvatar.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("group_id", mGroupId)
            bundle.putBoolean("is_show_chat", true)
            // The group card needs only mGroupId, so it works before the owner lookup has
            // returned.
            jumpTo(GroupBusinessCardsActivity::class.java, bundle)
            dismiss()
        }
        mIvUserAvatar.setOnClickListener {
            // The owner's id is only known once getGroupOwner() has returned
            if (mUserId.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString("user_id", mUserId)
                bundle.putInt("add_type", 7)
                jumpTo(UserCardsActivity::class.java, bundle)
            }
        }
    }

    fun setInfo(groupId: String, groupAvatar: String): GroupMomentMorePopup {
        this.mGroupId = groupId
        // The lookup reads mGroupId, so the id has to be stored before this call.
        getGroupOwner()
        HiGlide.getInstance().displayGroupIcon(mIvGroupAvatar, groupAvatar)
        return this
    }

    private fun getGroupOwner() {
        // Runs once per setInfo call; results are observed on the main thread because the success
        // branch updates views.
        RxHttp.postEncryptJson(UrlContract.Group.GROUP_OWNER_INFO)
                .add("groupId", mGroupId)
                .asResultResponse(GroupOwnerInfoBean::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response: HiResponse<GroupOwnerInfoBean> ->
                    if (response.isSuccess) {
                        // Only a successful response changes anything; errors go to the empty
                        // error consumer, leaving mUserId empty and the avatar unchanged.
                        mUserId = response.data!!.id!!
                        HiGlide.getInstance().displayAvatar(mIvUserAvatar, response.data!!.avatar!!)
                    }
                }, Consumer { _: Throwable -> })
    }

    override fun setLayoutResId(): Int = R.layout.pop_group_moment_more
}
