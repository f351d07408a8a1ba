/*
 * Stand-in for Dongtu's sticker message view (com.dongtu, not served on Maven Central): an empty
 * FrameLayout; the sticker image would come from the service.
 */
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DTStoreMessageView extends FrameLayout {
    public DTStoreMessageView(Context context) {
        super(context);
    }

    public DTStoreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSticker(String code) {
    }

    public void setStickerSize(int size) {
    }
}
