/*
 * Sends the user to a brand-specific screen about letting the app run in the background. It also
 * wraps the system check for, and request to ignore, battery optimization. A lazily created
 * singleton keeps a weak reference to the last activity passed to addWhiteList, and toIntent
 * starts screens from that activity.
 */
package com.talvatec.funning.whitelist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.talvatec.funning.whitelist.ui.HuaWeiActivity;
import com.talvatec.funning.whitelist.ui.OppoActivity;
import com.talvatec.funning.whitelist.ui.SamSungActivity;
import com.talvatec.funning.whitelist.ui.XiaoMiActivity;
import com.talvatec.funning.whitelist.utils.IntentWrapper;

public class AddWhiteListManager {


    /**
     * False until setUpBackgroundRun is called. It is only stored and returned here, one value for
     * the whole process.
     */
    private boolean isAllowBackgroundRun = false;


    private static AddWhiteListManager mInstance;

    public static synchronized AddWhiteListManager getInstance() {
        if (mInstance == null) {
            mInstance = new AddWhiteListManager();
        }
        return mInstance;
    }


    /**
     * Last activity given to addWhiteList, weakly held; getContext returns null before the first
     * call or once that activity has been collected.
     */
    private WeakReference<Activity> mContextRef;

    public Context getContext() {
        return mContextRef == null ? null : mContextRef.get();
    }


    public void addWhiteList(Activity mActivity) {
        // Set before the brand check, so getContext returns this activity even when the brand is
        // empty and nothing is launched.
        mContextRef = new WeakReference<>(mActivity);
        if (TextUtils.isEmpty(android.os.Build.BRAND)) {
            return;
        }

        // Lowercased so "HUAWEI" or "Xiaomi" match the names below. Honor shares the Huawei
        // screen, and vivo reuses the Oppo screen.
        String brand = android.os.Build.BRAND.toLowerCase();

        if (TextUtils.equals(brand, "huawei") || TextUtils.equals(brand, "honor")) {
            toIntent(HuaWeiActivity.class);
        } else if (TextUtils.equals(brand, "xiaomi")) {
            toIntent(XiaoMiActivity.class);
        } else if (TextUtils.equals(brand, "oppo")) {
            toIntent(OppoActivity.class);
        } else if (TextUtils.equals(brand,"vivo")){
            toIntent(OppoActivity.class);
        } else if (TextUtils.equals(brand, "samsung")) {
            toIntent(SamSungActivity.class);
        } else {
            // Any other brand, such as "google", falls back to the generic IntentWrapper prompt.
            IntentWrapper.whiteListMatters(mActivity, "为了您能及时收到消息请允许“红鞋子”在后台运行");
        }
        Log.d("whitelist","手机品牌------------  "+android.os.Build.BRAND);

    }


    private void toIntent(Class<?> activityClass) {
        // Relies on addWhiteList having just stored the activity. Starting from an Activity
        // context needs no new-task flag.
        Intent intent = new Intent(getContext(), activityClass);
        getContext().startActivity(intent);
    }


    /**
     * 是否已忽略电池优化
     */
    public boolean isIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = false;
        // Stays false if the power service is unavailable, so callers treat that case as not
        // exempt.
        PowerManager powerManager = (PowerManager)
                context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(
                    context.getPackageName());
        }

        return isIgnoring;
    }


    /**
     * 请求忽略电池优化
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package: URI names this app as the one to exempt. If no screen handles the
            // intent, the exception is printed and nothing happens.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setUpBackgroundRun(boolean run) {
        isAllowBackgroundRun = run;

    }

    public boolean isAllowBackgroundRun() {
        return isAllowBackgroundRun;
    }
}
