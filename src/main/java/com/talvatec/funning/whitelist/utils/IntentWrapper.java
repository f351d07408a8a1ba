package com.talvatec.funning.whitelist.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.talvatec.funning.whitelist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For brands without a guide page: explains why background running is needed and opens the
 * first system screen that can allow it (the battery-optimization exemption while not yet held,
 * else the app's details page, where auto-start and battery settings live).
 */
public class IntentWrapper {

    public static void whiteListMatters(Activity activity, String reason) {
        Uri pkg = Uri.parse("package:" + activity.getPackageName());
        List<Intent> intents = new ArrayList<>();
        PowerManager pm = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm != null
                && !pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            intents.add(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, pkg));
        }
        intents.add(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg));
        for (Intent intent : intents) {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.whitelist_title)
                        .setMessage(reason)
                        .setPositiveButton(R.string.whitelist_go_setting, (d, w) -> activity.startActivity(intent))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return;
            }
        }
    }
}
