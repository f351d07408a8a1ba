/*
 * Stand-in for Baidu OCR's result listener (Baidu OCR is not served on Maven Central).
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
