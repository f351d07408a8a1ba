package com.talvatec.funning.android.ui.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间隔线: horizontal lines of horizontalSpan between rows and vertical lines of verticalSpan
 * between columns, painted in one colour (transparent gives plain spacing).
 * - GridLayoutManager: the column gap is shared so every cell keeps the same width; the line
 *   under the last row only when showLastLine.
 * - LinearLayoutManager: a line after each item (below in a vertical list, to the right in a
 *   horizontal one); after the last item only when showLastLine.
 * - Any other manager (e.g. a flow of chips): both lines after every item.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpan;
    private final int mVerticalSpan;
    private final boolean mShowLastLine;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    private GridItemDecoration(int horizontalSpan, int verticalSpan, int color, boolean showLastLine) {
        mHorizontalSpan = horizontalSpan;
        mVerticalSpan = verticalSpan;
        mShowLastLine = showLastLine;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            int spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            int column = lookup.getSpanIndex(position, spanCount);
            int columnEnd = column + lookup.getSpanSize(position);
            outRect.left = column * mVerticalSpan / spanCount;
            outRect.right = mVerticalSpan - columnEnd * mVerticalSpan / spanCount;
            boolean lastRow = lookup.getSpanGroupIndex(position, spanCount)
                    == lookup.getSpanGroupIndex(count - 1, spanCount);
            outRect.bottom = lastRow && !mShowLastLine ? 0 : mHorizontalSpan;
        } else if (lm instanceof LinearLayoutManager) {
            boolean last = position == count - 1;
            int gap = last && !mShowLastLine ? 0 : 1;
            if (((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
                outRect.right = gap * mVerticalSpan;
            } else {
                outRect.bottom = gap * mHorizontalSpan;
            }
        } else {
            outRect.right = mVerticalSpan;
            outRect.bottom = mHorizontalSpan;
        }
    }

    /** Fills each child's offset area (its decorated bounds outside the view) with the colour. */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null || Color.alpha(mPaint.getColor()) == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            lm.getDecoratedBoundsWithMargins(child, mBounds);
            int tx = Math.round(child.getTranslationX());
            int ty = Math.round(child.getTranslationY());
            int left = mBounds.left + tx, top = mBounds.top + ty, right = mBounds.right + tx, bottom = mBounds.bottom + ty;
            int cl = child.getLeft() + tx, ct = child.getTop() + ty, cr = child.getRight() + tx, cb = child.getBottom() + ty;
            c.drawRect(left, top, right, ct, mPaint);
            c.drawRect(left, cb, right, bottom, mPaint);
            c.drawRect(left, ct, cl, cb, mPaint);
            c.drawRect(cr, ct, right, cb, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        private int mHorizontalSpan;
        private int mVerticalSpan;
        private int mColor = Color.TRANSPARENT;
        private boolean mShowLastLine = true;

        public Builder(Context context) {
            mContext = context;
        }

        /** Height of the lines between rows. */
        public Builder setHorizontalSpan(@DimenRes int dimen) {
            mHorizontalSpan = mContext.getResources().getDimensionPixelSize(dimen);
            return this;
        }

        /** Width of the lines between columns. */
        public Builder setVerticalSpan(@DimenRes int dimen) {
            mVerticalSpan = mContext.getResources().getDimensionPixelSize(dimen);
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            mColor = color;
            return this;
        }

        public Builder setColorResource(@ColorRes int color) {
            mColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        /** Whether the line after the last row (or last item of a linear list) is kept; default true. */
        public Builder setShowLastLine(boolean show) {
            mShowLastLine = show;
            return this;
        }

        public RecyclerView.ItemDecoration build() {
            return new GridItemDecoration(mHorizontalSpan, mVerticalSpan, mColor, mShowLastLine);
        }
    }
}
