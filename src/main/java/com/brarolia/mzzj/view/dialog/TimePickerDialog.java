/*
 * Builds three NumberPickers in code and inserts them into the CommonDialog layout under the
 * title. The day labels and the saved time both come from day(), so picker index i always means
 * midnight i days from today. The confirm tap turns the three picker values into one Calendar,
 * saves both that time and the raw indexes, and posts a label-and-offset string on the caller's
 * code. The indexes are then read back by picker() the next time the dialog is built.
 */
package com.brarolia.mzzj.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A draw's time (开奖时间): a day of the coming {@value #DAYS} days, an hour and a minute, opening
 * where the last pick left them (SpUtils "KEY_PRIZE_TIME_P1".."P3", which the publish screen
 * resets to 0). "确定" keeps the time in SpUtils "KEY_PRIZE_TIME" ("yyyy-MM-dd HH:mm:ss") and posts
 * "label|days" on the RxBus code given: the label "MM月dd日 EEEE HH:mm" and the days from today.
 */
public class TimePickerDialog extends CommonDialog {
    /**
     * Day indexes run 0 (today) to DAYS - 1, so the day picker's maximum is 29.
     */
    static final int DAYS = 30;

    public TimePickerDialog(Context context, final int code) {
        super(context, code, "", context.getString(R.string.dialog_sure));
        TextView titleTv = findViewById(R.id.common_title);
        titleTv.setText("开奖时间");
        titleTv.setVisibility(View.VISIBLE);
        findViewById(R.id.common_msg).setVisibility(View.GONE);

        // Label i is formatted from day(i), so it matches the date the confirm tap computes for
        // value i; EEEE gives the weekday name in the default locale.
        String[] days = new String[DAYS];
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日 EEEE");
        for (int i = 0; i < DAYS; i++) days[i] = dayFormat.format(day(i).getTime());
        // The maximum is DAYS - 1 because NumberPicker's range is inclusive and the displayed
        // values must number max - min + 1, here 30.
        final NumberPicker dayPicker = picker(context, R.id.day_picker, DAYS - 1, days, "KEY_PRIZE_TIME_P1");
        final NumberPicker hourPicker = picker(context, R.id.hour_picker, 23, null, "KEY_PRIZE_TIME_P2");
        final NumberPicker minutePicker = picker(context, R.id.minute_picker, 59, null, "KEY_PRIZE_TIME_P3");
        LinearLayout pickers = new LinearLayout(context);
        // Weights 2:1:1 give the day column half the row and the hour and minute columns a quarter
        // each.
        pickers.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        pickers.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(minutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ((LinearLayout) findViewById(R.id.common_root)).addView(pickers, 2);

        // setOnClickListener replaces any listener already on the confirm view, so this handler is
        // what runs on tap.
        findViewById(R.id.common_ok).setOnClickListener(v -> {
            dismiss();
            // Example: day 2, hour 14, minute 30 gives midnight two days ahead moved to 14:30,
            // with seconds still 0, saved as "yyyy-MM-dd 14:30:00".
            Calendar time = day(dayPicker.getValue());
            time.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            time.set(Calendar.MINUTE, minutePicker.getValue());
            SpUtils.put("KEY_PRIZE_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()));
            // The indexes, not the time, are stored so the next dialog reopens on the same rows.
            SpUtils.put("KEY_PRIZE_TIME_P1", dayPicker.getValue());
            SpUtils.put("KEY_PRIZE_TIME_P2", hourPicker.getValue());
            SpUtils.put("KEY_PRIZE_TIME_P3", minutePicker.getValue());
            // With the example above the payload ends in "14:30|2"; the number after the bar is
            // the day picker's index.
            RxBus.getDefault().post(code, new SimpleDateFormat("MM月dd日 EEEE HH:mm").format(time.getTime()) + "|" + dayPicker.getValue());
        });
    }

    /** Midnight of the day {@code offset} days from today. */
    private static Calendar day(int offset) {
        // The time fields are zeroed before the offset is added, so every result is a midnight;
        // add() rolls over months and years, so offset 3 from 30 January gives 2 February.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    private static NumberPicker picker(Context context, int id, int max, String[] labels, String key) {
        NumberPicker picker = new NumberPicker(context);
        picker.setId(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        if (labels != null) picker.setDisplayedValues(labels);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The cast to Number accepts whatever numeric type SpUtils returns; min() caps a stored
        // index at this picker's maximum, so a stored 40 opens the day picker at 29.
        picker.setValue(Math.min(max, ((Number) SpUtils.get(key, 0)).intValue()));
        return picker;
    }
}
