package com.talvatec.funning.android.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.talvatec.funning.android.R;

/**
 * 带清除按钮的输入框: the clear icon (the layout's drawableEnd/drawableRight, else
 * R.drawable.ic_edit_clear) shows at the end while the field has focus and text; tapping it
 * empties the field. Laid out left-to-right.
 */
public class ClearEditText extends AppCompatEditText {

    /** Hint text size set by setHintFontSize, in sp. */
    private static final int HINT_SIZE_SP = 14;

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Drawable[] rel = getCompoundDrawablesRelative();
        Drawable[] abs = getCompoundDrawables();
        mClearDrawable = rel[2] != null ? rel[2] : abs[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear);
        }
        if (mClearDrawable != null) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // Hidden until the field is focused and has text.
        setCompoundDrawablesRelative(rel[0] != null ? rel[0] : abs[0], rel[1], null, rel[3]);
        updateClearIcon();
    }

    /** 输入内容, trimmed; "" when empty. */
    public String getStrText() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /** Sets the hint in a smaller, fixed font size, whatever the text size is. */
    public void setHintFontSize(String hint) {
        SpannableString span = new SpannableString(hint);
        span.setSpan(new AbsoluteSizeSpan(HINT_SIZE_SP, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setHint(span);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The constructor of TextView sets text before mClearDrawable exists, hence the null check. */
    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawablesRelative();
        Drawable wanted = show ? mClearDrawable : null;
        if (d[2] != wanted) {
            setCompoundDrawablesRelative(d[0], d[1], wanted, d[3]);
        }
    }
}
