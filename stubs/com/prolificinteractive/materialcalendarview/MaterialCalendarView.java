/*
 * Stand-in for material-calendarview 2.x's MaterialCalendarView: a View that keeps the selected
 * date, the current date, the tile size, the date listener and the decorators. It draws nothing;
 * tapDate does what a tap on a day does.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialCalendarView extends View {
    private CalendarDay selectedDate;
    private CalendarDay currentDate;
    private int tileSizeDp;
    private OnDateSelectedListener listener;
    private final List<DayViewDecorator> decorators = new ArrayList<>();

    public MaterialCalendarView(Context context) {
        super(context);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setCurrentDate(CalendarDay date) {
        currentDate = date;
    }

    public CalendarDay getCurrentDate() {
        return currentDate;
    }

    public void setTileSizeDp(int size) {
        tileSizeDp = size;
    }

    public int getTileSizeDp() {
        return tileSizeDp;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Adds a day decorator. */
    public void addDecorator(DayViewDecorator decorator) {
        // Only stored; no day is ever passed to shouldDecorate or decorate here, unlike the
        // library, which applies decorators to every shown day.
        decorators.add(decorator);
    }

    public List<DayViewDecorator> getDecorators() {
        return decorators;
    }

    /** What a tap on a day does: selects it and tells the listener. */
    public void tapDate(CalendarDay date) {
        setSelectedDate(date);
        if (listener != null) {
            listener.onDateSelected(this, date, true);
        }
    }
}
