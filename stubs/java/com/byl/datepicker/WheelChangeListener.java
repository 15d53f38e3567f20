// Stand-in for com.byl.datepicker.WheelChangeListener (a date-picker library that no registry serves).
package com.byl.datepicker;

public interface WheelChangeListener {
    void onWheelChanged();
}
