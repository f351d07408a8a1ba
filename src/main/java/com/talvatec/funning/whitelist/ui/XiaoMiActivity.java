/*
 * Shows a setup guide: back closes the screen, one button requests a battery-optimization
 * exemption, and another opens the vendor security center's autostart management screen. When the
 * user comes back from that screen with the exemption granted, onResume marks background running
 * as set up through AddWhiteListManager.
 */
package com.talvatec.funning.whitelist.ui;

import android.view.View;

import com.talvatec.funning.whitelist.AddWhiteListManager;
import com.talvatec.funning.whitelist.R;

public class XiaoMiActivity extends WhiteListBaseActivity {

    @Override
    protected int setLayoutResId() {
        return R.layout.activity_xiao_mi;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This requires both the jump to autostart management and an existing battery exemption.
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
                // The autostart screen is opened by its explicit component. If that activity is
                // absent, startActivity throws and nothing in this handler catches it.
                showActivity("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
            }
        });
    }
}
