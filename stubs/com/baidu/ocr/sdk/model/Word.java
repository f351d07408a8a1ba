/*
 * Stand-in for Baidu OCR's recognised word (Baidu OCR is not served on Maven Central).
 */
package com.baidu.ocr.sdk.model;

public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }
}
