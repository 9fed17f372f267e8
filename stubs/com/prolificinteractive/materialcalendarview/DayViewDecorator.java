/*
 * Stand-in for material-calendarview's DayViewDecorator.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    /** Whether this decorator applies to the day. */
    boolean shouldDecorate(CalendarDay day);

    /** Decorates a day that shouldDecorate() accepted. */
    void decorate(DayViewFacade facade);
}
