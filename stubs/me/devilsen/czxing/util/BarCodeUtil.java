/*
 * Stand-in for CZXing's BarCodeUtil (me.devilsen.czxing, not served on Maven Central).
 */
package me.devilsen.czxing.util;

import android.content.Context;
import android.util.TypedValue;

public class BarCodeUtil {
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
