/*
 * Drives SettingsActivity through Robolectric and checks five things: it restores saved
 * preferences and launch-intent values into its views, converts fields when units change, saves on
 * submit, handles its alarm picker, and asks before discarding edits on back. Helpers click views
 * and flush the main looper, type space-separated values into a list of ids, and flatten views
 * into one string. Tests seed the "MyPrefs" file the activity reads before opening it. A few tests
 * call PrefsRestorer's static helpers directly with bare views.
 */
package com.galmelin.sizematters;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Radio ids in the same order as the stress factors 1.200 to 1.900 asserted below.
     */
    private static final int[] ACT = {R.id.rb_activity_sedentary, R.id.rb_activity_low, R.id.rb_activity_moderate,
            R.id.rb_activity_heavy, R.id.rb_activity_extreme};
    /**
     * Six entry fields, then their six unit labels, then year, month and day of birth; type and ts
     * both index into this order.
     */
    private static final int[] FIELDS = {R.id.et_height_value, R.id.et_weight_value, R.id.et_waist_value,
            R.id.et_wrist_value, R.id.et_hip_value, R.id.et_forearm_value, R.id.tv_height_unit, R.id.tv_weight_unit,
            R.id.tv_waist_unit, R.id.tv_wrist_unit, R.id.tv_hip_unit, R.id.tv_forearm_unit, R.id.et_age_yyyy_value,
            R.id.et_age_mm_value, R.id.et_age_dd_value};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);

    private SettingsActivity open(Intent i) {
        return Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
        // Idling runs the work the clicks posted, such as dialogs and fragment transactions,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, String values, int... ids) {
        String[] v = values.split(" ");
        // Values map to ids by position, and "-" skips an id, so the labels in FIELDS can be
        // passed over.
        for (int k = 0; k < v.length; k++) if (!v[k].equals("-")) ((TextView) a.findViewById(ids[k])).setText(v[k]);
    }

    private static String ts(Activity a, int... ids) {
        String s = "";
        for (int id : ids) {
            TextView v = a.findViewById(id);
            // CompoundButton is itself a TextView, so it must be tested first. Check states join
            // without spaces ("10000"), while text gets a leading space that trim drops at the
            // start.
            s += v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? "1" : "0" : " " + v.getText();
        }
        return s.trim();
    }

    private void setClock(String format) {
        // The system 12/24-hour setting decides whether the alarm shows as "01:30 PM" or "13:30"
        // and whether the picker opens in 24-hour mode.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, format);
    }

    private SharedPreferences.Editor body(String h, String w) {
        // Returns the editor uncommitted so callers can add keys before commit; waist, wrist, hip
        // and forearm are fixed at 30, 7, 40 and 10.
        return prefs.edit().putString("k_et_height", h).putString("k_et_weight", w).putString("k_et_waist", "30")
                .putString("k_et_wrist", "7").putString("k_et_hip", "40").putString("k_et_forearm", "10");
    }

    @Test
    public void openingRestoresEverySavedValue() {
        setClock("12");
        // The alarm is stored as hour × 100 + minute, so 1330 reads back as "01:30 PM" under the
        // 12-hour clock.
        var e = body("170", "65").putInt("k_tv_alarm_time", 1330).putString("k_et_age_yyyy", "1990")
                .putString("k_et_age_mm", "4").putString("k_et_age_dd", "9");
        // Preference keys say "units" where the view ids say "unit".
        for (String k : "rb_sex_female rb_frame_small rb_activity_heavy rb_units_metric cb_units_recompute cb_alarm_enabled"
                .split(" ")) e.putBoolean("k_" + k, true);
        e.commit();
        // Intent extras win over saved values: height shows 172 rather than 170, while the
        // unusable "--" weight leaves the saved 65.
        var a = open(new Intent()
                .putExtra("k_et_height", "172").putExtra("k_et_weight", "--"));
        assertEquals("11111 00010", ts(a, R.id.cb_alarm_enabled, R.id.rb_sex_female, R.id.rb_frame_small,
                R.id.rb_unit_metric, R.id.cb_unit_recompute) + " " + ts(a, ACT));
        assertEquals("01:30 PM 1.700", ts(a, R.id.tv_alarm_time, R.id.tv_activity_stress_factor));
        assertEquals("172 65 30 7 40 10 cm kg cm cm cm cm 1990 4 9", ts(a, FIELDS));
    }

    @Test
    public void activityOptionsActAsOneGroup() {
        var a = open(null);
        String[] factors = "1.200 1.375 1.550 1.700 1.900".split(" ");
        for (int k : new int[]{3, 1, 4, 2, 0}) {
            click(a, ACT[k]);
            // Builds a string with "1" only at position k, for example "00010" for k = 3. Clicking
            // in mixed order proves each click clears the previous choice.
            assertEquals("0000".substring(0, k) + "1" + "0000".substring(k), ts(a, ACT));
            assertEquals(factors[k], ts(a, R.id.tv_activity_stress_factor));
        }
    }

    @Test
    public void switchingUnitsRelabelsAndRecomputes() {
        body("70", "150").commit();
        var a = open(null);
        // With recompute checked, 70 in × 2.54 = 177.8 becomes 178 and 150 lb × 0.453592 ≈ 68.04
        // becomes 68. The other measures become 76, 18, 102 and 25.
        click(a, R.id.cb_unit_recompute, R.id.rb_unit_metric);
        assertEquals("178 68 76 18 102 25 cm kg cm cm cm cm", ts(a, FIELDS));
        // Recompute stays checked, so the values convert back: 178 / 2.54 ≈ 70.08 gives 70 and 68
        // / 0.453592 ≈ 149.9 gives 150.
        click(a, R.id.rb_unit_imperial);
        assertEquals("70 150 30 7 40 10 inches pounds inches inches inches inches", ts(a, FIELDS));
        // This click unchecks recompute, so the metric switch only relabels and the numbers stay.
        click(a, R.id.cb_unit_recompute, R.id.rb_unit_metric);
        assertEquals("70 150 30 7 40 10 cm kg cm cm cm cm", ts(a, FIELDS));
    }

    @Test
    public void submitSavesEveryFieldAndMainShowsNewIdeals() {
        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // Opens settings with the intent MainActivity started from its menu.
        var a = open(shadowOf(main).getNextStartedActivity());
        click(a, R.id.rb_sex_male, R.id.rb_frame_large, R.id.rb_activity_low, R.id.cb_alarm_enabled);
        // The six "-" entries skip the unit labels.
        type(a, "70 180 34 7.5 41 12 - - - - - - 1985 6 15", FIELDS);
        click(a, R.id.bt_submit);
        assertEquals("Settings Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // TreeMap sorts the keys into a stable string, and removing "=false" leaves unchecked
        // options as bare keys.
        assertEquals("{k_cb_alarm_enabled=true, k_cb_units_recompute, k_et_age_dd=15, k_et_age_mm=6, "
                + "k_et_age_yyyy=1985, k_et_forearm=12, k_et_height=70, k_et_hip=41, k_et_waist=34, "
                + "k_et_weight=180, k_et_wrist=7.5, k_rb_activity_extreme, k_rb_activity_heavy, k_rb_activity_low=true, "
                + "k_rb_activity_moderate, k_rb_activity_sedentary, k_rb_frame_large=true, k_rb_frame_medium, "
                + "k_rb_frame_small, k_rb_sex_female, k_rb_sex_male=true, k_rb_sex_other, k_rb_units_imperial=true, "
                + "k_rb_units_metric}", new TreeMap<>(prefs.getAll()).toString().replace("=false", ""));
        // A fresh MainActivity reads the saved values. Frame code 1 and factor 1.375 pair with the
        // large frame and low activity picked, and inches and pounds are converted for the calorie
        // estimate.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(String.format(Locale.US, "%.2f %.2f", NutritionFormulas.idealWeightByFrame(70, 1, true),
                NutritionFormulas.estimateDailyCalories(70 * 2.54, 180 / 2.2,
                        NutritionFormulas.ageInYears(1985, 6, 15), 1.375f, true)),
                ts(main, R.id.tv_weight_ideal, R.id.tv_calories_ideal));
    }

    private String back(SettingsActivity a, int button) {
        // Only the first id, height, gets "99", which leaves one unsaved edit.
        type(a, "99", FIELDS);
        a.onBackPressed();
        var d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save changes before exiting?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(button).performClick();
        // Passing no ids just idles the looper so the button's handler runs.
        click(a);
        assertFalse(d.isShowing());
        return prefs.getString("k_et_height", null) + " " + a.isFinishing();
    }

    @Test
    public void backAsksToSaveChanges() {
        body("70", "150").commit();
        var a = open(null);
        // Negative stays without saving, neutral leaves without saving, and positive saves and
        // leaves. The last call needs a fresh activity because the second call finished the first
        // one.
        assertEquals("70 false", back(a, BUTTON_NEGATIVE));
        assertEquals("70 true", back(a, BUTTON_NEUTRAL));
        assertEquals("99 true", back(open(null), BUTTON_POSITIVE));
    }

    private static TimePickerDialog tapAlarm(SettingsActivity a) {
        click(a, R.id.tv_alarm_time);
        // The picker is a fragment looked up by tag, so a repeat tap can be checked for reuse.
        return (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("AlarmTime");
    }

    @Test
    public void alarmTimePickerStoresPickedTime() {
        setClock("24");
        var a = open(null);
        var d = tapAlarm(a);
        assertTrue(d.is24HourMode());
        var p = d.getSelectedTime();
        d.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        click(a);
        // Confirming the preselected time stores it as hour × 100 + minute.
        assertEquals(p.getHour() * 100 + p.getMinute(), prefs.getInt("k_tv_alarm_time", -1));
        assertEquals(String.format(Locale.US, "%02d:%02d", p.getHour(), p.getMinute()), ts(a, R.id.tv_alarm_time));
        // A second tap while the picker shows reuses it; after cancel, a new picker is created and
        // added.
        assertSame(d, tapAlarm(a));
        d.getDialog().cancel();
        click(a);
        var d2 = tapAlarm(a);
        assertTrue(d2 != d && d2.isAdded());
    }

    @Test
    public void showAlarmTimeText() {
        var tv = new TextView(app);
        // Each case holds the stored value, the 12-hour text and the 24-hour text: 0 is midnight
        // ("12:00 AM", "00:00") and 1200 is noon ("12:00 PM").
        for (String c : new String[]{"0 12:00 AM 00:00", "1200 12:00 PM 12:00", "1330 01:30 PM 13:30"}) {
            prefs.edit().putInt("k_tv_alarm_time", Integer.parseInt(c.split(" ")[0])).commit();
            PrefsRestorer.showAlarmTime(prefs, new CheckBox(app), tv, false);
            // Padding with spaces lets the pieces rejoin into the case string for a single
            // comparison.
            String t = " " + tv.getText() + " ";
            PrefsRestorer.showAlarmTime(prefs, new CheckBox(app), tv, true);
            assertEquals(c, c.split(" ")[0] + t + tv.getText());
        }
    }

    @Test
    public void restoreActivityLevelDefaultsOnlyWithoutKeys() {
        // With no activity keys saved, sedentary is checked. Once all five keys exist as false
        // nothing is checked, so the default applies only when keys are missing.
        assertEquals("10000", ts(open(null), ACT));
        for (String k : "sedentary low moderate heavy extreme".split(" ")) prefs.edit().putBoolean("k_rb_activity_" + k, false).commit();
        assertEquals("00000", ts(open(null), ACT));
    }

    private String hw(String... v) {
        TextView h = new TextView(app), w = new TextView(app);
        // No arguments gives a null intent, which tests restoring from preferences alone.
        Intent i = v.length == 0 ? null : new Intent().putExtra("k_et_height", v[0]).putExtra("k_et_weight", v[1]);
        PrefsRestorer.restoreHeightWeight(i, prefs, h, w);
        return h.getText() + "/" + w.getText();
    }

    @Test
    public void restoreHeightWeightPrefersIntentValues() {
        // With nothing saved and no intent, both fields stay empty.
        assertEquals("/", hw());
        body("70", "150").commit();
        assertEquals("70/150", hw());
        // Empty and "--" extras fall back to the saved values, as does a null weight extra; "72"
        // and "160" override them.
        assertEquals("70/150", hw("", "--"));
        assertEquals("72/150", hw("72", null));
        assertEquals("72/160", hw("72", "160"));
    }
}
