/*
 * Stand-in for Baidu OCR's camera screen (Baidu OCR is not served on Maven Central). There is no
 * camera here, so it closes at once with RESULT_CANCELED and no photo. Declare it in the app's
 * manifest.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
