/*
 * Stand-in for material-calendarview's date listener.
 */
package com.prolificinteractive.materialcalendarview;

import v3.a_2;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, a_2 date, boolean selected);
}
