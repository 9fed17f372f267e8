/*
 * Stand-in for material-calendarview's DayViewFacade: it keeps the spans a decorator adds and
 * draws nothing.
 */
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    private final List<Object> spans = new ArrayList<>();

    public void addSpan(Object span) {
        spans.add(span);
    }

    public List<Object> getSpans() {
        return spans;
    }
}
