package com.dorbevo.plugins.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

/**
 * Dialog with a date picker and a time picker. OK hands the picked date and time to its
 * OnDateTimeSetListener; Cancel only closes it.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final OnDateTimeSetListener callback;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateTimePickerDialog(Context context, OnDateTimeSetListener callback, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        super(context);
        this.callback = callback;

        datePicker = new DatePicker(context);
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        timePicker = new TimePicker(context);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);

        // The two pickers are taller than a phone's screen, so they scroll.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setView(scrollView);

        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing focus commits a value that is still being typed into a picker.
        datePicker.clearFocus();
        timePicker.clearFocus();
        callback.onDateTimeSet(this, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }
}
