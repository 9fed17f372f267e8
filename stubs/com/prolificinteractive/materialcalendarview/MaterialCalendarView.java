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

import v3.a_2;
import v3.b_2;

public class MaterialCalendarView extends View {
    private a_2 selectedDate;
    private a_2 currentDate;
    private int tileSizeDp;
    private OnDateSelectedListener listener;
    private final List<b_2> decorators = new ArrayList<>();

    public MaterialCalendarView(Context context) {
        super(context);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedDate(a_2 date) {
        selectedDate = date;
    }

    public a_2 getSelectedDate() {
        return selectedDate;
    }

    public void setCurrentDate(a_2 date) {
        currentDate = date;
    }

    public a_2 getCurrentDate() {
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
    public void j(b_2 decorator) {
        decorators.add(decorator);
    }

    public List<b_2> getDecorators() {
        return decorators;
    }

    /** What a tap on a day does: selects it and tells the listener. */
    public void tapDate(a_2 date) {
        setSelectedDate(date);
        if (listener != null) {
            listener.onDateSelected(this, date, true);
        }
    }
}
