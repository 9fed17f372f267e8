/*
 * Tests LineChartActivity as MainActivity opens it after three logged days. It also covers the
 * random fallback without extras, value selection, the Save menu, the visible range for several
 * entry counts and LabelValueFormatter under a comma-decimal locale. fromMain logs days through
 * DatabaseHelper, saves a metric male profile, clicks the chart button and builds the activity
 * from the intent MainActivity started.
 */
package com.galmelin.sizematters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import chartsupport.LabelValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.data.*;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;

import data.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * addCalories adds rather than replaces, so logging a day twice doubles its calories while its
     * weight is overwritten.
     */
    private void log(String day, double weight, double cals) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.setWeight(day, weight);
        db.addCalories(day, cals);
        db.close();
    }

    // logs three days out of order, then opens the chart as MainActivity does
    private LineChartActivity fromMain() {
        log("20240101", 100, 1600);
        log("20231230", 90, 1500);
        log("20231231", 95, 1800);
        app.getSharedPreferences("MyPrefs", 0).edit().putString("k_et_height", "180")
                .putString("k_et_weight", "80").putBoolean("k_rb_sex_male", true)
                .putBoolean("k_rb_units_metric", true).putString("k_et_age_yyyy", "1980")
                .putString("k_et_age_mm", "1").putString("k_et_age_dd", "1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_chart).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(LineChartActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(LineChartActivity.class, i).setup().get();
    }

    private static LineChart chart(LineChartActivity a) {
        return a.findViewById(R.id.chart1);
    }

    private static LineDataSet set(LineChart c, int i) {
        return (LineDataSet) c.getData().getDataSetByIndex(i);
    }

    private static String points(LineDataSet s) {
        StringBuilder b = new StringBuilder();
        for (Entry e : s.getEntries()) b.append(e.getX()).append(':').append(e.getY()).append(' ');
        return b.toString();
    }

    private CharSequence text(int id) {
        return ((TextView) main.findViewById(id)).getText();
    }

    @Test
    public void chartShowsTheLogInDateOrder() {
        LineChart c = chart(fromMain());
        LineDataSet w = set(c, 0), k = set(c, 1);
        // X is the position in date order, not the date: 20231230 is 0 and 20240101 is 2.
        assertEquals("0.0:90.0 1.0:95.0 2.0:100.0 ", points(w));
        assertEquals("0.0:1500.0 1.0:1800.0 2.0:1600.0 ", points(k));
        assertEquals(YAxis.AxisDependency.LEFT, w.getAxisDependency());
        assertEquals(YAxis.AxisDependency.RIGHT, k.getAxisDependency());
        ValueFormatter x = c.getXAxis().getValueFormatter();
        String labels = "";
        // Beyond the last index, the label index wraps by the day count: 3 gives 0, 7.9 truncates
        // to 7 and gives 1, and 5 gives 2.
        for (float v : new float[] {0, 1, 2, 3, 7.9f, 5}) labels += x.getFormattedValue(v) + ",";
        // past the last date the labels wrap to the start
        assertEquals("Dec 30,Dec 31,Jan 01,Dec 30,Dec 31,Jan 01,", labels);
        // ideal weight widens the left minimum, ideal calories the right maximum
        LimitLine lw = c.getAxisLeft().getLimitLines().get(0);
        LimitLine lc = c.getAxisRight().getLimitLines().get(0);
        assertEquals("Ideal Body Weight " + text(R.id.tv_weight_ideal), lw.getLabel());
        assertEquals("Total Energy Expenditure " + text(R.id.tv_calories_ideal), lc.getLabel());
        assertTrue(lw.getLimit() < 90 && lc.getLimit() > 1800);
        assertEquals(0.9f * lw.getLimit(), c.getAxisLeft().getAxisMinimum(), 0.01);
        // The other ends come from the logs: 150 is 1.5 × the heaviest weight (100), and 375 is a
        // quarter of the lowest calories (1500).
        assertEquals(150, c.getAxisLeft().getAxisMaximum(), 0.01);
        assertEquals(375, c.getAxisRight().getAxisMinimum(), 0.01);
        assertEquals(1.1f * lc.getLimit(), c.getAxisRight().getAxisMaximum(), 0.01);
        // Both series format 72.46 as 72.5 with nothing appended.
        assertEquals("72.5 72.5", w.getValueFormatter().getFormattedValue(72.46f) + " "
                + k.getValueFormatter().getFormattedValue(72.46f));
    }

    @Test
    public void dayWithoutCaloriesIsLeftOutOfCalorieSeriesAndRange() {
        new DatabaseHelper(app).setWeight("20231229", 85);
        LineChart c = chart(fromMain());
        // Day 20231229 has a weight but no calories, so it takes x 0 in the weight series while
        // the calorie series starts at x 1; the right minimum stays 375, from 1500.
        assertEquals("1.0:1500.0 2.0:1800.0 3.0:1600.0 ", points(set(c, 1)));
        assertEquals(375, c.getAxisRight().getAxisMinimum(), 0.01);
    }

    @Test
    public void withoutLogExtrasChartHoldsRandomPoints() {
        LineChartActivity a = Robolectric.buildActivity(LineChartActivity.class,
                new Intent(app, LineChartActivity.class)).setup().get();
        LineChart c = chart(a);
        // The point count follows the seek bar; weights are expected in [50, 65) and calories in
        // [450, 480), at x equal to their index, with more than one distinct value per series.
        int n = ((SeekBar) a.findViewById(R.id.seekBar1)).getProgress();
        for (int s = 0; s < 2; s++) {
            HashSet<Float> seen = new HashSet<>();
            assertEquals(n, set(c, s).getEntries().size());
            for (int i = 0; i < n; i++) {
                Entry e = set(c, s).getEntries().get(i);
                float y = e.getY() - (s == 0 ? 50 : 450);
                assertTrue(i + ":" + e.getY(), e.getX() == i && y >= 0 && y < (s == 0 ? 15 : 30));
                seen.add(e.getY());
            }
            assertTrue(seen.size() > 1);
        }
    }

    @Test
    public void selectingAValueCentresOnItsAxis() {
        LineChart c = chart(fromMain());
        for (int s = 0; s < 2; s++) {
            Entry e = set(c, s).getEntries().get(1);
            // The listener is called directly with a highlight naming data set s, so the centre
            // must move to that entry and to that set's axis.
            c.getOnChartValueSelectedListener().onValueSelected(e, new Highlight(e.getX(), e.getY(), s));
            assertEquals(1, c.getCenterX(), 0);
            assertEquals(s == 0 ? 95 : 1800, c.getCenterY(), 0);
            assertEquals(s == 0 ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT,
                    c.getCenterAxis());
        }
    }

    @Test
    public void saveMenuWritesPngAndReports() throws Exception {
        LineChartActivity a = fromMain();
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals("Save", menu.findItem(1).getTitle().toString());
        File f = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "LineChartActivity2.png");
        assertTrue(shadowOf(a).clickMenuItem(1));
        assertEquals("Saved to " + f.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Bytes 1 to 3 of a PNG file are the signature letters P, N, G.
        assertEquals("PNG", new String(Files.readAllBytes(f.toPath()), 1, 3, "US-ASCII"));
        // A directory in place of the file makes FileOutputStream fail, so the second save must
        // toast the failure.
        assertTrue(f.delete() && f.mkdir());
        shadowOf(a).clickMenuItem(1);
        assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visibleRangeAndScrollFollowEntryCount() {
        // Each row is {entries, visible range, lowest visible x}. Days accumulate across rows
        // because the database persists within the test, and fromMain re-logs the three base days,
        // so row 12 has 12 entries. The expected range is entries − 2, up to 7, and the lowest
        // visible x is entries − range − 1.5, e.g. 12 − 7 − 1.5 = 3.5. With three entries the
        // range stays unset (NaN).
        float[][] cases = {{3, Float.NaN, 0}, {4, 2, .5f}, {8, 6, .5f}, {12, 7, 3.5f}};
        for (float[] w : cases) {
            for (int i = 4; i <= w[0]; i++) log(String.format("202402%02d", i), 80, 2000);
            LineChart c = chart(fromMain());
            assertEquals(w[1], c.getVisibleXRangeMaximum(), 0);
            assertEquals(w[2], c.getLowestVisibleX(), 0);
        }
    }

    @Test
    public void valueLabelsKeepDotAndLabel() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // A German default locale would print 1234,6, but the formatter keeps the dot; -0.46
            // rounds to -0.5.
            assertEquals("1234.6 kg", new LabelValueFormatter(" kg").getFormattedValue(1234.56f));
            assertEquals("-0.5", new LabelValueFormatter("").getFormattedValue(-0.46f));
        } finally {
            // Restoring the default locale keeps it from leaking into later tests in the same JVM.
            Locale.setDefault(old);
        }
    }
}
