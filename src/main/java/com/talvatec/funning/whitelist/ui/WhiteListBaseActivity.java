/*
 * Base for the vendor guide screens. onCreate sets the subclass's layout, then calls initView and
 * initListener in that order, so listeners can look up views that already exist. Subclasses share
 * the isJumpTo flag and two helpers for launching other apps' screens.
 */
package com.talvatec.funning.whitelist.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class WhiteListBaseActivity extends Activity {
    /**
     * Subclasses set this when they leave for a system settings screen and read it in their
     * onResume.
     */
    protected boolean isJumpTo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResId());
        initView();
        initListener();
    }

    protected abstract int setLayoutResId();

    protected void initView() {
    }

    protected void initListener() {
    }

    public void showActivity(String packageName) {
        // If the package is not installed, no launch intent is returned and the start call throws.
        // Callers catch that to try other packages.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        getContext().startActivity(intent);
    }

    /**
     * Targets an explicit activity by package and class name. The new-task flag starts it in a
     * task of its own.
     */
    public void showActivity(String packageName, String activityDir) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityDir));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

    }

    protected Context getContext() {
        return this;
    }
}
