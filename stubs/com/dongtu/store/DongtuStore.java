/*
 * Stand-in for the Dongtu sticker store SDK (com.dongtu, not served on Maven Central; stickers
 * come from Dongtu's service). It keeps what the app binds to it; its keyboard hands the send
 * listener what the user taps there. With no service there is no search and images are not loaded.
 */
package com.dongtu.store;

import android.view.View;
import android.widget.EditText;

import com.dongtu.sdk.widget.DTImageView;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.widget.DTStoreKeyboard;

public class DongtuStore {
    private static DTStoreKeyboard keyboard;
    private static EditText editText;
    private static DTStoreSendMessageListener sendMessageListener;

    public static void load() {
    }

    public static void setKeyboard(DTStoreKeyboard storeKeyboard) {
        keyboard = storeKeyboard;
        if (keyboard != null) keyboard.setSendMessageListener(sendMessageListener);
    }

    public static void setEditText(EditText input) {
        editText = input;
    }

    public static void setupSearchPopupAboveView(View anchor, EditText input) {
    }

    public static void setSendMessageListener(DTStoreSendMessageListener listener) {
        sendMessageListener = listener;
        if (keyboard != null) keyboard.setSendMessageListener(listener);
    }

    public static void loadImageInto(DTImageView view, String url, String id, int width, int height) {
    }
}
