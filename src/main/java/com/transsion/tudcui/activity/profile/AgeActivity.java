/*
 * Shows a bottom-anchored, full-width date picker with year, month and day wheels, and returns the
 * picked date as a "yyyy-MM-dd" string in the "birthdate" extra. onCreate parses an incoming
 * "birthdate" extra into defaults, falling back to 1990-01-01, and positions each wheel by its
 * offset from 1950, month 1 and day 1. Each wheel change rebuilds the day range for the selected
 * month, clamps the day and stores the formatted string. A click on the back control returns that
 * stored string with RESULT_OK and finishes.
 */
package com.transsion.tudcui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.byl.datepicker.NumericWheelAdapter;
import com.byl.datepicker.WheelChangeListener;
import com.byl.datepicker.WheelView;
import com.transsion.tudcui.ResourceIds;

import java.util.Calendar;

public class AgeActivity extends Activity implements View.OnClickListener {

    private View backButton;
    private LayoutInflater inflater = null;
    private Intent        resultIntent;
    /**
     * Written only by pickerListener and read by onClick.
     */
    private String        birthdate;
    LinearLayout container;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private int birthYear = 1990;
    private int birthMonth = 1;
    private int birthDay = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and window feature are set before setContentView, and the window is then
        // pinned to the bottom at full width and wrapped height, so the screen shows as a sheet.
        setTheme(ResourceIds.TudcuiStyleRes.tecnoDialogAppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.TudcuiLayoutRes.age_layout);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams windowAttribute = window.getAttributes();
        windowAttribute.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        windowAttribute.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowAttribute);
        backButton = (View) findViewById(ResourceIds.TudcuiIdRes.age_return);
        backButton.setOnClickListener(this);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //get birthday info
        String s = getIntent().getStringExtra("birthdate");
        // Expects at least three dash-separated numbers, as in "1985-07-23", which gives 1985, 7
        // and 23. A part that is not a number throws NumberFormatException, and fewer than three
        // parts throws ArrayIndexOutOfBoundsException.
        if (s != null && s.contains("-")) {
            Log.e("yzd", "s is " + s);
            String[] sa = s.split("-");
            birthYear = Integer.parseInt(sa[0]);
            birthMonth = Integer.parseInt(sa[1]);
            birthDay = Integer.parseInt(sa[2]);
        }
        container = (LinearLayout) findViewById(ResourceIds.TudcuiIdRes.ll);
        LinearLayout myLayout = container;
        LayoutInflater inflater = this.inflater;
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        int setYear = birthYear;
        int setMonth = birthMonth;
        int setDay = birthDay;
        View view = inflater.inflate(ResourceIds.TudcuiLayoutRes.time_picker, null);
        yearWheel = (WheelView) view.findViewById(ResourceIds.TudcuiIdRes.year);
        // Wheel index is year minus 1950, so 1990 is index 40; the range ends at the current year.
        yearWheel.setAdapter(new NumericWheelAdapter(1950, endYear, "%04d"));
        yearWheel.addChangeListener(pickerListener);
        monthWheel = (WheelView) view.findViewById(ResourceIds.TudcuiIdRes.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        monthWheel.addChangeListener(pickerListener);
        dayWheel = (WheelView) view.findViewById(ResourceIds.TudcuiIdRes.day);
        // The day adapter is built before the day index is set, so its length fits the initial
        // month; for example, February 1990 gives 28 days.
        updateDayAdapter(setYear, setMonth);
        dayWheel.addChangeListener(pickerListener);
        yearWheel.setCurrentItem(setYear - 1950);
        monthWheel.setCurrentItem(setMonth - 1);
        dayWheel.setCurrentItem(setDay - 1);
        myLayout.addView(view);


    }

    /**
     * Gregorian leap rule: 2000 is leap because it divides by 400, while 1900 is not. Months 4, 6,
     * 9 and 11, and any other value outside the listed cases, get 30 days.
     */
    private static int daysInMonth(int year, int month) {
        int dayCount = 31;
        boolean isLeap = (year%100 != 0 && year%4 == 0) || year%400 == 0;
        switch(month) {
            case 1: case 3: case 5: case 7: case 8: case 10: case 12:
                dayCount = 31;
                break;
            case 2:
                dayCount = isLeap ? 29 : 28;
                break;
            default:
                dayCount = 30;
        }
        return dayCount;

    }

    private void updateDayAdapter(int year, int month) {
        Log.e("yzd","init day ! ");
        dayWheel.setAdapter(new NumericWheelAdapter(1, daysInMonth(year,month), "%02d"));
    }

    /**
     * Shared by all three wheels, so any change recomputes the day range and the result string.
     */
    WheelChangeListener pickerListener = new WheelChangeListener() {
        @Override
        public final void onWheelChanged() {
            int year = yearWheel.getCurrentItem() + 1950;
            int month = monthWheel.getCurrentItem() + 1;
            updateDayAdapter(year, month);
            Boolean isLeap = (year%100 != 0 && year%4 == 0) || year%400 == 0;
            // clamp the selected day to the length of the newly selected month
            if (dayWheel.getCurrentItem() == 30) {
                if (!isLeap && monthWheel.getCurrentItem() == 1) {
                    dayWheel.setCurrentItem(27);
                } else if (isLeap && monthWheel.getCurrentItem() == 1) {
                    dayWheel.setCurrentItem(28);
                } else if (monthWheel.getCurrentItem() == 3 || monthWheel.getCurrentItem() == 5 || monthWheel.getCurrentItem() == 8 || monthWheel.getCurrentItem() == 10) {
                    dayWheel.setCurrentItem(29);
                }
            } else if (dayWheel.getCurrentItem() == 29) {
                if (!isLeap && monthWheel.getCurrentItem() == 1) {
                    dayWheel.setCurrentItem(27);
                } else if (isLeap && monthWheel.getCurrentItem() == 1) {
                    dayWheel.setCurrentItem(28);
                }
            } else if (dayWheel.getCurrentItem() == 28 && !isLeap) {
                if (monthWheel.getCurrentItem() == 1) {
                    dayWheel.setCurrentItem(27);
                }
            }
            // Month and day are zero-padded to two digits; year index 40, month index 2 and day
            // index 4 give "1990-03-05".
            birthdate = new StringBuilder().append(yearWheel.getCurrentItem() + 1950).append("-")
                    .append(monthWheel.getCurrentItem() + 1 < 10 ? "0" + (monthWheel.getCurrentItem() + 1) : monthWheel.getCurrentItem() + 1).append("-").append((dayWheel.getCurrentItem() + 1 < 10) ? "0" + (dayWheel.getCurrentItem() + 1) : dayWheel.getCurrentItem() + 1).toString();


        }
    };


    @Override
    public void onClick(View v) {
        resultIntent = new Intent();
        // Uses the same "birthdate" key that onCreate reads, so the caller can pass the result
        // back in next time.
        resultIntent.putExtra("birthdate", birthdate);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

}
