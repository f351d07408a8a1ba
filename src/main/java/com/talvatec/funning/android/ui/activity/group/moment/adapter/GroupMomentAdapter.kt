/*
 * Renders the group moment feed as a list with several row types. getItemType reads each
 * GroupMomentBean's type, and the row goes to the registered provider whose itemViewType equals
 * that value; that provider inflates its layout and binds the row. Taps on the listed child views
 * arrive through the adapter's child click callback.
 */
package com.talvatec.funning.android.ui.activity.group.moment.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.group.moment.GroupMomentBean
import com.talvatec.funning.android.ui.activity.group.moment.adapter.provider.AudioMomentProvider
import com.talvatec.funning.android.ui.activity.group.moment.adapter.provider.ImageMomentProvider
import com.talvatec.funning.android.ui.activity.group.moment.adapter.provider.RedEnvelopeMomentProvider
import com.talvatec.funning.android.ui.activity.group.moment.adapter.provider.TextMomentProvider
import com.talvatec.funning.android.ui.activity.group.moment.adapter.provider.VideoMomentProvider

/**
 * 群动态列表适配器
 */
class GroupMomentAdapter : BaseProviderMultiAdapter<GroupMomentBean>() {

    /**
     * Provider view types are 1 text, 2 image, 3 video, 4 audio and 8 red envelope; each one must
     * match a value that getItemType below can return.
     */
    init {
        //文本动态类型
        addItemProvider(TextMomentProvider())
        //图片动态类型
        addItemProvider(ImageMomentProvider())
        //视频动态类型
        addItemProvider(VideoMomentProvider())
        //音频动态类型
        addItemProvider(AudioMomentProvider())
        //红包动态类型
        addItemProvider(RedEnvelopeMomentProvider())

        //添加子控件的点击事件
        addChildClickViewIds(
            R.id.ivPraise,
            R.id.ivMomentMore,
            R.id.ivForward,
            R.id.ivGroupMomentMore,
            R.id.tvCopyContent,
            R.id.rluRedEnvelope
        )
    }

    /**
     * 获取动态类型
     * @param data List<GroupMomentBean>
     * @param position Int
     * @return Int
     */
    override fun getItemType(data: List<GroupMomentBean>, position: Int): Int {
        // Known types pass through unchanged. Any other value, for example 5, falls back to 1, so
        // TextMomentProvider draws the row rather than leaving it with no provider.
        return when (data[position].type) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            8 -> 8
            else -> 1
        }
    }
}
