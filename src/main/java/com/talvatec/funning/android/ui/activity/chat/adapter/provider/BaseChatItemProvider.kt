/*
 * Gives chat row providers a shared step that fills a row's avatar and nickname. Outgoing rows
 * show the logged-in user's avatar. Incoming rows use NIM user info from the local cache, or fetch
 * it asynchronously and fill the row when it arrives. The message uuid is tagged on the row so a
 * late reply is not applied to a row that has been rebound to another message.
 */
package com.talvatec.funning.android.ui.activity.chat.adapter.provider

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.nimlib.sdk.NIMSDK
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.utils.Lists

abstract class BaseChatItemProvider : BaseItemProvider<IMMessage>() {

    /**
     * Every view access is null-safe, so a null helper sets nothing; both text providers call this
     * from convert.
     */
    fun setItemUserInfo(helper: BaseViewHolder?, message: IMMessage) {
        val ivAvatar: RoundedImageView? = helper?.getView(R.id.ivAvatar)
        val tvNickname: AppCompatTextView? = helper?.getView(R.id.tvNickname)
        // Written on every bind and compared in the fetch callback to detect recycled rows.
        helper?.itemView?.setTag(R.id.tvNickname, message.uuid)
        if (message.direct == MsgDirectionEnum.Out) {
            tvNickname?.visibility = View.GONE
            ivAvatar?.let {
                HiGlide.getInstance().displayAvatar(
                    it,
                    SpUserManager.getInstance().avatarUrl
                )
            }
        } else {
            // Received rows show the nickname only in team sessions.
            tvNickname?.visibility = if (message.sessionType == SessionTypeEnum.Team) View.VISIBLE else View.GONE
            val friend = NIMSDK.getUserService().getUserInfo(message.fromAccount)
            if (friend != null) {
                ivAvatar?.let {
                    HiGlide.getInstance()
                        .displayAvatar(it, friend.avatar)
                }
                tvNickname?.text = friend.name
            } else {
                // Not cached locally: fetch from the server and fill the views when it arrives,
                // if the row is still bound to this message
                ivAvatar?.setImageDrawable(null)
                tvNickname?.text = ""
                val list = arrayListOf<String>(message.fromAccount)
                NIMSDK.getUserService().fetchUserInfo(list)
                    .setCallback(object : RequestCallback<List<NimUserInfo?>?> {
                        override fun onSuccess(param: List<NimUserInfo?>?) {
                            // The request holds one account, so only the first result is used.
                            if (Lists.notEmpty(param) && helper?.itemView?.getTag(R.id.tvNickname) == message.uuid) {
                                param?.let {
                                    val nimUserInfo = it[0]
                                    if(nimUserInfo != null) {
                                        ivAvatar?.let {
                                            run {
                                                HiGlide.getInstance()
                                                    .displayAvatar(it, nimUserInfo.avatar)
                                            }
                                        }
                                        tvNickname?.text = nimUserInfo.name
                                    }

                                }
                            }


                        }

                        // Failures and exceptions are ignored, so the row keeps the blank avatar
                        // and nickname set above.
                        override fun onFailed(code: Int) {

                        }

                        override fun onException(exception: Throwable?) {

                        }

                    })
            }

        }
    }


}
