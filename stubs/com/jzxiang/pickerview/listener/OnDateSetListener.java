/*
 * Stand-in for TimePickerDialog's result listener (com.jzxiang.pickerview, not served on Maven
 * Central).
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
