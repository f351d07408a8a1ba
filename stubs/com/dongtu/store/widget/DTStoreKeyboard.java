/*
 * Stand-in for Dongtu's sticker keyboard view (com.dongtu, not served on Maven Central): an empty
 * FrameLayout, as there are no stickers without the service.
 */
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DTStoreKeyboard extends FrameLayout {
    public DTStoreKeyboard(Context context) {
        super(context);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
