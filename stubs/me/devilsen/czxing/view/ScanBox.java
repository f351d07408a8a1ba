/*
 * Stand-in for CZXing's ScanBox (me.devilsen.czxing, not served on Maven Central): the frame drawn
 * over the camera picture; it keeps its look settings and draws nothing, as there is no picture.
 */
package me.devilsen.czxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ScanBox extends View {
    private int borderSize;
    private int boxTopOffset;
    private int cornerColor;
    private int maskColor;
    private List<Integer> scanLineColors;
    private String scanNoticeText;

    public ScanBox(Context context) {
        super(context);
    }

    public ScanBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public void setBoxTopOffset(int offset) {
        this.boxTopOffset = offset;
    }

    public void setCornerColor(int color) {
        this.cornerColor = color;
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
    }

    public void setScanLineColor(List<Integer> colors) {
        this.scanLineColors = colors;
    }

    public void setScanNoticeText(String text) {
        this.scanNoticeText = text;
    }
}
