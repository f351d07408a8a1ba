/*
 * Lets the user pick up to three group labels, add or delete labels, and return the choice to the
 * caller. Ids passed in as "ids" become the starting selection, which is handed to the adapter,
 * while selectLabels keeps the matching names. initData asks the presenter for labels, and
 * onGetGroupLabelSuccess fills the list or shows an empty view. The toolbar's complete button
 * returns the names as "title" and the ids as "ids" with RESULT_OK, and refuses when nothing is
 * picked.
 */
package com.talvatec.funning.android.ui.activity.group.label

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.base.BaseMvpActivity
import com.talvatec.funning.android.beans.group.label.GroupLabelBean
import com.talvatec.funning.android.ui.activity.group.label.adapter.GroupLabelAdapter
import com.talvatec.funning.android.ui.activity.group.mvp.contract.GroupLabelContract
import com.talvatec.funning.android.ui.activity.group.mvp.model.GroupLabelModel
import com.talvatec.funning.android.ui.activity.group.mvp.presenter.GroupLabelPresenter
import com.talvatec.funning.android.utils.Lists
import com.talvatec.funning.android.utils.UITools
import com.talvatec.funning.android.listener.OnInputListener
import com.talvatec.funning.android.ui.dialog.AddGroupLabelDialog

/**
 *@description 选择群标签
 */
class GroupLabelActivity :
    BaseMvpActivity<GroupLabelModel, GroupLabelContract.View, GroupLabelPresenter>(),
    GroupLabelContract.View {
    /**
     * Toolbar menu text used as the complete button; it stays null when the toolbar gives no menu
     * view, and it is hidden while the list is empty.
     */
    private var mTvComplete: AppCompatTextView? = null
    private lateinit var mAdapter: GroupLabelAdapter
    /**
     * Names of the picked labels, rebuilt on each load and edited on each tap.
     */
    private val selectLabels = ArrayList<String>()
    private val mSelectLabelIds = ArrayList<String>()

    override fun setLayoutResId(): Int = R.layout.activity_group_label

    override fun createPresenter(): GroupLabelPresenter =
        GroupLabelPresenter(this, GroupLabelModel(), this)

    override fun initBundle(bundle: Bundle) {
        if (bundle.getStringArrayList("ids") != null) {
            mSelectLabelIds.addAll(bundle.getStringArrayList("ids")!!)
        }
    }

    override fun initToolBar() {
        setPageTitle(R.string.add_label)
        // With no menu view there is no complete button, and no result is set from here.
        getTvToolbarMenu()?.let {
            mTvComplete = it
            it.text = getString(R.string.complete)
            it.setTextColor(UITools.getColor(R.color.white))
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // With nothing picked the screen stays open and shows a warning.
                    if (mAdapter.selectLabelIds.size == 0) {
                        showTipToastWarning(getString(R.string.group_label_no_select))
                        return
                    }
                    val intent: Intent = Intent()
                    intent.putStringArrayListExtra("title", selectLabels)
                    intent.putStringArrayListExtra("ids", mAdapter.selectLabelIds)
                    setResult(RESULT_OK, intent)
                    finishActivity()
                }
            })
        }
    }

    override fun initView() {
        initGroupLabelView()
    }

    /**
     * The view is inflated with rvList as the parent for layout params but is not attached; the
     * adapter shows it.
     */
    private fun emptyView(): View {
        val inflate = LayoutInflater.from(myContext)
            .inflate(R.layout.empty_group_labels, findViewById<RecyclerView>(R.id.rvList), false)
        inflate.findViewById<AppCompatButton>(R.id.btnAdd)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Add on the empty view hides the empty view and shows tvAddLabel, whose click
                    // opens the add dialog.
                    mAdapter.removeEmptyView()
                    val tvAddLabel = findViewById<TextView>(R.id.tvAddLabel)
                    tvAddLabel.visibility = View.VISIBLE
                }
            })
        return inflate
    }

    private fun initGroupLabelView() {
        mAdapter = GroupLabelAdapter()
        // The starting ids become the adapter's selection before any data arrives, so the rows can
        // be drawn as picked.
        mAdapter.selectLabelIds = mSelectLabelIds
        mAdapter.setEmptyView(emptyView())
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.data[position]
            when (view.id) {
                R.id.ivDeleteIcon -> {
                    // The delete goes through the presenter; the row is not removed here.
                    mPresenter.deleteGroupLabel(item.id)
                }
                R.id.rlLabel -> {
                    // A tap on a picked row unpicks it, removing both its id and its name.
                    if (mAdapter.selectLabelIds.contains(item.id)) {//取消选择
                        mAdapter.selectLabelIds.remove(item.id)
                        selectLabels.remove(item.name)
                    } else {
                        // The cap is three: with three picked, a fourth tap warns and changes
                        // nothing.
                        if (mAdapter.selectLabelIds.size >= 3) {
                            showTipToastWarning(getString(R.string.group_label_max_error))
                            return@setOnItemChildClickListener
                        }
                        mAdapter.selectLabelIds.add(item.id)
                        selectLabels.add(item.name)
                    }
                    // Only the tapped row is redrawn to show its new state.
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun initListener() {
        val tvAddLabel = findViewById<TextView>(R.id.tvAddLabel)
        tvAddLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AddGroupLabelDialog()
                    .setOnInputListener(object : OnInputListener {
                        override fun onInput(text: String) {
                            // The typed text goes to the presenter.
                            mPresenter.addGroupLabel(text)
                        }
                    })
                    .show(supportFragmentManager, "addGroupLabelDialog")
            }
        })
    }

    override fun initData() {
        // Starts the first label load, whose result arrives in onGetGroupLabelSuccess.
        mPresenter.getGroupLabel()
    }

    /**
     * 加载标签成功回调
     */
    override fun onGetGroupLabelSuccess(list: List<GroupLabelBean>) {
        // Each (re)load names the picked ids anew, one name per id in the same order; a picked label
        // that was deleted is no longer picked. The names are returned even if the user changes nothing.
        mSelectLabelIds.retainAll(list.map { it.id })
        selectLabels.clear()
        // The retainAll before this line ensures each kept id has a match, so first does not
        // throw; for example ids [a, c] and a list of a and b leave ids [a] and names [name of a].
        mSelectLabelIds.mapTo(selectLabels) { id -> list.first { it.id == id }.name }
        if (Lists.notEmpty(list)) {
            // A non-empty list replaces the adapter data and shows both the add entry and the
            // complete button.
            mAdapter.setNewInstance(list as MutableList<GroupLabelBean>)
            findViewById<TextView>(R.id.tvAddLabel).visibility = View.VISIBLE
            mTvComplete?.visibility = View.VISIBLE
        } else {
            // An empty list clears the rows, attaches a fresh empty view and hides both the add
            // entry and the complete button, so only the empty view's Add can bring the add entry
            // back.
            mAdapter.setList(ArrayList())
            mAdapter.notifyDataSetChanged()
            mAdapter.setEmptyView(emptyView())
            findViewById<TextView>(R.id.tvAddLabel).visibility = View.GONE
            mTvComplete?.visibility = View.GONE
        }
    }


}
