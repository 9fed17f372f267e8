/*
 * Stand-in for material-calendarview's CalendarDay: a day held as a java.time.LocalDate.
 */
package com.prolificinteractive.materialcalendarview;

import java.time.LocalDate;

/**
 * Days compare by identity here, as equals is not overridden; the library compares dates.
 */
public final class CalendarDay {
    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    /** Today. */
    public static CalendarDay today() {
        return from(LocalDate.now());
    }

    public int getYear() {
        return date.getYear();
    }

    /** The month, counted from 1. */
    public int getMonth() {
        return date.getMonthValue();
    }

    /** The day of the month. */
    public int getDay() {
        return date.getDayOfMonth();
    }

    public LocalDate getDate() {
        return date;
    }
}
