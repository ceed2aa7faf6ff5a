// Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener (TimePickerDialog's result callback).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
