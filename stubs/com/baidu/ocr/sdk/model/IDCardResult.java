/*
 * Stand-in for Baidu OCR's ID card result (Baidu OCR is not served on Maven Central).
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final Word idNumber;
    private final Word name;

    public IDCardResult(Word idNumber, Word name) {
        this.idNumber = idNumber;
        this.name = name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }
}
