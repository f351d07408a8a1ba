/*
 * Shows a setup guide with three controls: back closes the screen, one button asks the system to
 * exempt the app from battery optimization, and one opens the vendor's startup-management screen.
 * When the user returns from that jump with the exemption granted, onResume marks background
 * running as set up through AddWhiteListManager.
 */
package com.talvatec.funning.whitelist.ui;

import android.view.View;

import com.talvatec.funning.whitelist.AddWhiteListManager;
import com.talvatec.funning.whitelist.R;

public class HuaWeiActivity extends WhiteListBaseActivity {

    @Override
    protected int setLayoutResId() {
        return R.layout.activity_hua_wei;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the background-running button sets isJumpTo, so coming back from the battery dialog
        // alone does not mark setup as done. The jump and the exemption are both required.
        if (isJumpTo && AddWhiteListManager.getInstance().isIgnoringBatteryOptimizations(getContext())) {
            AddWhiteListManager.getInstance().setUpBackgroundRun(true);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tvSaveElectricitySetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is skipped when the exemption already holds, so tapping again opens
                // nothing.
                if (!AddWhiteListManager.getInstance().isIgnoringBatteryOptimizations(getContext())) {
                    AddWhiteListManager.getInstance().requestIgnoreBatteryOptimizations(getContext());
                }
            }
        });

        findViewById(R.id.tvBackgroundRunningSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isJumpTo = true;
                try {
                    // The first component is tried first. The second is tried only if starting the
                    // first throws, for example when that activity does not exist on the device.
                    showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } catch (Exception e) {
                    showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
                }
            }
        });
    }


}
