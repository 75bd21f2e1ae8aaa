/*
 * Shows two cyclic wheels for choosing a silence time: hours 00 to 23 and minutes 00 to 59, shown
 * as two-digit numbers.
 */
package com.belvevex.ega.childwatch.activity;

import android.os.Bundle;

import com.belvevex.ega.R;
import com.belvevex.ega.childwatch.wheel.NumericWheelAdapter;
import com.belvevex.ega.childwatch.wheel.WheelView;

public class AddSilenceTimeActivity extends RootActivity {
    public static final String TAG = "AddSilenceTimeActivity";
    private WheelView hour, minute;
    private NumericWheelAdapter hourAdapter, minuteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTint(R.color.login_title_color);
        setContentView(R.layout.activity_add_silence_time);
        hour = (WheelView) findViewById(R.id.hour);
        minute = (WheelView) findViewById(R.id.minute);
        hourAdapter = new NumericWheelAdapter(0, 23, "%02d");

        hour.setAdapter(hourAdapter);
        // Index 1 is the second value, so both wheels start at "01". Nine rows are visible, and
        // scrolling wraps from the last value back to the first.
        hour.setCurrentItem(1);
        hour.setVisibleItems(9);
        hour.setCyclic(true);

        minuteAdapter = new NumericWheelAdapter(0, 59, "%02d");
        minute.setAdapter(minuteAdapter);
        minute.setCurrentItem(1);
        minute.setVisibleItems(9);
        minute.setCyclic(true);
    }
}
