/*
 * Shows a comma-separated label string as wrapping chips in a RecyclerView and hides itself when
 * the string is empty. initView inflates the layout, installs a horizontal ChipsLayoutManager with
 * spacing from the dp_10 and dp_5 dimensions, and attaches a MomentLabelShowAdapter.
 * setLabelTextColor and setLabelStr then push the color and the items into that adapter, so either
 * may be called in any order after construction.
 */
package com.talvatec.funning.android.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.talvatec.funning.android.R
import com.talvatec.funning.android.ui.view.adapter.MomentLabelShowAdapter
import com.talvatec.funning.android.ui.widget.decoration.GridItemDecoration
import com.talvatec.funning.android.utils.UITools

/**
 * @description 瞬间标签展示显示
 */
class LabelsView : LinearLayout {

    private var mRvList: RecyclerView? = null
    private var mAdapter: MomentLabelShowAdapter? = null

    /**
     * Held as a resolved color value, not a resource id; setLabelTextColor converts the id it
     * receives.
     */
    private var mLabelTextColor = UITools.getColor(R.color.text_color_DDDDDD)

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView(){
        inflate(context, R.layout.view_cus_group_moment_label, this)
        mRvList = findViewById(R.id.rvLabelList)
        mRvList?.layoutManager = ChipsLayoutManager.newBuilder(context)
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .build()
        val itemDecoration = GridItemDecoration.Builder(context)
            .setVerticalSpan(R.dimen.dp_5)
            .setHorizontalSpan(R.dimen.dp_10)
            .setColorResource(R.color.transparent)
            .setShowLastLine(false)
            .build()
        mRvList?.addItemDecoration(itemDecoration)
        mAdapter = MomentLabelShowAdapter()
        mRvList?.adapter = mAdapter
    }

    /**
     * Takes a color resource id, not a color value, and redraws every chip with the resolved
     * color.
     */
    fun setLabelTextColor(textColor:Int){
        mLabelTextColor = UITools.getColor(textColor)
        mAdapter?.setTextColor(mLabelTextColor)
        mAdapter?.notifyDataSetChanged()
    }

    fun setLabelStr(labelStr:String){
        // An empty string hides the whole view and leaves the adapter's earlier labels in place,
        // so they show again if the view is later made visible.
        if (TextUtils.isEmpty(labelStr)){
            visibility = GONE
        }else{
            visibility = VISIBLE
            val labelList = mutableListOf<String>()
            // split keeps empty parts, so "a,,b" gives three chips with a blank one in the middle,
            // and "a," gives "a" and a blank chip.
            labelList.addAll(labelStr.split(","))
            // setNewInstance replaces the adapter's list with this new one, so earlier labels are
            // dropped.
            mAdapter?.setNewInstance(labelList)
        }
    }
}
