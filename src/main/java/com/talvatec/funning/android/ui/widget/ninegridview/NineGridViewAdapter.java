package com.talvatec.funning.android.ui.widget.ninegridview;

import android.content.Context;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Binds one NineGridView cell: loads item t into its image view, and handles a tap on the cell at
 * index over the whole list.
 */
public abstract class NineGridViewAdapter<T> {

    public abstract void loadingWayImg(Context context, RoundedImageView imageView, T t);

    public abstract void onItemClick(Context context, RoundedImageView imageView, int index, List<T> list);
}
