package com.talvatec.funning.android.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 唱片封面: a black disc with the cover bitmap in its middle, turning while playing (start/pause),
 * and a needle that rests on the disc while playing and is lifted off it otherwise (initNeedle).
 */
class DiscCoverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mDiscPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1A1A1A.toInt() }
    private val mCoverPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mNeedlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFBBBBBB.toInt()
        strokeCap = Paint.Cap.ROUND
    }
    private val mShaderMatrix = Matrix()
    private var mCover: Bitmap? = null
    private var mDiscDegrees = 0f
    private var mNeedleDegrees = NEEDLE_UP_DEGREES
    private var mNeedleAnimator: ValueAnimator? = null

    /** One turn every 20 s, repeated until paused. */
    private val mDiscAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 20_000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            mDiscDegrees = it.animatedValue as Float
            invalidate()
        }
    }

    fun setCoverBitmap(bitmap: Bitmap) {
        mCover = bitmap
        mCoverPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        invalidate()
    }

    /** Moves the needle onto the disc when playing, off it otherwise, over 300 ms. */
    fun initNeedle(isPlaying: Boolean) {
        val target = if (isPlaying) NEEDLE_DOWN_DEGREES else NEEDLE_UP_DEGREES
        mNeedleAnimator?.cancel()
        mNeedleAnimator = ValueAnimator.ofFloat(mNeedleDegrees, target).apply {
            duration = 300L
            addUpdateListener {
                mNeedleDegrees = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /** Starts turning the disc, or resumes it from where pause stopped it. */
    fun start() {
        when {
            !mDiscAnimator.isStarted -> mDiscAnimator.start()
            mDiscAnimator.isPaused -> mDiscAnimator.resume()
        }
    }

    fun pause() {
        mDiscAnimator.pause()
        initNeedle(false)
    }

    override fun onDetachedFromWindow() {
        mDiscAnimator.cancel()
        mNeedleAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        if (w <= 0 || h <= 0) return
        // The disc fills 80% of the shorter side, low in the view, leaving room for the needle above.
        val radius = min(w, h) * 0.4f
        val cx = paddingLeft + w / 2f
        val cy = paddingTop + h - radius
        canvas.drawCircle(cx, cy, radius, mDiscPaint)
        mCover?.let { cover ->
            val coverRadius = radius * 0.65f
            val scale = coverRadius * 2 / min(cover.width, cover.height)
            mShaderMatrix.reset()
            mShaderMatrix.setScale(scale, scale)
            mShaderMatrix.postTranslate(cx - cover.width * scale / 2, cy - cover.height * scale / 2)
            mShaderMatrix.postRotate(mDiscDegrees, cx, cy)
            mCoverPaint.shader.setLocalMatrix(mShaderMatrix)
            canvas.drawCircle(cx, cy, coverRadius, mCoverPaint)
        }
        // The needle hangs from a pivot above the disc's right half; 0 degrees points straight down.
        mNeedlePaint.strokeWidth = max(radius * 0.06f, 2f)
        val pivotX = cx + radius * 0.5f
        val pivotY = paddingTop + mNeedlePaint.strokeWidth * 1.5f
        val length = radius * 1.2f
        val rad = Math.toRadians(mNeedleDegrees.toDouble())
        canvas.drawLine(pivotX, pivotY, pivotX - (length * sin(rad)).toFloat(),
            pivotY + (length * cos(rad)).toFloat(), mNeedlePaint)
        canvas.drawCircle(pivotX, pivotY, mNeedlePaint.strokeWidth * 1.5f, mNeedlePaint)
    }

    companion object {
        private const val NEEDLE_DOWN_DEGREES = 25f
        private const val NEEDLE_UP_DEGREES = -30f
    }
}
