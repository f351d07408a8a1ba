/*
 * Binds each GroupMomentBean to one row of a moment review list. convert fills the fields every
 * type shares: avatar, nickname, time, text, labels, position and visibility scope. It then hands
 * types 2, 3 and 8 to the image, video and red envelope helpers. Before that hand-off, convert
 * hides the image grid and the red envelope card, so a recycled row drops the previous item's
 * media. Taps on the delete, refuse, agree and video views go to the host's child-click listener,
 * which init registers.
 */
package com.talvatec.funning.android.ui.activity.group.moment.review.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.glide.HiGlide
import com.talvatec.funning.android.manager.ImagePreviewManager
import com.talvatec.funning.android.ui.view.LabelsView
import com.talvatec.funning.android.ui.widget.ninegridview.NineGridView
import com.talvatec.funning.android.ui.widget.ninegridview.NineGridViewAdapter
import com.talvatec.funning.android.ui.widget.video.ItemPrepareView
import com.talvatec.funning.android.utils.UITools
import com.zly.widget.CollapsedTextView

class MomentReviewAdapter : BaseQuickAdapter<GroupMomentBean, BaseViewHolder>(R.layout.item_moment_review_list) {

    init {
        // Only these ids report child clicks to the host's child-click listener.
        addChildClickViewIds(
            R.id.btnDelete,
            R.id.btnRefuse,
            R.id.btnAgree,
            R.id.flVideo
        )
    }

    /**
     * BaseQuickAdapter calls this for every bound row. Each optional view is set to visible or
     * gone on both branches, because recycled rows would otherwise keep the previous item's state.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMomentBean) {
        val imgAvatar = holder.getView<RoundedImageView>(R.id.imgAvatar)
        HiGlide.getInstance()
            .displayAvatar(
                imgAvatar, item.pusher.avatar
            )
        holder.setText(R.id.tvNickName, item.pusher.nickName)
        holder.setText(R.id.tvTime, item.shortTime)
        val tvContent = holder.getView<CollapsedTextView>(R.id.tvContent)
        // Red envelope moments (type 8) do not show their text content
        if (item.content.isNotEmpty() && item.type != 8) {
            tvContent.text = item.content
            tvContent.visibility = View.VISIBLE
        } else {
            tvContent.visibility = View.GONE
        }
        val labelLayout = holder.getView<LabelsView>(R.id.labelLayout)
        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // labels.
        if (TextUtils.isEmpty(item.labels)) {
            labelLayout.visibility = View.GONE
        } else {
            labelLayout.setLabelStr(item.labels)
            labelLayout.visibility = View.VISIBLE
        }
        val tvPosition = holder.getView<AppCompatTextView>(R.id.tvPosition)
        if (!TextUtils.isEmpty(item.position)) {
            tvPosition.text = item.position
            tvPosition.visibility = View.VISIBLE
        } else {
            tvPosition.visibility = View.GONE
        }
        // Only 0 means public; every other value, including unexpected ones, shows the
        // current-group text.
        val visible = if (item.visible == 0) {
            context.getString(R.string.visible_publicly)
        } else {
            context.getString(R.string.visible_current_group_user)
        }
        holder.setText(R.id.tvVisible, visible)
        // Only setImageView shows the grid again, and only when mediaFiles is not empty.
        holder.setGone(R.id.nineGridView, true)
        // The red envelope card is shown only by setRedEnvelopeView, so a reused row drops it.
        holder.setGone(R.id.layoutContent, true)
        // Any other type gets no media branch, so the row shows only the shared fields set above.
        when (item.type) {
            2 -> {
                setImageView(holder, item)
            }
            3 -> {
                setVideoView(holder, item)
            }
            8 -> {
                setRedEnvelopeView(holder, item)
            }
        }
    }

    /**
     * mediaFiles is a comma-separated string, for example "a.jpg,b.jpg" gives two grid entries. An
     * empty string leaves the grid hidden.
     */
    private fun setImageView(holder: BaseViewHolder, item: GroupMomentBean) {
        if (item.mediaFiles.isNotEmpty()) {
            val imgFiles = item.mediaFiles.split(",")
            if (imgFiles.isNotEmpty()) {
                val nineGridView = holder.getView<NineGridView>(R.id.nineGridView)
                nineGridView.visibility = View.VISIBLE
                // A new adapter is built on every bind. Each cell loads its URL through HiGlide,
                // and a tap opens a preview of the whole list at the tapped index.
                nineGridView.adapter = object : NineGridViewAdapter<String>() {
                    override fun loadingWayImg(
                        context: Context?,
                        imageView: RoundedImageView,
                        imageBean: String
                    ) {
                        HiGlide.getInstance()
                            .displayImage(imageView, imageBean)
                    }

                    override fun onItemClick(
                        context: Context,
                        imageView: RoundedImageView,
                        index: Int,
                        list: List<String>
                    ) {
                        ImagePreviewManager.getInstance()
                            .previewImageList(context, list, index)
                    }
                }
                nineGridView.data = imgFiles
            }

        }
    }

    /**
     * setGone(false) makes the delete button visible. The cover image goes into the prepare view's
     * thumbnail, and taps on flVideo reach the host through the ids registered in init.
     */
    private fun setVideoView(holder: BaseViewHolder, item: GroupMomentBean) {
        holder.setGone(
            R.id.btnDelete,
            false
        )
        //视频
        val prepareView: ItemPrepareView =
            holder.getView(R.id.prepare_view)
        HiGlide.getInstance()
            .displayVideoThumb(
                prepareView.getmThumb(), item.cover
            )
    }

    /**
     * Shows the card at 72% of the screen width: on a 1080 px screen, 1080 * 0.72 = 777.6, which
     * toInt truncates to 777.
     */
    private fun setRedEnvelopeView(helper: BaseViewHolder, item: GroupMomentBean) {
        val layoutContent = helper.getView<LinearLayout>(R.id.layoutContent)
        layoutContent.visibility = View.VISIBLE
        val lp = layoutContent.layoutParams
        lp.width = (UITools.getScreenWidth() * 0.72).toInt()
        layoutContent.layoutParams = lp
        val tvStatus = helper.getView<AppCompatTextView>(R.id.tvStatus)
        // An opened envelope (redOpenStatus 1) takes precedence over redStatus. Otherwise
        // redStatus 1 means finished and 2 means expired; both use the "not" background. Any other
        // value uses the normal background and hides the status text.
        if (item.redOpenStatus == 1) {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = context.getString(R.string.red_envelope_received)
            layoutContent.setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
        } else {
            when (item.redStatus) {
                1 -> {
                    layoutContent.setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = context.getString(R.string.red_envelope_finished)
                }
                2 -> {
                    layoutContent.setBackgroundResource(R.drawable.shape_moment_red_envelope_not)
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = context.getString(R.string.red_envelope_expire)
                }
                else -> {
                    layoutContent.setBackgroundResource(R.drawable.shape_moment_red_envelope_normal)
                    tvStatus.visibility = View.GONE
                }
            }
        }
    }
}
