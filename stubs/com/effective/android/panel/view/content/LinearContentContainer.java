/*
 * Stand-in for PanelSwitchHelper's LinearContentContainer (com.effective.android.panel, not
 * served on Maven Central): the content part of a PanelSwitchLayout (list and input bar). The
 * helper uses the first EditText inside it as the input.
 */
package com.effective.android.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearContentContainer extends LinearLayout {
    public LinearContentContainer(Context context) {
        super(context);
    }

    public LinearContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
