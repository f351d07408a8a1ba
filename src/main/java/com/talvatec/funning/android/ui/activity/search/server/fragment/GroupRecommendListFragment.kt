/*
 * Shows the group list page for one classification. A secondary constructor puts the
 * classification id into the arguments bundle. initView gives the list a linear layout manager and
 * the adapter, and initData writes the id into the name text view.
 */
package com.talvatec.funning.android.ui.activity.search.server.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseFragment
import com.talvatec.funning.android.beans.group.GroupSearchBean
import com.talvatec.funning.android.ui.activity.search.server.adapter.GroupRecommendAdapter

/**
 * 描述：显示分类下的群数据
 **/
class GroupRecommendListFragment() : BaseFragment() {

    /**
     * The id is kept in the arguments, so a fragment the system re-creates keeps it.
     */
    constructor(classificationId: String) : this() {
        arguments = Bundle().apply { putString("classification_id", classificationId) }
    }

    /**
     * Read from the arguments on each access, so it is only valid once arguments are set.
     * requireArguments throws if a fragment built with the no-argument constructor never got a
     * bundle, and a missing key yields "".
     */
    private val classificationId: String get() = requireArguments().getString("classification_id", "")
    private val mData = ArrayList<GroupSearchBean>()

    private val mAdapter = GroupRecommendAdapter()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_group_recommend_list;
    }

    override fun initView(view: View) {
        initGroupListView()
    }

    private fun initGroupListView() {
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(getMyContext())
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
    }

    override fun initData() {
        // The text shown is the raw classification id string, not a looked-up name.
        requireView().findViewById<AppCompatTextView>(R.id.tvName).text = classificationId
    }
}
