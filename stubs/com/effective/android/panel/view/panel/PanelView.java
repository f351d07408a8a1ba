/*
 * Stand-in for PanelSwitchHelper's PanelView (com.effective.android.panel, not served on Maven
 * Central): one panel (emoji, more...) inside the PanelContainer. Its layout attribute
 * app:panel_trigger names the view whose click opens and closes it (the attribute must be declared
 * in the app's res/values/attrs.xml as a reference).
 */
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PanelView extends FrameLayout {
    private int triggerViewId = View.NO_ID;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("panel_trigger".equals(attrs.getAttributeName(i))) {
                triggerViewId = attrs.getAttributeResourceValue(i, View.NO_ID);
            }
        }
    }

    public int getTriggerViewId() {
        return triggerViewId;
    }
}
