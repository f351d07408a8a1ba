/*
 * Draws section titles from the same data list the adapter shows, using layout positions as
 * indexes into it. A row starts a section when its tag differs from the previous row's.
 * getItemOffsets reserves mTitleHeight above each section start, onDraw paints a band into that
 * space beneath the children, and onDrawOver paints the pinned title over them afterwards. When
 * the adapter's list is replaced, setDatas must be given the new one, or positions index the old
 * list.
 */
package com.talvatec.funning.android.ui.widget.indexBar.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.funning.android.ui.widget.indexBar.bean.BaseIndexBean;

import java.util.List;

/**
 * Section titles of an indexed list: a title band (the row's index tag) above the first row of each
 * tag, and the current section's title pinned at the top, pushed up by the next one.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private List<? extends BaseIndexBean> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    /**
     * 30dp by default. getItemOffsets, onDrawOver and the text centring in drawTitle all read it,
     * so the reserved space and the band height stay equal.
     */
    private int mTitleHeight;
    private int mColorTitleBg = Color.parseColor("#FFDFDFDF");
    private int mColorTitleFont = Color.parseColor("#FF999999");
    /**
     * Text inset of 15dp, measured from the parent's left padding.
     */
    private final int mPaddingLeft;

    public SuspensionDecoration(Context context, List<? extends BaseIndexBean> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    public void setDatas(List<? extends BaseIndexBean> datas) {
        mDatas = datas;
    }

    public int getTitleHeight() {
        return mTitleHeight;
    }

    public void setTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
    }

    public void setTitleFontSize(int size) {
        mPaint.setTextSize(size);
    }

    public int getColorTitleBg() {
        return mColorTitleBg;
    }

    public void setColorTitleBg(int color) {
        mColorTitleBg = color;
    }

    public int getColorTitleFont() {
        return mColorTitleFont;
    }

    public void setColorTitleFont(int color) {
        mColorTitleFont = color;
    }

    /** Whether the row at position starts a section (shows a title above it). */
    private boolean isSectionStart(int position) {
        // A null list or an out-of-range position gives false, so the position + 1 lookup in
        // onDrawOver is harmless at the last row.
        if (mDatas == null || position < 0 || position >= mDatas.size()) return false;
        BaseIndexBean bean = mDatas.get(position);
        // A row that hides suspension, or has no tag, never starts a section, even if its tag
        // differs from the one before.
        if (!bean.isShowSuspension() || bean.getBaseIndexTag() == null) return false;
        // For tags A, A, B, positions 0 and 2 start sections and 1 does not; a null tag on the
        // previous row counts as different.
        return position == 0 || !bean.getBaseIndexTag().equals(mDatas.get(position - 1).getBaseIndexTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, isSectionStart(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (isSectionStart(position)) {
                // The band ends just above the child's top margin, so it fills exactly the space
                // getItemOffsets reserved.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, parent, bottom - mTitleHeight, bottom, mDatas.get(position).getBaseIndexTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDatas == null || parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        // The first child is taken as the topmost visible row, and its section's tag is the one
        // pinned.
        int position = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition();
        if (position < 0 || position >= mDatas.size()) return;
        BaseIndexBean bean = mDatas.get(position);
        if (!bean.isShowSuspension() || bean.getBaseIndexTag() == null) return;
        int top = parent.getPaddingTop();
        // The next section's title pushes the pinned one up as it arrives.
        if (isSectionStart(position + 1) && first.getBottom() < top + mTitleHeight) {
            top = first.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent, top, top + mTitleHeight, bean.getBaseIndexTag());
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, int bottom, String tag) {
        mPaint.setColor(mColorTitleBg);
        // The band spans the parent's width between its horizontal paddings.
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline sits at top + (title height + text bounds height) / 2, which centres the
        // glyphs; for example, 90 and 40 put it 65 px below the top.
        c.drawText(tag, parent.getPaddingLeft() + mPaddingLeft, top + (mTitleHeight + mBounds.height()) / 2f, mPaint);
    }
}
