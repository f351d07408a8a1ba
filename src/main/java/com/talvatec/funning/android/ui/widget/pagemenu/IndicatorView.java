/*
 * Draws a horizontal row of page dots. setIndicatorCount and setCurrentIndicator store the page
 * count and the selected index, then call invalidate. onDraw lays the dots out from those two
 * fields, centred in the view's width and height.
 */
package com.talvatec.funning.android.ui.widget.pagemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvatec.funning.android.R;

/**
 * 分页指示器: one dot per page, centred in a row; the current page's dot is in the accent colour.
 * Nothing is drawn for a single page.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private final int mNormalColor = Color.parseColor("#DDDDDD");
    private final int mSelectColor;
    private int mCount;
    private int mCurrent;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp scaled to pixels: at density 2 the radius is 6px and the gap between dots
        // 16px.
        mRadius = 3 * density;
        mSpace = 8 * density;
        mSelectColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    public void setIndicatorCount(int count) {
        mCount = count;
        // Clamps the selected index into the new range: going from 5 pages at index 4 to 3 pages
        // leaves index 2, and a count of 0 gives 0.
        mCurrent = Math.min(mCurrent, Math.max(0, count - 1));
        invalidate();
    }

    /**
     * The index is stored unchecked; one outside 0..count-1 leaves every dot in the normal colour.
     */
    public void setCurrentIndicator(int index) {
        mCurrent = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 1) {
            return;
        }
        // Width of the whole row: 3 dots with radius 6 and gap 16 take 3*12 + 2*16 = 68px.
        float width = mCount * 2 * mRadius + (mCount - 1) * mSpace;
        // Centre of the first dot: half of the leftover width, then one radius further in.
        float x = (getWidth() - width) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? mSelectColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Steps one diameter plus one gap to the next dot's centre.
            x += 2 * mRadius + mSpace;
        }
    }
}
