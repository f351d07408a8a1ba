/*
 * Stand-in for TimePickerDialog (com.jzxiang.pickerview, not served on Maven Central): a dialog at
 * the bottom of the screen with a toolbar (取消, title, 确定) and NumberPicker wheels for the year
 * and the month, kept between the min and max times. 确定 reports the first day (00:00) of the
 * chosen month to the callback.
 */
package com.jzxiang.pickerview;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Builds its view in code: a themed toolbar above year and month NumberPickers. The wheel range
 * comes from the min and max times, and the starting value is now, clamped into that range. The
 * Builder only writes fields, so its setters must run before the dialog is shown.
 */
public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener callBack;
    /**
     * Stored but never read: this stub always shows year and month wheels, while the library
     * chooses its wheels by Type.
     */
    private Type type = Type.YEAR_MONTH;
    private String title = "";
    private int themeColor = 0xFFE60012;
    private int toolBarTextColor = 0xFFFFFFFF;
    private int wheelSelectorColor = 0xFF404040;
    private int wheelTextSize = 12;
    private long minMillseconds = 0;
    private long maxMillseconds = Long.MAX_VALUE;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(12);

        LinearLayout toolbar = new LinearLayout(requireContext());
        toolbar.setBackgroundColor(themeColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = toolbarText("取消", pad);
        TextView titleView = toolbarText(title, pad);
        titleView.setGravity(Gravity.CENTER);
        TextView sure = toolbarText("确定", pad);
        toolbar.addView(cancel);
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        toolbar.addView(sure);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout wheels = new LinearLayout(requireContext());
        wheels.setGravity(Gravity.CENTER);
        yearPicker = wheel("年");
        monthPicker = wheel("月");
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels);

        Calendar min = calendar(minMillseconds);
        Calendar max = calendar(Math.max(minMillseconds, maxMillseconds));
        Calendar current = calendar(Math.min(Math.max(System.currentTimeMillis(), min.getTimeInMillis()), max.getTimeInMillis()));
        yearPicker.setMinValue(min.get(Calendar.YEAR));
        yearPicker.setMaxValue(max.get(Calendar.YEAR));
        yearPicker.setValue(current.get(Calendar.YEAR));
        updateMonthRange(min, max);
        monthPicker.setValue(current.get(Calendar.MONTH) + 1);
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateMonthRange(min, max));

        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            if (callBack != null) {
                callBack.onDateSet(this, chosen.getTimeInMillis());
            }
            dismiss();
        });
        return root;
    }

    private void updateMonthRange(Calendar min, Calendar max) {
        int year = yearPicker.getValue();
        monthPicker.setMinValue(year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1);
        monthPicker.setMaxValue(year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12);
    }

    private TextView toolbarText(String text, int pad) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextColor(toolBarTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    private NumberPicker wheel(String unit) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(value -> value + unit);
        // NumberPicker has setTextColor and setTextSize only from API 29, so on older devices the
        // wheel color and size settings are ignored here.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(wheelSelectorColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, wheelTextSize,
                    getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            dialog.toolBarTextColor = color;
            return this;
        }

        /** NumberPicker draws every item in one color, the selector color, so this one is not used. */
        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.wheelSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int sp) {
            dialog.wheelTextSize = sp;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            dialog.minMillseconds = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            dialog.maxMillseconds = millis;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
