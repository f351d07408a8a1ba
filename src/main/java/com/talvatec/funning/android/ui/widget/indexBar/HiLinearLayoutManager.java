package com.talvatec.funning.android.ui.widget.indexBar;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager for the indexed lists: a layout pass that meets data changed in place
 * without a notify (IndexOutOfBoundsException) is skipped instead of crashing; the next one lays out.
 */
public class HiLinearLayoutManager extends LinearLayoutManager {

    public HiLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
