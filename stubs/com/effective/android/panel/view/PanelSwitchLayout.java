/*
 * Stand-in for PanelSwitchHelper's PanelSwitchLayout (com.effective.android.panel, not served on
 * Maven Central): a vertical LinearLayout holding the content container (give it
 * layout_height="0dp" and layout_weight="1") above the PanelContainer, so the content shrinks
 * while a panel is open.
 */
package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PanelSwitchLayout extends LinearLayout {
    public PanelSwitchLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
