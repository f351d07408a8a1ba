/*
 * Searches for a friend by keyword when the keyboard's search action fires. Empty input only shows
 * a warning. Otherwise the keyword is posted to the friend-search endpoint while a loading
 * indicator is shown. A hit opens UserCardsActivity for the first result and then calls
 * finishActivity; no hit shows a toast, and server or network failures go to HttpErrorUtils.
 */
package com.talvatec.funning.android.ui.activity.search.server.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.beans.user.UserProfileBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.ui.activity.friend.add.UserCardsActivity
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.MobileUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

/**
 * 描述：搜索好友界面
 **/
class SearchFriendFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_search_friend;
    }

    override fun initListener() {
        requireView().findViewById<ClearEditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Empty text shows a warning and returns false, leaving the IME action unconsumed.
                if (TextUtils.isEmpty(requireView().findViewById<ClearEditText>(R.id.etSearch).getStrText())) {
                    showTipToastWarning(getString(R.string.input_friend_search_hint))
                    return@setOnEditorActionListener false
                }
                val searchName = requireView().findViewById<ClearEditText>(R.id.etSearch).getStrText()
                //开始搜索
                searchFriend(searchName)
                // Returning true consumes the search action once the request has been started.
                return@setOnEditorActionListener true
            }
            // Any other IME action id is left unhandled.
            return@setOnEditorActionListener false
        }
    }

    private fun searchFriend(keyword: String) {
        // Loading is shown on subscribe and hidden in doFinally, so it disappears on success,
        // error or disposal alike.
        RxHttp.postEncryptJson(UrlContract.User.SEARCH_FRIEND).add("keyword", keyword)
            .asResultResponseList(UserProfileBean::class.java)
            .doOnSubscribe { showLoading(R.string.loading_search) }
            .doFinally { hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    if (Lists.notEmpty(response.data)) {
                        val searchList = response.data;
                        // Only the first result is used; any further matches are ignored.
                        var searchProfile = searchList[0];
                        val bundle = Bundle()
                        bundle.putString("user_id", searchProfile.userId)
                        // add_type is 1 when MobileUtils accepts the keyword as a mobile number,
                        // otherwise 2. A keyword searched as a phone number gives 1, while a plain
                        // name gives 2.
                        bundle.putInt(
                            "add_type",
                            if (MobileUtils.isMobile(keyword)) 1 else 2
                        )
                        bundle.putString("user_id", searchProfile.userId);
                        // The whole profile travels as a Serializable, along with the user id and
                        // add type.
                        bundle.putSerializable("user_profile", searchProfile);
                        jumpTo(UserCardsActivity::class.java, bundle)
                        finishActivity()
                    } else {
                        // An empty result list is a successful response, reported with the
                        // not_search_friend message.
                        showToastSuccess(R.string.not_search_friend)
                    }
                } else {
                    // A response that is not successful goes to handleErrorCode, while thrown
                    // errors go to handleException.
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { throwable: Throwable ->
                HttpErrorUtils.handleException(throwable)
            })
    }

}
