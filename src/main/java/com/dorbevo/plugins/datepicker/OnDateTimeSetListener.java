/*
 * Callback interface that receives the date and time chosen in a DateTimePickerDialog.
 */
package com.dorbevo.plugins.datepicker;

public interface OnDateTimeSetListener {
  public void onDateTimeSet(DateTimePickerDialog view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
}
