/*
 * Builds the expandable group list as a tree adapter. Tag headers, main groups and sub-groups are
 * flattened into one list, and each row is drawn by the provider whose item type matches
 * getItemType. The header provider is registered at construction, but the main-group and sub-group
 * providers are only created when a click listener is set. setOnGroupListItemClickListener must
 * therefore be called before any group rows are bound.
 */
package com.talvatec.funning.android.ui.fragment.contact.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.talvatec.funning.android.beans.group.category.GroupTagBean
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.ui.fragment.contact.adapter.provider.GroupingTypeProvider
import com.talvatec.funning.android.ui.fragment.contact.adapter.provider.MainGroupProvider
import com.talvatec.funning.android.ui.fragment.contact.adapter.provider.SubGroupProvider

class GroupListAdapter : BaseNodeAdapter(null) {
    companion object{
        /**
         * Sent with expand or collapse, so that providers rotate their arrow instead of rebinding
         * the whole row.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
        /**
         * These ids must match the literal itemViewType values the providers return: 1, 2 and 3.
         */
        const val GROUPING_TYPE = 1
        const val SUBGROUP = 2
        const val MAIN_GROUP = 3
    }

    private var mListener:OnGroupItemClickListener? = null

    init {
        addItemProvider(GroupingTypeProvider())
    }

    fun setOnGroupListItemClickListener(listener: OnGroupItemClickListener){
        mListener = listener
        addItemProvider(MainGroupProvider(listener))
        addItemProvider(SubGroupProvider(listener))
    }

    public fun interface OnGroupItemClickListener{
        fun onGroupClick(groupInfo: DbGroupInfo)
    }

    /**
     * A GroupTagBean gets GROUPING_TYPE. A DbGroupInfo with groupType 1 or 3 gets MAIN_GROUP, and
     * any other groupType, such as 2, gets SUBGROUP. A node of any other class gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        var type = -1
        val baseNode = data.get(position)
        if (baseNode is GroupTagBean){
             type = GROUPING_TYPE
        }else if (baseNode is DbGroupInfo){
            //groupType 1 或 3 为主群，其余为子分组
            type = if (baseNode.groupType == 1 || baseNode.groupType == 3) MAIN_GROUP else
                SUBGROUP
        }
        return type
    }


}
