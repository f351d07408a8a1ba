/*
 * Menu popup with three entries, create group, add and scan QR code, each opening an activity and
 * closing the menu. Creating a group first checks SpUserManager's verified flag. Unverified users
 * instead see the menu closed and a FunPromptPopup explaining that verification is needed. Its
 * post button opens VerifiedActivity and, as FunPromptPopup does, then dismisses itself.
 */
package com.talvatec.funning.android.ui.pop

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.HiBasePopup
import com.talvatec.funning.android.manager.SpUserManager
import com.talvatec.funning.android.ui.activity.comm.qrcode.ScanCodeActivity
import com.talvatec.funning.android.ui.activity.group.classification.GroupClassificationActivity
import com.talvatec.funning.android.ui.activity.search.server.SearchServerActivity
import com.talvatec.funning.android.ui.activity.user.verified.VerifiedActivity

class HiMorePopup(context: Context) : HiBasePopup(context) {

    init {
        setBackground(null)
        findViewById<AppCompatTextView>(R.id.tvCreateGroup).setOnClickListener {
            if (SpUserManager.getInstance().isVerified) {
                jumpTo(GroupClassificationActivity::class.java)
                dismiss()
            } else {
                // The menu is closed before the prompt is shown, so only the prompt stays on
                // screen.
                dismiss()
                FunPromptPopup(context)
                        .setMessage(getString(R.string.create_verified_hint))
                        .setPostListener(getString(R.string.verified)) {
                            jumpTo(VerifiedActivity::class.java)
                        }.showPopupWindow()
            }
        }
        findViewById<AppCompatTextView>(R.id.tvAdd).setOnClickListener {
            jumpTo(SearchServerActivity::class.java)
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.tvScanQRCode).setOnClickListener {
            jumpTo(ScanCodeActivity::class.java)
            dismiss()
        }
    }

    override fun setLayoutResId(): Int = R.layout.pop_main_more
}
