/*
 * Draws main group rows with name, avatar, member count, sub-group count and an expand arrow. A
 * tap on the row body goes to the listener handed over by GroupListAdapter, while a tap on the
 * llRight child view toggles expansion with EXPAND_COLLAPSE_PAYLOAD. The rebind that follows goes
 * through the payload convert, which only animates the arrow. The counts and the divider therefore
 * keep the values from the last full bind.
 */
package com.talvatec.funning.android.ui.fragment.contact.adapter.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.db.model.DbGroupInfo
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.ui.fragment.contact.adapter.GroupListAdapter

class MainGroupProvider(val listener: GroupListAdapter.OnGroupItemClickListener?) : BaseNodeProvider() {
    init {
        // Registers llRight for child clicks, so taps on that view reach onChildClick, the only
        // path here that expands or collapses the row.
        addChildClickViewIds(R.id.llRight)
    }

    override val layoutId: Int get() {
        return R.layout.item_group_mian
    }

    override val itemViewType: Int get() {
        // Matches GroupListAdapter.MAIN_GROUP, which getItemType returns for groupType 1 or 3.
        return 3
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as DbGroupInfo
        helper.setText(R.id.tv_label, entity.groupName)
        val  mAvatarView = helper.getView<RoundedImageView>(R.id.iv_avatar)
        // Both counts are formatted through string resources, so the brackets and wording come
        // from the resource and the number is passed as its argument.
        helper.setText(R.id.tvNumber, context.getString(R.string.brackets_number_x,entity.memberCount))
        helper.setText(R.id.tvSubGroupNumber,context.getString(R.string.sub_group_count_x,entity.subGroupCount))
        HiGlide.getInstance().displayAvatar(mAvatarView,entity.groupIcon)
        val position = helper.adapterPosition
        // Hides the divider on the last row of the flattened adapter data; getAdapter()!! throws if the
        // provider is not attached.
        helper.setGone(R.id.lineDriver,position == getAdapter()!!.data.size -1)
        // Snapped without animation on a full bind, so a recycled view shows this group's
        // expansion state at once.
        setArrowSpin(helper, item, false);
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == GroupListAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * Expanded groups turn the arrow to 270 degrees and collapsed ones to 90, either at once or
     * over 200 ms with deceleration. These angles differ from the header rows, which use 90 and 0.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val imageView = helper.getView<AppCompatImageView>(R.id.ivExpandIcon)
        (data as DbGroupInfo).run {
            if (isExpanded) {
                if (isAnimate) {
                    ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(270f).start()
                } else {
                    imageView.rotation = 270f
                }
            } else {
                if (isAnimate) {
                    ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(90f).start()
                } else {
                    imageView.rotation = 90f
                }
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // With a null listener the tap is ignored.
        listener?.onGroupClick(data as DbGroupInfo)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // Does nothing when the provider is detached from an adapter.
        getAdapter()?.expandOrCollapse(position, true, true, GroupListAdapter.EXPAND_COLLAPSE_PAYLOAD)
    }
}
