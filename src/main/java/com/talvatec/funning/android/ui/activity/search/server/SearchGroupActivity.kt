/*
 * Lets the user type a keyword, posts it to the group search endpoint and lists the groups that
 * come back. Tapping a row's view button opens that group's business card screen. The search
 * starts only from the keyboard's search action when the field has text. The adapter is the shared
 * state: searchGroup replaces its contents on each successful response, and the click handler in
 * initView reads rows back from it by position.
 */
package com.talvatec.funning.android.ui.activity.search.server

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.rxjava.rxlife.RxLife
import com.talvatec.funning.android.R
import com.talvatec.funning.android.UrlContract
import com.talvatec.funning.android.base.BaseActivity
import com.talvatec.funning.android.beans.group.GroupSearchBean
import com.talvatec.funning.android.http.HttpErrorUtils
import com.talvatec.funning.android.http.response.HiResponse
import com.talvatec.funning.android.ui.activity.group.GroupBusinessCardsActivity
import com.talvatec.funning.android.ui.activity.search.server.adapter.GroupRecommendAdapter
import com.talvatec.funning.android.ui.widget.ClearEditText
import com.talvatec.funning.android.utils.Lists
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.RxHttp

class SearchGroupActivity : BaseActivity() {

    /**
     * Attached to the list in initView, filled by searchGroup and read by the click listener, so
     * all three must work on this same instance.
     */
    private val mAdapter: GroupRecommendAdapter = GroupRecommendAdapter()

    override fun setLayoutResId(): Int {
        return R.layout.activity_search_group
    }

    override fun useToolbar(): Boolean {
        return false
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Sizes the layout's statusBarView to the status bar height, after the base immersion
        // setup has run.
        ImmersionBar.setStatusBarView(this, findViewById<View>(R.id.statusBarView))
    }

    override fun initView() {
        val rvList: RecyclerView = findViewById(R.id.rvList)
        rvList.adapter = mAdapter
        // Fires only for child views the adapter registered as clickable (its btnView), not for a
        // tap on the whole row. The position indexes the adapter's current list.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val data: GroupSearchBean = mAdapter.getItem(position)
            val bundle = Bundle()
            // Only the id is handed on, under the key group_id.
            bundle.putString("group_id", data.groupId)
            jumpTo(GroupBusinessCardsActivity::class.java, bundle)
        }
    }

    override fun initListener() {
        val tvCancel: AppCompatTextView = findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener { finishActivity() }
        val etSearch: ClearEditText = findViewById(R.id.etSearch)
        // Returns true only once a search has started, which consumes the action. An empty field
        // or any other IME action returns false.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Covers both null and empty text, so no request is made for them. A keyword made
                // only of spaces is not empty and is still sent.
                if (TextUtils.isEmpty(etSearch.strText)) {
                    showTipToastWarning(getString(R.string.input_group_search_hint))
                } else {
                    searchGroup(etSearch.strText)
                    handled = true
                }
            }
            return@OnEditorActionListener handled
        })
    }

    private fun searchGroup(keyword: String) {
        // The loading view appears on subscribe and doFinally hides it after success, error or
        // disposal. RxLife binds the subscription to this activity's lifecycle, and results are
        // observed on the main thread that the adapter updates need.
        RxHttp.postEncryptJson(UrlContract.Group.SEARCH_GROUP)
            .add("keyword", keyword)
            .asResultResponseList(GroupSearchBean::class.java)
            .doOnSubscribe { showLoading(R.string.loading_search) }
            .doFinally { hideLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.toMain(this))
            .subscribe({ response: HiResponse<MutableList<GroupSearchBean>> ->
                if (response.isSuccess) {
                    // With no results the list is emptied under the toast.
                    if (Lists.notEmpty(response.data)) {
                        mAdapter.setNewInstance(response.data)
                    } else {
                        mAdapter.setNewInstance(null)
                        showToastSuccess(R.string.not_search_group)
                    }
                } else {
                    // A failed response or a thrown error leaves the previous results on screen;
                    // only a successful empty response clears them.
                    HttpErrorUtils.handleErrorCode(response)
                }
            }, { throwable: Throwable -> HttpErrorUtils.handleException(throwable) })
    }

}
