/*
 * Shows a daily weight line on the left axis and a calorie line on the right axis, both filled
 * down to their axis minimum, with dashed limit lines for ideal body weight and total energy
 * expenditure. onCreate reads every input from the launching intent, wires the listeners and
 * styles the chart, legend and axes. Setting the seek bar progress there triggers
 * onProgressChanged, which calls setChartData to build or refresh the two data sets and then
 * narrows and scrolls the visible window. When weights or calories are absent, setChartData plots
 * random points sized by the seek bars instead.
 */
package com.galmelin.sizematters;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import chartsupport.ChartBaseActivity;
import chartsupport.LabelValueFormatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LineChartActivity extends ChartBaseActivity implements SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {

    private LineChart chart;
    private SeekBar countSeekBar, rangeSeekBar;
    private TextView countText, rangeText;

    /**
     * Number of days to plot, or -1 when the intent gave none; it replaces the seek bar count for
     * random data and drives the visible window in onProgressChanged.
     */
    private int entryCount;
    /**
     * Axis bounds and limit line values from the intent; each has a fallback default in onCreate.
     */
    private double totalEnergyExpenditure,idealBodyWeight,minWeight,maxWeight,minCalorie,maxCalorie;
    /**
     * Day labels as yyyyMMdd strings, looked up by each entry's x index.
     */
    private ArrayList<String> dates;
    /**
     * Per-day values whose list index becomes the entry x; a calorie of -1 means no value for that
     * day.
     */
    private ArrayList<Double> weights, calories;

    // Uses the passed-in weights and calories, or random values where none were given.
    private void setChartData(int min_count, double min_y_range)
    {
        // The count only matters for random data, e.g. entryCount 10 gives 10 points, while -1
        // falls back to the seek bar value of 20.
        int count = min_count;
        if (-1 != entryCount) {
            count = entryCount;
        }
        float val;
        ArrayList<Entry> weight_values = new ArrayList<Entry>();
        // x is the list index, which keeps points aligned with the entries of dates used by the
        // x-axis formatter.
        if (null != weights) {
            for (int i = 0; i < weights.size(); i++) {
                val = weights.get(i).floatValue();
                weight_values.add(new Entry(i, val));
            }
        } else {
            for (int i = 0; i < count; i++) {
                // With a range of 30 this gives values from 50 up to but not including 65.
                val = (float) (Math.random() * (min_y_range / 2)) + 50;
                weight_values.add(new Entry(i, val));
            }
        }

        ArrayList<Entry> calorie_values = new ArrayList<Entry>();

        // Skipping a -1 leaves a gap, but later points keep their index as x, so they stay on
        // their own day.
        if (null != calories) {
            for (int i = 0; i < calories.size(); i++) {
                val = calories.get(i).floatValue();
                // -1 marks a day without calories; it gets no point.
                if (-1 != val)
                    calorie_values.add(new Entry(i, val));
            }
        }
        else {
            for (int i = 0; i < count; i++) {
                // With a range of 30 this gives values from 450 up to but not including 480.
                val = (float) (Math.random() * (min_y_range)) + 450;
                calorie_values.add(new Entry(i, val));
            }
        }

        // create a dataset and give it a type
        LineDataSet weight_set1, calorie_set2;

        // Later calls reuse the sets created below, expecting weight at index 0 and calories at
        // index 1. Both notify calls are needed so the data recomputes its min and max and the
        // chart re-lays its axes.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            weight_set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            calorie_set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            weight_set1.setValues(weight_values);
            calorie_set2.setValues(calorie_values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }
        else {
            weight_set1 = new LineDataSet(weight_values, "Weight");
            weight_set1.setValueTextSize(10f);

            weight_set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            weight_set1.setColor(ColorTemplate.getHoloBlue());
            weight_set1.setValueTextColor(Color.DKGRAY);
            weight_set1.setCircleColor(Color.DKGRAY);
            weight_set1.setLineWidth(2f);
            weight_set1.setCircleRadius(4f);
            weight_set1.setHighLightColor(Color.rgb(244, 117, 117));
            weight_set1.setDrawCircleHole(false);
            weight_set1.setDrawFilled(true);
            // The fill reaches the left axis minimum rather than zero; it is read when drawing, so
            // the axis bounds set later in onCreate still apply.
            weight_set1.setFillFormatter(new IFillFormatter()
            {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chart.getAxisLeft().getAxisMinimum();
                }
            });

            // Drawable fills are used only on API 18 and above; older versions get a solid color
            // at alpha 65 of 255.
            if (Utils.getSDKInt() >= 18) {
                // create a drawable
                weight_set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_holo_blue));
            } else {
                weight_set1.setFillAlpha(65);
                weight_set1.setFillColor(ColorTemplate.getHoloBlue());
            }

            calorie_set2 = new LineDataSet(calorie_values, "Calories");
            calorie_set2.setValueTextSize(10f);
            // Calories use the right axis so their much larger values do not flatten the weight
            // line.
            calorie_set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
            calorie_set2.setColor(Color.RED);
            calorie_set2.setValueTextColor(Color.DKGRAY);
            calorie_set2.setCircleColor(Color.DKGRAY);
            calorie_set2.setLineWidth(2f);
            calorie_set2.setCircleRadius(4f);
            calorie_set2.setDrawCircleHole(false);
            calorie_set2.setHighLightColor(Color.rgb(244, 117, 117));
            calorie_set2.setDrawFilled(true);

            calorie_set2.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chart.getAxisRight().getAxisMinimum();
                }
            });

            // create a drawable
            if (Utils.getSDKInt() >= 18) {
                // create a drawable
                calorie_set2.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_red));
            } else {
                calorie_set2.setFillAlpha(65);
                calorie_set2.setFillColor(Color.RED);
            }

            // create a data object with the datasets
            LineData data = new LineData(weight_set1, calorie_set2);

            chart.setExtraLeftOffset(15);
            chart.setExtraRightOffset(15);
            chart.setExtraTopOffset(15);
            chart.setExtraBottomOffset(15);

            weight_set1.setValueFormatter(new LabelValueFormatter(""));
            calorie_set2.setValueFormatter(new LabelValueFormatter(""));

            // set data
            chart.setData(data);
        }
    }

    @Override
    protected void saveChart() {
        // Passes the chart and a name to the base class saveView.
        saveView(chart, "LineChartActivity2");
    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar while the chart is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_linechart);

        Intent intent = getIntent();
        // Absent extras fall back to these defaults; absent lists come back null, which selects
        // the random data paths.
        entryCount = intent.getIntExtra("k_int_count", -1);
        minWeight = intent.getDoubleExtra("k_double_min_weight", 0);
        idealBodyWeight = intent.getDoubleExtra("k_double_ibw", 250);
        totalEnergyExpenditure = intent.getDoubleExtra("k_double_msj", 1250);
        minCalorie = intent.getDoubleExtra("k_double_min_calorie", 0);
        maxWeight = intent.getDoubleExtra("k_double_max_weight", 500);
        maxCalorie = intent.getDoubleExtra("k_double_max_calorie", 5000);
        dates = intent.getStringArrayListExtra("k_arraylist_dates");
        weights = (ArrayList<Double>) intent.getSerializableExtra("k_arraylist_weights");
        calories = (ArrayList<Double>) intent.getSerializableExtra("k_arraylist_calories");

        countText = findViewById(R.id.tvXMax);
        rangeText = findViewById(R.id.tvYMax);

        countSeekBar = findViewById(R.id.seekBar1);
        // The listeners must be attached before setProgress below, or no chart data would be
        // built.
        countSeekBar.setOnSeekBarChangeListener(this);
        rangeSeekBar = findViewById(R.id.seekBar2);
        rangeSeekBar.setOnSeekBarChangeListener(this);

        chart = findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);

        chart.getDescription().setEnabled(false);

        chart.setTouchEnabled(true);

        // enable scaling and dragging
        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.WHITE);

        // Changing the progress fires onProgressChanged, which fills the chart; the bars and their
        // labels are then hidden, so these values only shape random data.
        countSeekBar.setProgress(20);
        rangeSeekBar.setProgress(30);
        countSeekBar.setVisibility(View.GONE);
        rangeSeekBar.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        rangeText.setVisibility(View.GONE);
        chart.animateX(0);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTypeface(legendTypeface);
        legend.setTextSize(12f);
        legend.setTextColor(Color.BLACK);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // The later calls win: the legend ends up with square markers drawn inside the chart,
        // offset 12 and 22 from its corner.
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setDrawInside(true);
        legend.setXOffset(12f);
        legend.setYOffset(22f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(14f);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starting at 0 and stepping by 1 keeps labels on whole day indexes that match entry x
        // values.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);

        // Moves the labels a quarter farther from the axis line.
        xAxis.setYOffset(xAxis.getYOffset() * 1.25f);

        if (null != dates) {
            xAxis.setValueFormatter(new ValueFormatter()
            {
                // dates arrive as yyyyMMdd and are shown as MMM dd
                @Override
                public String getFormattedValue(float value) {
                    // A new formatter is made on each call because applyPattern below changes its
                    // pattern.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    // The cast drops the fraction and the modulo wraps the index, e.g. value 9
                    // with 7 dates reads index 2; if parsing fails the raw string is shown.
                    String date = dates.get((int) value % dates.size());
                    try {
                        Date parsed = format.parse(date);
                        format.applyPattern("MMM dd");
                        date = format.format(parsed);
                    } catch (Exception e) {
                    }
                    return date;
                }
            });
        }

        // The label shows the value with two decimals, e.g. 72.5 becomes 72.50.
        LimitLine weight_limit = new LimitLine((float)idealBodyWeight, String.format(Locale.US,
                "Ideal Body Weight %.2f", idealBodyWeight));
        weight_limit.setLineWidth(4f);
        weight_limit.enableDashedLine(10f, 10f, 0f);
        weight_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        weight_limit.setTextSize(14f);
        weight_limit.setLineColor(ColorTemplate.getHoloBlue());
        weight_limit.setTextColor(ColorTemplate.getHoloBlue());

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(weight_limit);
        leftAxis.setTypeface(axisTypeface);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        // Headroom above and below the data, e.g. weights 60 to 80 give an axis of 54 to 120; with
        // no extras it spans 0 to 750.
        leftAxis.setAxisMaximum((float)maxWeight*1.5f);
        leftAxis.setAxisMinimum((float)minWeight*.9f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setTextSize(14f);

        LimitLine calorie_limit = new LimitLine((float)totalEnergyExpenditure, String.format(Locale.US,
                "Total Energy Expenditure %.2f",totalEnergyExpenditure));
        calorie_limit.setLineWidth(4f);
        calorie_limit.enableDashedLine(10f, 10f, 0f);
        calorie_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        calorie_limit.setTextSize(14f);
        calorie_limit.setLineColor(Color.RED);
        calorie_limit.setTextColor(Color.RED);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.removeAllLimitLines();
        rightAxis.addLimitLine(calorie_limit);
        rightAxis.setTypeface(axisTypeface);
        rightAxis.setTextColor(Color.RED);
        // E.g. calories 1600 to 2000 give an axis of 400 to 2200; the low floor leaves room below
        // the lowest point.
        rightAxis.setAxisMaximum((float)maxCalorie*1.1f);
        rightAxis.setAxisMinimum((float)minCalorie*.25f);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        rightAxis.setTextSize(14f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Both values are read again on every call, whichever bar moved.
        int min_count = countSeekBar.getProgress();
        double min_y_range = rangeSeekBar.getProgress();

        countText.setText(String.valueOf(countSeekBar.getProgress()));
        rangeText.setText(String.valueOf(rangeSeekBar.getProgress()));

        setChartData(min_count, min_y_range);
        // Forces a redraw with the new data.
        chart.invalidate();
        // Only known counts above 3 limit the window; with -1 the whole range stays visible.
        if (entryCount > 3) {
            // At most 7 days are visible, fewer for short lists, e.g. 5 entries show 3 x units.
            chart.setVisibleXRangeMaximum(Math.min(7f, entryCount-2));

            // move to end of graph if not small
            if (entryCount > 8) {
                // Shows the most recent days, e.g. 20 entries put the left edge at x 11.5.
                chart.moveViewToX(entryCount - (7f + 1.5f));
            } else {
                // Short lists start just right of the first point.
                chart.moveViewToX(.5f);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("Entry selected", e.toString());
        // Centers on the tapped point over 500 ms, using that point's own axis so calorie points
        // follow the right axis scale.
        chart.centerViewToAnimated(e.getX(), e.getY(), chart.getData().getDataSetByIndex(h.getDataSetIndex()).getAxisDependency(), 500);
    }
}
