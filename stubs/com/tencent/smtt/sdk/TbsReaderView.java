/*
 * Stand-in for Tencent X5's document reader view (com.tencent.smtt.sdk.TbsReaderView in the served
 * tbssdk jar, whose constructor throws "Current SDK not support TbsReaderView."; the reader is a
 * renderer whose core Tencent's service downloads at run time). This plain view takes every file
 * type and shows the name and path of the file the app hands it. It is built into the app's
 * classes, which come before the served jar on the class path, so it wins over the jar's class;
 * the rest of the served X5 SDK (QbSdk, the X5 WebView) stays.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {

    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_TEMP_PATH = "tempPath";

    /** Read by the served SDK's X5 core description (class s). */
    public static String gReaderPackName = "";
    public static String gReaderPackVersion = "";

    private final TextView mFile;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mFile = new TextView(context);
        mFile.setGravity(Gravity.CENTER);
        addView(mFile, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Every type can be shown here, so the app never falls back to QbSdk's reader. */
    public boolean preOpen(String type, boolean download) {
        return true;
    }

    public void openFile(Bundle args) {
        File file = new File(args.getString(KEY_FILE_PATH, ""));
        mFile.setText(file.getName() + "\n" + file.getPath());
    }

    public void onStop() {
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer code, Object data, Object extra);
    }
}
