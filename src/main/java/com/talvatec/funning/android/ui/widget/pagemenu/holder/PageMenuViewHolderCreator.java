package com.talvatec.funning.android.ui.widget.pagemenu.holder;

import android.view.View;

/**
 * 分页菜单项的创建者: the item layout and the holder made for each inflated item.
 */
public interface PageMenuViewHolderCreator<T> {

    int getLayoutId();

    AbstractHolder<T> createHolder(View itemView);
}
