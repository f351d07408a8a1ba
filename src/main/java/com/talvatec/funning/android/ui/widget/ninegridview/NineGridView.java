/*
 * setAdapter and setData both call bindCells, which removes the old children and adds one rounded,
 * centre-cropped image per item, up to nine, for the adapter to load. Nothing is shown until an
 * adapter is set. bindCells also fixes mColumns; onMeasure then sizes the cells from the given
 * width, and onLayout places child i at column i % mColumns and row i / mColumns. A click passes
 * the cell's index and the whole list to the adapter.
 */
package com.talvatec.funning.android.ui.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: lays out up to 9 images of the data list through the adapter. One image takes two
 * thirds of the width; 4 images form a 2 x 2 grid; otherwise cells fill rows of 3. All cells are
 * square, a third of the width less the gaps.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * Gap between cells, both across and down: 4dp.
     */
    private final int mGap;
    private final float mRadius;
    private NineGridViewAdapter<?> mAdapter;
    /**
     * Never null, because setData swaps a null list for an empty one.
     */
    private List<?> mData = new ArrayList<>();
    private int mColumns = 3;
    private int mCellSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mGap = (int) (4 * density);
        mRadius = 4 * density;
    }

    public NineGridViewAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NineGridViewAdapter<?> adapter) {
        mAdapter = adapter;
        bindCells();
    }

    public List<?> getData() {
        return mData;
    }

    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<>() : data;
        bindCells();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindCells() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // The click handlers use this adapter and list as they are at binding time.
        final NineGridViewAdapter adapter = mAdapter;
        final List list = mData;
        int count = Math.min(list.size(), MAX_COUNT);
        // For example, 1 item gives 1 column, 2 gives 2, 4 gives 2 (a 2 × 2 grid), 5 or more give
        // 3, and 0 gives 1.
        mColumns = count == 4 ? 2 : Math.min(Math.max(count, 1), 3);
        for (int i = 0; i < count; i++) {
            final RoundedImageView imageView = new RoundedImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(mRadius);
            final int index = i;
            imageView.setOnClickListener(v -> adapter.onItemClick(getContext(), imageView, index, list));
            addView(imageView);
            adapter.loadingWayImg(getContext(), imageView, list.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // With no images, or no room, only the padding height is taken.
        if (count == 0 || contentWidth <= 0) {
            setMeasuredDimension(width, getPaddingTop() + getPaddingBottom());
            return;
        }
        // For example, a content width of 300 and a gap of 12 give cells of (300 - 24) / 3 = 92
        // px, and a single image is 200 px. A 2 × 2 grid uses the same third-width cells.
        mCellSize = count == 1 ? contentWidth * 2 / 3 : (contentWidth - 2 * mGap) / 3;
        // Rounds up: 5 images in 3 columns need 2 rows, and 4 in 2 columns need 2.
        int rows = (count + mColumns - 1) / mColumns;
        int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Gaps fall only between rows; for example, 2 rows of 92 px with a 12 px gap are 196 px
        // plus padding.
        int height = rows * mCellSize + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, i = 4 with 3 columns goes to column 1, row 1, which is the left padding
            // plus 92 + 12 = 104 px.
            int left = getPaddingLeft() + (i % mColumns) * (mCellSize + mGap);
            int top = getPaddingTop() + (i / mColumns) * (mCellSize + mGap);
            child.layout(left, top, left + mCellSize, top + mCellSize);
        }
    }
}
