/*
 * Stand-in for TimePickerDialog's wheel type (com.jzxiang.pickerview, not served on Maven
 * Central). YEAR_MONTH shows a year wheel and a month wheel.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH
}
