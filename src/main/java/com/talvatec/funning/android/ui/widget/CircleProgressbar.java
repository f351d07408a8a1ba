/*
 * Draws its rings under the TextView's own text and moves progress with a Runnable that
 * reschedules itself on this view. start removes any pending tick, resets progress and posts
 * mTick. Each tick moves one step, redraws, reports to the listener with the caller's what value,
 * and posts itself again until the end value is reached. stop and detaching from the window remove
 * any pending tick.
 */
package com.talvatec.funning.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时圆环: a filled inner circle, an outline and a progress arc around the text. start() runs
 * the progress from 0 to 100 (COUNT) or 100 to 0 (COUNT_BACK) in 100 steps over timeMillis, and
 * reports each step to the listener.
 */
public class CircleProgressbar extends AppCompatTextView {

    public enum ProgressType {
        /** 0 → 100 */
        COUNT,
        /** 100 → 0 */
        COUNT_BACK
    }

    public interface OnCountdownProgressListener {
        /**
         * what is the value given to setCountdownProgressListener; progress is the value after the
         * step.
         */
        void onProgress(int what, int progress);
    }

    private int outLineColor = Color.BLACK;
    private int outLineWidth = 2;
    private int inCircleColor = Color.TRANSPARENT;
    private int progressColor = Color.BLUE;
    private int progressLineWidth = 8;
    private ProgressType progressType = ProgressType.COUNT_BACK;
    private long timeMillis = 3000;
    /**
     * Starts at 100 to match the default COUNT_BACK type.
     */
    private int progress = 100;

    private OnCountdownProgressListener mListener;
    private int mListenerWhat;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The direction is read from the type on every tick, not fixed at start.
            progress += progressType == ProgressType.COUNT ? 1 : -1;
            invalidate();
            if (mListener != null) {
                mListener.onProgress(mListenerWhat, progress);
            }
            // Checked after the listener call, so the listener still sees the final 100 or 0;
            // after that no tick is posted.
            boolean done = progressType == ProgressType.COUNT ? progress >= 100 : progress <= 0;
            if (!done) {
                // The delay uses integer division. For example, 3000 ms gives 30 ms per step, or
                // about 3 s over 100 steps, and any time under 100 ms gives a 0 ms delay.
                postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CircleProgressbar(Context context) {
        super(context);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    public void setInCircleColor(int color) {
        inCircleColor = color;
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public int getProgressLineWidth() {
        return progressLineWidth;
    }

    /** In pixels. */
    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    /** Also resets the progress to the type's start value. */
    public void setProgressType(ProgressType type) {
        progressType = type;
        resetProgress();
        invalidate();
    }

    /** Length of the whole countdown. */
    public void setTimeMillis(long millis) {
        // Read each time a tick is posted, so a change during a run affects the remaining steps.
        timeMillis = millis;
    }

    /** what is handed back with each step, so one listener can serve several bars. */
    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        mListenerWhat = what;
        mListener = listener;
    }

    /** Starts over from the type's start value. */
    public void start() {
        // Removing the pending tick first keeps a repeated start from running two tick chains at
        // once.
        stop();
        resetProgress();
        invalidate();
        // The first step comes one interval after start, not immediately.
        postDelayed(mTick, timeMillis / 100);
    }

    public void stop() {
        removeCallbacks(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void resetProgress() {
        progress = progressType == ProgressType.COUNT ? 0 : 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rings fit the shorter side and are centred; for example, 200x100 gives an outer
        // radius of 50 at (100, 50).
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = size / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(inCircleColor);
        // The fill stops at the inner edge of the outline.
        canvas.drawCircle(cx, cy, outer - outLineWidth, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(outLineWidth);
        mPaint.setColor(outLineColor);
        // A stroke is centred on its path, so a radius of outer - width/2 keeps the outline just
        // inside the view's bounds.
        canvas.drawCircle(cx, cy, outer - outLineWidth / 2f, mPaint);

        // The arc sits inside the outline, centred on its own stroke; with the defaults the inset
        // is 2 + 8/2 = 6 px.
        float inset = outLineWidth + progressLineWidth / 2f;
        mArcRect.set(cx - outer + inset, cy - outer + inset, cx + outer - inset, cy + outer - inset);
        mPaint.setStrokeWidth(progressLineWidth);
        mPaint.setColor(progressColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The arc starts at the top (-90°) and sweeps clockwise by the progress percentage; for
        // example, 25 gives 90°.
        canvas.drawArc(mArcRect, -90, 360f * progress / 100, false, mPaint);
        mPaint.setStrokeCap(Paint.Cap.BUTT);

        // The text is drawn last, on top of the rings.
        super.onDraw(canvas);
    }
}
