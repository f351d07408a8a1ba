/*
 * Supplies the layout and view holder for one cell of a paged chat extension menu, where each cell
 * shows an icon and a name taken from a ChatExtInfoEntity. The holder's initView looks up the two
 * views and sizes the cell, and bindView fills them and attaches a click handler. Clicks go to the
 * single listener stored in this creator, so every holder it creates reports to the same listener.
 */
package com.talvatec.funning.android.ui.activity.chat.holder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvatec.funning.android.R
import com.talvatec.funning.android.beans.chat.ChatExtInfoEntity
import com.talvatec.funning.android.ui.widget.pagemenu.holder.AbstractHolder
import com.talvatec.funning.android.ui.widget.pagemenu.holder.PageMenuViewHolderCreator
import com.talvatec.funning.android.utils.UITools

/**
 * 聊天 视图 更多类型 某一item
 */
class ChatExtItemHolder : PageMenuViewHolderCreator<ChatExtInfoEntity> {

    /**
     * This is read when the cell is clicked, not when it is bound, so a listener set after binding
     * still gets clicks; while it is null, clicks do nothing.
     */
    private var mListener: ChatExtItemHolder.OnChatExtItemClickListener?= null

    interface OnChatExtItemClickListener{
        /**
         * 聊天 功能选择项点击事件
         * @param chatExtInfo 聊天 功能选择项 实体类
         * @param view 点击的聊天 功能选择项视图
         * @param position 点击项目位置
         */
        fun onExtItemClick(chatExtInfo: ChatExtInfoEntity, view: View, position: Int )
    }

    /**
     * 设置聊天 功能选择项点击回调
     * @param listener 点击事件接口对象
     */
    fun setOnChatExtItemClickListener(listener: ChatExtItemHolder.OnChatExtItemClickListener) {
        mListener = listener
    }

    override fun getLayoutId(): Int = R.layout.item_chat_ext_info

    override fun createHolder(itemView: View): AbstractHolder<ChatExtInfoEntity> {
        return object : AbstractHolder<ChatExtInfoEntity>(itemView) {

            private var mIvExtIcon: AppCompatImageView? = null
            private var mTvExtName: AppCompatTextView? = null

            /**
             * Forces each cell to full width and 102 dp tall, converted to pixels by
             * UITools.dip2Px; a null itemView leaves both view fields null.
             */
            override fun initView(itemView: View?) {
                itemView?.let{
                    mIvExtIcon = itemView.findViewById(R.id.ivIcon)
                    mTvExtName = itemView.findViewById(R.id.tvExtName)
                    val layoutParams = LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.MATCH_PARENT, UITools.dip2Px(102))
                    itemView.layoutParams = layoutParams
                }
            }

            /**
             * Null data leaves the cell as it was, including any click listener set by an earlier
             * bind; pos is captured into the new listener at bind time.
             */
            override fun bindView(holder: RecyclerView.ViewHolder?, data: ChatExtInfoEntity?, pos: Int) {
                data?.run {
                    mIvExtIcon?.setImageResource(iconResId)
                    mTvExtName?.text = name
                    holder?.itemView?.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(view: View) {
                            if (mListener != null) {
                                // this@run is the bound entity, and the item view is passed as the
                                // clicked view.
                                mListener?.onExtItemClick(this@run, holder.itemView, pos)
                            }
                        }
                    })
                }
            }
        }
    }
}
