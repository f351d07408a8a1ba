/*
 * Sends a friend request to one user from a small form. initBundle takes the target user id and an
 * add type from the launching bundle, and closes the page if the id is empty. initData fills the
 * message box with a greeting built from the current user's nickname. The toolbar's text button
 * calls addFriend, which posts the id, message, alias and type as encrypted JSON. A loading view
 * shows during the request, and the page closes only after a successful reply.
 */
package com.talvatec.funning.android.ui.activity.friend.add

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatEditText
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.manager.SpUserManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

/**
 * @describe 申请添加朋友
 */
class ApplyAddFriendActivity : BaseActivity() {
    private var mAddType = 0
    private var mUserId = ""
    private var mRemarks = ""

    /**
     * An empty or absent "user_id" shows a warning, closes the page and returns early, so add_type
     * is not read in that case.
     */
    override fun initBundle(bundle: Bundle) {
        mUserId = bundle.getString("user_id", "")
        if (TextUtils.isEmpty(mUserId)) {
            showToastWarning(getString(R.string.bundle_data_error))
            finishActivity()
            return
        }
        mUserId = bundle.getString("user_id", mRemarks)
        // getInt gives 0 when "add_type" is absent, which matches the field's starting value.
        mAddType = bundle.getInt("add_type")
    }

    override fun initToolBar() {
        setPageTitle(R.string.apply_add_friend)
        // The send action is attached only when the base class supplies a text menu view; on null,
        // the toolbar offers no way to submit.
        getTvToolbarMenu()?.let {
            it.text = getString(R.string.send)
            it.setOnClickListener { addFriend() }
        }
    }


    override fun setLayoutResId() = R.layout.activity_appl_add_friend

    override fun initData() {
        // The greeting is only a default, and the user may edit it before sending.
        findViewById<AppCompatEditText>(R.id.etText)
            .setText(getString(R.string.me_is_x, SpUserManager.getInstance().nickname))
    }

    @SuppressLint("CheckResult")
    private fun addFriend() {
        // Both fields are read when Send is tapped, so the request carries the latest edits.
        val etText = findViewById<AppCompatEditText>(R.id.etText).text.toString()
        val etRemarks = findViewById<AppCompatEditText>(R.id.etRemarks).text.toString()
        RxHttp.postEncryptJson(UrlContract.Friend.REQUEST_ADD_FRIEND)
            .add("fUserId", mUserId)
            .add("authMsg", etText)
            .add("aliasName", etRemarks)
            .add("addType", mAddType)
            .asResultResponse(String::class.java)
            .doOnSubscribe { showLoading(R.string.loading_add) }
            .doFinally { hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A reply that arrives but is not successful goes to error-code handling and
                // leaves the page open. Exceptions go to handleException.
                if (it.isSuccess) {
                    showToastSuccess(R.string.apply_success_wait_friend_pass)
                    finishActivity()
                } else {
                    HttpErrorUtils.handleErrorCode(it)
                }
            }, {
                HttpErrorUtils.handleException(it)
            })
    }
}
