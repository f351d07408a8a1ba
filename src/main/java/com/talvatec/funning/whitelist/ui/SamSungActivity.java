/*
 * Shows a setup guide: back closes the screen, one button requests a battery-optimization
 * exemption, and another opens the vendor's device-care app. Two package names are tried. When the
 * user comes back from that jump with the exemption granted, onResume records background running
 * as set up.
 */
package com.talvatec.funning.whitelist.ui;

import android.view.View;

import com.talvatec.funning.whitelist.AddWhiteListManager;
import com.talvatec.funning.whitelist.R;

public class SamSungActivity extends WhiteListBaseActivity {

    @Override
    protected int setLayoutResId() {
        return R.layout.activity_sam_sung;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isJumpTo gates this check, so simply resuming the screen after the battery dialog does
        // not mark setup complete.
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
                    // The first package is launched, and the second is used only when starting the
                    // first throws, for example because it is not installed.
                    showActivity("com.samsung.android.sm_cn");
                } catch (Exception e) {
                    showActivity("com.samsung.android.sm");
                }
            }
        });
    }
}
