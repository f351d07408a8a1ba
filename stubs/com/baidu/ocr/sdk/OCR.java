/*
 * Stand-in for Baidu OCR's client (Baidu OCR is not served on Maven Central; the real one sends
 * images to Baidu's cloud). initAccessToken hands out a token made here, since there is no cloud
 * to ask; every recognition reports an OCRError, as the service cannot be reached.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.util.UUID;

public class OCR {
    private static final int SERVICE_UNREACHABLE = -1;

    private static OCR instance;
    private String accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        accessToken = UUID.randomUUID().toString();
        listener.onResult(new AccessToken(accessToken));
    }

    /** The token given to the camera screen; null before initAccessToken. */
    public String getLicense() {
        return accessToken;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onError(new OCRError(SERVICE_UNREACHABLE, "the Baidu OCR service cannot be reached"));
    }
}
