/*
 * Checks the five calculator screens against fixed results for one body: male, imperial, age 30,
 * 70 in, 150 lb saved, waist 32. open rewrites the saved settings and can pass a weight extra.
 * Each test then reads result text views, clicks radio buttons and resubmits, covering unit
 * switching with and without conversion and the error shown for non-numeric input.
 */
package com.galmelin.sizematters;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String FEMALE = "k_rb_sex_female", MET = "k_rb_units_metric";

    // Male, imperial, 30 years old (birthday 40 days ago), 70 in, 150 lb, waist 32; kv adds to it
    // (a female or metric choice is restored after male and imperial, so it wins).
    private <T extends Activity> T open(Class<T> c, String weight, Object... kv) {
        // Being forty days past the birthday keeps the age at exactly 30 whatever today's date is.
        LocalDate b = LocalDate.now().minusYears(30).minusDays(40);
        SharedPreferences.Editor e = app.getSharedPreferences("MyPrefs", 0).edit().clear()
                .putBoolean("k_rb_sex_male", true).putBoolean("k_rb_units_imperial", true)
                .putString("k_et_age_yyyy", "" + b.getYear()).putString("k_et_age_mm", "" + b.getMonthValue())
                .putString("k_et_age_dd", "" + b.getDayOfMonth()).putString("k_et_height", "70")
                .putString("k_et_weight", "150").putString("k_et_waist", "32");
        // kv is read as key, value pairs: a Boolean value is stored with putBoolean, and anything
        // else is cast to String.
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) e.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else e.putString((String) kv[i], (String) kv[i + 1]);
        }
        e.commit();
        Intent in = new Intent(app, c);
        // A null weight leaves the extra out, so the screen falls back to the saved 150.
        if (weight != null) in.putExtra("k_et_weight", weight);
        return Robolectric.buildActivity(c, in).setup().get();
    }

    private static String t(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static void is(Activity a, int id, String s) { assertEquals(s, t(a, id)); }

    private static void set(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    private static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    @Test
    public void bmiFromIntentOrSavedWeight() {
        BMIActivity a = open(BMIActivity.class, "154");
        // 703 × 154 / 70² = 22.09; after entering 160, the same formula gives 22.96.
        is(a, R.id.bmiResult, "22.09");
        set(a, R.id.et_weight_value, "160");
        click(a, R.id.bt_submit);
        is(a, R.id.bmiResult, "22.96");
        // An extra of "--" is not a number, so the saved 150 lb is used: 703 × 150 / 4900 = 21.52.
        a = open(BMIActivity.class, "--");
        is(a, R.id.bmiResult, "21.52");
        a = open(BMIActivity.class, null, MET, true, "k_et_height", "177.8", "k_et_weight", "70");
        // For the metric profile, 70 / 1.778² = 22.14.
        is(a, R.id.bmiResult, "22.14");
    }

    private static void assertBmr(Activity a, String... v) {
        int[] ids = {R.id.tv_msj_result, R.id.tv_hb_result, R.id.tv_schofield_result, R.id.tv_basic_result};
        for (int i = 0; i < 4; i++) assertEquals(v[i], t(a, ids[i]));
    }

    @Test
    public void bmrFourResults() {
        assertBmr(open(BMRActivity.class, "154"), "1667.95", "1715.85", "1746.19", "1664.78");
        assertBmr(open(BMRActivity.class, "70", FEMALE, true, MET, true,
                "k_et_height", "177.8"), "1501.95", "1513.16", "1523.86", "1500.25");
    }

    @Test
    public void bodyFatBySexAndUnits() {
        BFPActivity a = open(BFPActivity.class, "70", MET, true, "k_et_waist", "80");
        is(a, R.id.tv_bfp_result, "15.31");
        assertEquals("16.72", t(open(BFPActivity.class, "154"), R.id.tv_bfp_result));
        a = open(BFPActivity.class, "140", FEMALE, true, "k_et_waist", "28",
                "k_et_wrist", "6", "k_et_hip", "36", "k_et_forearm", "10");
        is(a, R.id.tv_bfp_result, "25.46");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.findViewById(R.id.bt_submit).getLayoutParams();
        int[] rows = {R.id.ll_wrist, R.id.ll_hip, R.id.ll_forearm};
        // Male hides the wrist, hip and forearm rows and anchors the submit button below the waist
        // row; female shows them and anchors it below the forearm row.
        for (int sex : new int[] {R.id.rb_sex_male, R.id.rb_sex_female}) {
            click(a, sex);
            boolean m = sex == R.id.rb_sex_male;
            for (int r : rows) assertEquals(m ? View.INVISIBLE : View.VISIBLE, a.findViewById(r).getVisibility());
            assertEquals(m ? R.id.ll_waist : R.id.ll_forearm, lp.getRules()[RelativeLayout.BELOW]);
        }
    }

    @Test
    public void teeActivityOptionsActAsOneGroup() {
        TEEActivity a = open(TEEActivity.class, "70", MET, true, "k_et_height", "177.8");
        // These equal the first two results of bmrFourResults times the sedentary factor 1.2, used
        // when no activity is saved: 1667.95 × 1.2 = 2001.54 and 1715.85 × 1.2 = 2059.02.
        is(a, R.id.tv_msj_result, "2001.54");
        is(a, R.id.tv_hb_result, "2059.02");
        int[] ids = {R.id.rb_activity_extreme, R.id.rb_activity_low, R.id.rb_activity_heavy,
                R.id.rb_activity_sedentary, R.id.rb_activity_moderate};
        String[] f = {"1.900", "1.375", "1.700", "1.200", "1.550"};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(f[i], t(a, R.id.tv_activity_stress_factor));
            // Each click must leave only the clicked button checked and show its factor.
            for (int id : ids) assertEquals(id == ids[i], ((Checkable) a.findViewById(id)).isChecked());
        }
        click(a, R.id.bt_submit);
        // Submitting after moderate (1.550) gives 1667.95 × 1.55 = 2585.32 and 1715.85 × 1.55 =
        // 2659.57.
        is(a, R.id.tv_msj_result, "2585.32");
        is(a, R.id.tv_hb_result, "2659.57");
    }

    @Test
    public void idealWeightByFrameSexAndUnits() {
        IBWActivity a = open(IBWActivity.class, "150");
        // The medium frame gives 166 lb for 70 in; small takes 10% off (149.40), and large adds
        // 10% (182.60).
        is(a, R.id.ibwResult, "166.00");
        click(a, R.id.rb_frame_small);
        click(a, R.id.bt_submit);
        is(a, R.id.ibwResult, "149.40");
        click(a, R.id.rb_frame_large);
        click(a, R.id.bt_submit);
        is(a, R.id.ibwResult, "182.60");
        a = open(IBWActivity.class, "150", FEMALE, true, MET, true, "k_et_height", "177.8");
        // 68.04 kg is 150 lb, the female result at the same height.
        is(a, R.id.ibwResult, "68.04");
    }

    @Test
    public void unitsRelabelRecomputeAndBadInput() {
        Class<?>[] cs = {BMIActivity.class, BMRActivity.class, BFPActivity.class, TEEActivity.class, IBWActivity.class};
        int[] res = {R.id.bmiResult, R.id.tv_msj_result, R.id.tv_bfp_result, R.id.tv_msj_result, R.id.ibwResult};
        String err = app.getString(R.string.something_went_wrong);
        for (int i = 0; i < cs.length; i++) {
            @SuppressWarnings("unchecked") Activity a = open((Class<Activity>) cs[i], "154");
            // BFP has no height field, so the waist field and its unit stand in; the weight checks
            // run only where a weight field exists.
            boolean h = a.findViewById(R.id.et_height_value) != null, w = a.findViewById(R.id.et_weight_value) != null;
            int f = h ? R.id.et_height_value : R.id.et_waist_value, u = h ? R.id.tv_height_unit : R.id.tv_waist_unit;
            String in = h ? "70" : "32";
            // Without the recompute box, a unit switch only relabels and leaves the number as
            // typed.
            click(a, R.id.rb_unit_metric);
            is(a, u, "cm");
            is(a, f, in);
            if (w) is(a, R.id.tv_weight_unit, "kg");
            click(a, R.id.rb_unit_imperial);
            is(a, u, "inches");
            click(a, R.id.cb_unit_recompute);
            click(a, R.id.rb_unit_metric);
            // With recompute on, 70 in becomes 178 cm (177.8), 32 in becomes 81 cm (81.28) and 154
            // lb becomes 70 kg; switching back restores 70, 32 and 154.
            is(a, f, h ? "178" : "81");
            if (w) is(a, R.id.et_weight_value, "70");
            click(a, R.id.rb_unit_imperial);
            is(a, f, in);
            if (w) is(a, R.id.et_weight_value, "154");
            click(a, R.id.bt_submit);
            assertNotEquals(err, t(a, res[i]));
            set(a, f, "abc");
            click(a, R.id.bt_submit);
            // Non-numeric input replaces the result with the something_went_wrong string.
            is(a, res[i], err);
        }
    }
}
