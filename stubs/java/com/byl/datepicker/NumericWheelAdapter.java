// Stand-in for com.byl.datepicker.NumericWheelAdapter (a date-picker library that no registry serves):
// the numbers min..max, each shown with a String.format pattern.
package com.byl.datepicker;

public class NumericWheelAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    public int getItemsCount() {
        return max - min + 1;
    }

    /** The label of the item at index, or null outside the range. */
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? String.format(format, min + index) : null;
    }
}
