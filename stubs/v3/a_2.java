/*
 * Stand-in for material-calendarview's calendar day (the app calls it v3.a_2): a day held as a
 * java.time.LocalDate.
 */
package v3;

import java.time.LocalDate;

public final class a_2 {
    private final LocalDate date;

    public a_2(LocalDate date) {
        this.date = date;
    }

    /** Today. */
    public static a_2 z() {
        return new a_2(LocalDate.now());
    }

    /** The year. */
    public int u() {
        return date.getYear();
    }

    /** The month, counted from 1. */
    public int t() {
        return date.getMonthValue();
    }

    /** The day of the month. */
    public int s() {
        return date.getDayOfMonth();
    }

    public LocalDate c() {
        return date;
    }
}
