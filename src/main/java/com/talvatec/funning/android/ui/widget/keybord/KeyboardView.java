/*
 * Builds its keys in code: the constructor walks KEYS three at a time, starting a new equally
 * weighted row for each triple, which gives a 4 × 3 grid. The 1 px margins over the grey
 * background make the gaps look like grid lines. Each key's click handler edits the shared mText
 * buffer, and only a real change calls dispatchInput, which passes the buffer's full text to the
 * listener.
 */
package com.talvatec.funning.android.ui.widget.keybord;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvatec.funning.android.R;

/**
 * 支付密码数字键盘: four rows of keys (1-9, a blank, 0, delete). Each key press changes the typed
 * digits (at most {@link #MAX_LENGTH}) and hands the whole text to the listener.
 */
public class KeyboardView extends LinearLayout {

    public static final int MAX_LENGTH = 6;

    /**
     * An empty string is the blank, non-clickable cell and null is the delete key; the keys fill
     * the rows left to right.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};

    /**
     * Only digits go in, and the guards keep its length between 0 and MAX_LENGTH.
     */
    private final StringBuilder mText = new StringBuilder();
    private OnInputListener mListener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.text_color_DDDDDD));
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indices 0, 3, 6 and 9 each open a row, giving four rows of weight 1 that share the
            // height equally.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            row.addView(createKey(context, KEYS[i]));
        }
    }

    private TextView createKey(Context context, String key) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(22);
        tv.setTextColor(ContextCompat.getColor(context, R.color.back_color));
        // The blank and delete cells are transparent, so the grey background shows through them.
        tv.setBackgroundColor(key == null || key.isEmpty() ? Color.TRANSPARENT : Color.WHITE);
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(1, 1, 1, 1);
        tv.setLayoutParams(lp);
        if (key == null) {
            tv.setText(R.string.keyboard_delete);
            tv.setTextSize(16);
            tv.setOnClickListener(v -> {
                // Delete on an empty buffer does nothing and sends no callback.
                if (mText.length() > 0) {
                    mText.deleteCharAt(mText.length() - 1);
                    dispatchInput();
                }
            });
        } else if (!key.isEmpty()) {
            tv.setText(key);
            tv.setOnClickListener(v -> {
                // A digit past MAX_LENGTH is dropped without a callback.
                if (mText.length() < MAX_LENGTH) {
                    mText.append(key);
                    dispatchInput();
                }
            });
        }
        return tv;
    }

    private void dispatchInput() {
        if (mListener != null) {
            mListener.onInput(mText.toString());
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    /** Gets the whole typed text after every key press. */
    public interface OnInputListener {
        void onInput(String text);
    }
}
