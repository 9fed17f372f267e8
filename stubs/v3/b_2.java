/*
 * Stand-in for material-calendarview's day decorator (the app calls it v3.b_2).
 */
package v3;

import com.prolificinteractive.materialcalendarview.DayViewFacade;

public interface b_2 {
    /** Whether this decorator applies to the day. */
    boolean a(a_2 day);

    /** Decorates a day that a() accepted. */
    void b(DayViewFacade facade);
}
