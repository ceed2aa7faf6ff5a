// Stand-in for com.jzxiang.pickerview.data.Type (TimePickerDialog's field set), with the value the app
// uses.
package com.jzxiang.pickerview.data;

/**
 * Which fields the dialog picks. The stand-in's DatePicker always picks year, month and day.
 */
public enum Type {
    YEAR_MONTH_DAY
}
