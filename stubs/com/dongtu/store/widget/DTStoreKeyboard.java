/*
 * Stand-in for Dongtu's sticker keyboard view (com.dongtu, not served on Maven Central; stickers
 * come from Dongtu's service). With no service it offers one sticker and one GIF, each handed to
 * the store's send listener when tapped, as a pick in the real keyboard is.
 */
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;

public class DTStoreKeyboard extends LinearLayout {
    private DTStoreSendMessageListener listener;

    public DTStoreKeyboard(Context context) {
        this(context, null);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView sticker = new TextView(context);
        sticker.setText("[微笑]");
        sticker.setOnClickListener(v -> {
            if (listener != null) listener.onSendSticker(new DTStoreSticker("dt_smile", "[微笑]"));
        });
        TextView gif = new TextView(context);
        gif.setText("[GIF]");
        gif.setOnClickListener(v -> {
            if (listener != null) listener.onSendDTImage(new DTImage("gif_1", "[GIF]", "https://gif.dongtu.example/gif_1.gif", 200, 150));
        });
        addView(sticker);
        addView(gif);
    }

    /** Set by DongtuStore.setSendMessageListener. */
    public void setSendMessageListener(DTStoreSendMessageListener listener) {
        this.listener = listener;
    }
}
