/*
 * Shows the same setup guide as the other vendor screens: back, a battery-optimization exemption
 * request, and a jump to the vendor's phone-manager app. Several possible package names are tried
 * in order because the app differs between system versions. After the user returns from the jump
 * with the exemption granted, onResume marks background running as set up.
 */
package com.talvatec.funning.whitelist.ui;

import android.view.View;

import com.talvatec.funning.whitelist.AddWhiteListManager;
import com.talvatec.funning.whitelist.R;

public class OppoActivity extends WhiteListBaseActivity {
    @Override
    protected int setLayoutResId() {
        return R.layout.activity_oppo;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup is recorded only when both conditions hold: the user opened the manager screen,
        // and the exemption is already granted.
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
                // This is set before any launch attempt, so onResume sees it when the user comes
                // back. It stays true even if no candidate package could be started.
                isJumpTo = true;
                try {
                    // Each package is opened through its launcher intent. A package that is not
                    // installed has no such intent, so starting it throws, and the next name in
                    // the chain is tried.
                    showActivity("com.coloros.phonemanager");
                } catch (Exception e) {
                    try {
                        showActivity("com.oppo.safe");
                    } catch (Exception e1) {
                        try {
                            showActivity("com.coloros.oppoguardelf");
                        } catch (Exception e2) {
                            showActivity("com.coloros.safecenter");
                        }
                    }
                }
            }
        });
    }
}
