/*
 * Draws the tag header rows of the group list, with the tag title, its count and an arrow that
 * shows whether the header is expanded. Tapping a header asks the adapter to expand or collapse
 * it, passing EXPAND_COLLAPSE_PAYLOAD. The adapter then rebinds the row with that payload, and the
 * payload convert animates the arrow instead of redrawing the text.
 */
package com.talvatec.funning.android.ui.fragment.contact.adapter.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.category.GroupTagBean
import com.talvatec.funning.android.ui.fragment.contact.adapter.GroupListAdapter

class GroupingTypeProvider : BaseNodeProvider() {
    /**
     * Matches GroupListAdapter.GROUPING_TYPE, which getItemType returns for GroupTagBean nodes.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.item_group_type
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as GroupTagBean
        helper.setText(R.id.tv_label, entity.title)
        // A full bind snaps the arrow to its state without animation, because a recycled view may
        // still carry another header's rotation.
        setArrowSpin(helper, item, false);
        helper.setText(R.id.tvCount, "${entity.count}")
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        // Payloads other than the expand/collapse Int are ignored, so a partial rebind never
        // refreshes the title or count.
        for (payload in payloads) {
            if (payload is Int && payload == GroupListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * Expanded headers turn the arrow to 90 degrees and collapsed ones to 0, either at once or
     * over a 200 ms decelerating rotation.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val imageView = helper.getView<AppCompatImageView>(R.id.ivExpandIcon)
        val entity = data as GroupTagBean
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(90f).start()
            } else {
                imageView.rotation = 90f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .rotation(0f).start()
            } else {
                imageView.rotation = 0f
            }
        }
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        // Does nothing when the provider is not attached to an adapter.
        getAdapter()?.expandOrCollapse(position, true, true, GroupListAdapter.EXPAND_COLLAPSE_PAYLOAD)

    }
}
