/*
 * Binds each File to a row with a Glide-loaded type icon, its name, formatted size, last-modified
 * time and a checkbox. The checked state is read from the adapter's own copy of the selection,
 * which the activity replaces through setSelectData.
 */
package com.talvatec.funning.android.ui.activity.comm.file

import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatec.funning.android.R
import com.talvatec.funning.android.utils.ChatTimeUtils
import com.talvatec.funning.android.utils.FileTypeIconsUtils
import com.talvatec.funning.android.utils.FileUtils

import java.io.File

/**
 * 文件名：WxFileAdapter
 */
class WxFileAdapter(list: MutableList<File>) :
    BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_wx_file_rv, list) {
    /**
     * Holds a copy, not the activity's list, so it only changes when setSelectData is called.
     */
    private val mSelectData = ArrayList<File>()
    fun setSelectData(selectData: List<File>, position: Int) {
        mSelectData.clear()
        mSelectData.addAll(selectData)
        // Only this row is rebound, and other visible rows keep their drawn state until they are
        // rebound.
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: File) {
        val imageView = holder.getView<AppCompatImageView>(R.id.ivFileIcon)
        Glide.with(imageView)
            .load(FileTypeIconsUtils.smallIcon(item.name))
            .into(imageView)
        holder.setText(R.id.tvFileName, item.name)
        holder.setText(R.id.tvSize, FileUtils.formatFileSize(item.length()))
        holder.setText(R.id.tvTime, ChatTimeUtils.formatMsgTime(item.lastModified()))
        // Set on every bind because row views are recycled, so a reused row would otherwise show a
        // stale check.
        holder.getView<CheckBox>(R.id.ivCheck).isChecked = mSelectData.contains(item)
    }
}
