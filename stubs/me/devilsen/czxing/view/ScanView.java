/*
 * Stand-in for CZXing's ScanView (me.devilsen.czxing, not served on Maven Central; the real one
 * runs the device camera through a native decoder). There is no camera here: openCamera reports
 * onOpenCameraError to the listener, and nothing is ever scanned.
 */
package me.devilsen.czxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.devilsen.czxing.code.BarcodeFormat;

public class ScanView extends FrameLayout {
    private final ScanBox scanBox;
    private ScanListener scanListener;
    private BarcodeFormat[] formats = {BarcodeFormat.QR_CODE};

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBox = new ScanBox(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBarcodeFormat(BarcodeFormat... formats) {
        this.formats = formats;
    }

    public ScanBox getScanBox() {
        return scanBox;
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    public void openCamera() {
        if (scanListener != null) {
            scanListener.onOpenCameraError();
        }
    }

    public void closeCamera() {
    }

    public void startScan() {
    }

    public void stopScan() {
    }

    public void onDestroy() {
        scanListener = null;
    }
}
