/*
 * Stand-in for CollapsedTextView (com.zly.widget, not served on Maven Central): the app only sets
 * its text, so it is a plain AppCompatTextView showing the whole text.
 */
package com.zly.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CollapsedTextView extends AppCompatTextView {
    public CollapsedTextView(Context context) {
        super(context);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
