/*
 * Drives DateTimePickerDialog under Robolectric the way a user would: open() shows the dialog with
 * a listener that records each delivered date and time as text, and the tests find the dialog's
 * own pickers with HostExample.find, change them, press a button and idle the main looper before
 * checking what was recorded.
 */
package com.dorbevo.plugins.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import klick.beatbleeds.HostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking a date and a time through the dialog's own pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {

    /**
     * One "year-month-day hour:minute" string per OK press; JUnit makes a new instance for each
     * test, so the list starts empty.
     */
    private final List<String> picked = new ArrayList<String>();

    private DateTimePickerDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Months are zero-based as in DatePicker, so 11 is the twelfth month; the listener records
        // the numbers exactly as delivered.
        DateTimePickerDialog dialog = new DateTimePickerDialog(activity,
                (view, year, monthOfYear, dayOfMonth, hourOfDay, minute) -> picked.add(
                        year + "-" + monthOfYear + "-" + dayOfMonth + " " + hourOfDay + ":" + minute),
                2026, 11, 16, 9, 30);
        // The dialog's buttons are created when it is shown, so getButton would return null
        // without this call.
        dialog.show();
        return dialog;
    }

    @Test
    public void okHandsThePickedDateAndTime() {
        DateTimePickerDialog dialog = open();
        View root = dialog.getWindow().getDecorView();
        DatePicker datePicker = HostExample.find(root, DatePicker.class);
        TimePicker timePicker = HostExample.find(root, TimePicker.class);
        // Confirms the constructor's values reached the pickers before the test changes them.
        assertEquals(16, datePicker.getDayOfMonth());
        assertEquals(30, (int) timePicker.getCurrentMinute());
        datePicker.updateDate(2027, 0, 5);
        timePicker.setCurrentHour(18);
        timePicker.setCurrentMinute(45);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click reaches the dialog's listener through a message on the main looper, so
        // the looper has to run before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2027-0-5 18:45]", picked.toString());
    }

    @Test
    public void cancelHandsNothing() {
        DateTimePickerDialog dialog = open();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, picked.size());
        // The negative button has no listener, so pressing it only dismisses the dialog, and that
        // dismissal also needs the looper to run.
        assertFalse(dialog.isShowing());
    }
}
