package com.talvatec.funning.android.ui.widget.keybord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.talvatec.funning.android.R;

/**
 * 支付密码输入框: draws {@link KeyboardView#MAX_LENGTH} boxes with a dot for each typed digit.
 * Once all are typed, the text is compared with the compare password (when one is set) and then
 * handed to the listener's inputFinished.
 */
public class PasswordInputView extends AppCompatEditText {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mComparePassword = "";
    private onPasswordListener mListener;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.text_color_DDDDDD));
        mDotPaint.setColor(ContextCompat.getColor(context, R.color.back_color));
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(KeyboardView.MAX_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
    }

    /** The password a finished input is compared with; empty means no comparison. */
    public void setComparePassword(String comparePassword) {
        mComparePassword = comparePassword == null ? "" : comparePassword;
    }

    public void setComparePassword(onPasswordListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Called by the TextView constructor too, before the fields are set.
        if (mListener == null || text == null || text.length() != KeyboardView.MAX_LENGTH) {
            return;
        }
        String psd = text.toString();
        if (!TextUtils.isEmpty(mComparePassword)) {
            if (mComparePassword.equals(psd)) {
                mListener.onEqual(psd);
            } else {
                mListener.onDifference(mComparePassword, psd);
            }
        }
        mListener.inputFinished(psd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = KeyboardView.MAX_LENGTH;
        float cell = (getWidth() - 2f) / count;
        float height = getHeight() - 2f;
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mBorderPaint);
        for (int i = 1; i < count; i++) {
            canvas.drawLine(1 + i * cell, 1, 1 + i * cell, height, mBorderPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(1 + cell * i + cell / 2, 1 + height / 2, radius, mDotPaint);
        }
    }

    /** Callbacks of a finished input (the lower-case name is the one its users know). */
    public interface onPasswordListener {
        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        void inputFinished(String inputPsd);
    }
}
