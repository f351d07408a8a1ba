/*
 * Stand-in for Dongtu's sticker (com.dongtu, not served on Maven Central).
 */
package com.dongtu.store.visible.messaging;

public class DTStoreSticker {
    private final String code;
    private final String text;

    public DTStoreSticker(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
