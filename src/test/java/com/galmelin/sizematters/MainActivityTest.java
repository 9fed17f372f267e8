/*
 * Drives MainActivity end to end under Robolectric: day and ideal-value texts, weight and calorie
 * entry, calendar selection, value colours, screens opened on start and from the menu, the daily
 * alarm, the extras passed to other screens, and DatabaseHelper itself. Tests seed the "MyPrefs"
 * preferences and the database before launch, then read views, dialogs, started intents and
 * scheduled alarms. They rely on each test starting with no saved settings and no logged days.
 */
package com.galmelin.sizematters;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import data.DatabaseHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefs", 0);
    private final LocalDate today = LocalDate.now();
    private final DatabaseHelper db = new DatabaseHelper(app);
    // profile(): male, 70 in, 154 lb, 30 years, sedentary: ideal 166 lb
    private final double idealCals = NutritionFormulas.estimateDailyCalories(177.8, 70, 30, 1.2f, true);

    private static final DateTimeFormatter MMM = DateTimeFormatter.ofPattern("MMM dd", Locale.US);

    /**
     * BASIC_ISO_DATE gives yyyyMMdd for a LocalDate, the key form DatabaseHelper uses.
     */
    private String key(int daysAgo) {
        return today.minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /**
     * A birthday on 1 January, age years back, makes the age exactly age on any day.
     */
    private SharedPreferences.Editor profile(String height, String weight, int age) {
        return prefs.edit().putString("k_et_height", height).putString("k_et_weight", weight)
                .putString("k_et_age_yyyy", "" + (today.getYear() - age)).putString("k_et_age_mm", "01").putString("k_et_age_dd", "01");
    }

    private void profile() {
        profile("70", "154", 30).putBoolean("k_rb_units_imperial", true).putBoolean("k_rb_sex_male", true)
                .putBoolean("k_rb_activity_sedentary", true).commit();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static final int[] DAYS = {R.id.tv_weight_selected_day, R.id.tv_calories_selected_day,
            R.id.tv_weight_previous_day, R.id.tv_calories_previous_day};

    private static String text(MainActivity a, int... ids) {
        StringJoiner j = new StringJoiner(" ");
        for (int id : ids) j.add(((TextView) a.findViewById(id)).getText());
        return j.toString();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String cls(Intent i) {
        return i.getComponent().getShortClassName();
    }

    private String opened() {
        String s = "";
        // Drains the started-activity queue, prepending each name so the result lists screens in
        // launch order.
        for (Intent i; (i = next()) != null; ) s = cls(i) + " " + s;
        return s.trim();
    }

    private void tap(MainActivity a, int daysAgo) {
        ((MaterialCalendarView) a.findViewById(R.id.calendarView)).tapDate(CalendarDay.from(today.minusDays(daysAgo)));
    }

    private static void enter(MainActivity a, int field, String value, int button) {
        ((TextView) a.findViewById(field)).setText(value);
        a.findViewById(button).performClick();
        // Idling the main looper runs posted work, such as showing a dialog, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rejects(MainActivity a, int field, int button, String title) {
        // Both an empty entry and a non-numeric one must raise an alert with the given title;
        // callers then check that the stored value is unchanged.
        for (String bad : new String[]{"", "1a"}) {
            enter(a, field, bad, button);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(title, ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
            d.dismiss();
        }
    }

    private static String colours(MainActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : DAYS) {
            TextView tv = a.findViewById(id);
            // A background that is not a ColorDrawable fails the cast, so all four value views are
            // expected to carry one.
            int c = tv.getCurrentTextColor(), bg = ((ColorDrawable) tv.getBackground()).getColor();
            // Codes are R red, B blue, G green, K black and ? anything else; a trailing g marks a
            // gray background, and a transparent (0) one adds nothing.
            s.append(c == Color.RED ? " R" : c == Color.BLUE ? " B" : c == Color.GREEN ? " G" : c == Color.BLACK ? " K" : " ?");
            s.append(bg == Color.GRAY ? "g" : bg == 0 ? "" : "?");
        }
        return s.toString().trim();
    }

    // a negative value stores nothing
    private String show(MainActivity a, int daysAgo, double wPrev, double cPrev, double wSel, double cSel) {
        // The selected day is daysAgo and the previous day daysAgo + 1; callers step by 2, so no
        // two calls touch the same day.
        if (wPrev > 0) db.setWeight(key(daysAgo + 1), wPrev);
        if (cPrev > 0) db.addCalories(key(daysAgo + 1), cPrev);
        if (wSel > 0) db.setWeight(key(daysAgo), wSel);
        if (cSel > 0) db.addCalories(key(daysAgo), cSel);
        tap(a, daysAgo);
        return colours(a);
    }

    @Test
    public void opensWithTodayYesterdayAndIdealValues() {
        profile();
        db.setWeight(key(0), 160);
        db.addCalories(key(0), 2000);
        MainActivity a = launch();
        assertEquals(today.format(MMM) + " " + today.minusDays(1).format(MMM),
                text(a, R.id.tv_selected_day_heading, R.id.tv_previous_day_heading));
        // Yesterday has no row, so both of its values show "--".
        assertEquals("160.0 2000.0 -- --", text(a, DAYS));
        // 166.00 is the ideal weight for the 70 in male profile.
        assertEquals(String.format(Locale.US, "166.00 %.2f", idealCals), text(a, R.id.tv_weight_ideal, R.id.tv_calories_ideal));
    }

    @Test
    public void idealValuesMetricAndMissingOrBadSettings() {
        profile("165", "60", 40).putBoolean("k_rb_units_metric", true).putBoolean("k_rb_frame_small", true)
                .putBoolean("k_rb_activity_moderate", true).commit();
        MainActivity a = launch();
        // The metric ideal values, with a small frame and moderate activity (1.55), are also taken
        // from NutritionFormulas.
        assertEquals(String.format(Locale.US, "%.2f %.2f", NutritionFormulas.idealWeightByFrameMetric(165, -1, false),
                NutritionFormulas.estimateDailyCalories(165, 60, 40, 1.55f, false)), text(a, R.id.tv_weight_ideal, R.id.tv_calories_ideal));

        prefs.edit().clear().commit();
        profile();
        // Without a birth year the calories become "--", but the ideal weight, which needs no age,
        // stays.
        prefs.edit().remove("k_et_age_yyyy").commit();
        a = launch();
        assertEquals("166.00 --", text(a, R.id.tv_weight_ideal, R.id.tv_calories_ideal));

        // A non-numeric height blanks both ideal values, and with no ideal weight every value
        // stays black even when weights of 300 and 100 are logged.
        prefs.edit().putString("k_et_height", "tall").commit();
        db.setWeight(key(0), 300);
        db.setWeight(key(1), 100);
        a = launch();
        assertEquals("-- --", text(a, R.id.tv_weight_ideal, R.id.tv_calories_ideal));
        assertEquals("K K K K", colours(a));
    }

    @Test
    public void setWeightStoresForSelectedDayAndRejectsBadInput() {
        MainActivity a = launch();
        // With no tap the selected day is today, so the entry lands under key(0).
        enter(a, R.id.et_weight_value, "150.5", R.id.bt_weight_set);
        assertEquals("150.5", text(a, R.id.tv_weight_selected_day));
        assertEquals(150.5, db.getWeight(key(0)), 0);
        rejects(a, R.id.et_weight_value, R.id.bt_weight_set, "Invalid Weight");
        assertEquals(150.5, db.getWeight(key(0)), 0);
    }

    @Test
    public void plusAndMinusChangeCaloriesOfSelectedDay() {
        MainActivity a = launch();
        enter(a, R.id.et_calories_value, "300", R.id.bt_calories_plus);
        assertEquals("300.0", text(a, R.id.tv_calories_selected_day));
        enter(a, R.id.et_calories_value, "120", R.id.bt_calories_minus);
        // Plus adds and minus subtracts: 300 − 120 = 180.
        assertEquals("180.0", text(a, R.id.tv_calories_selected_day));
        assertEquals(180, db.getCalories(key(0)), 0);
        rejects(a, R.id.et_calories_value, R.id.bt_calories_plus, "Invalid Calories");
        assertEquals(180, db.getCalories(key(0)), 0);
    }

    @Test
    public void calendarTapShowsThatDayAndTodayIsRed() {
        db.setWeight(key(10), 150);
        db.addCalories(key(11), 1800);
        MainActivity a = launch();
        tap(a, 10);
        assertEquals(today.minusDays(10).format(MMM), text(a, R.id.tv_selected_day_heading));
        // Day 10 holds only a weight and day 11 only calories, so each day shows one value and
        // "--" for the other.
        assertEquals("150.0 -- -- 1800.0", text(a, DAYS));
        enter(a, R.id.et_weight_value, "149", R.id.bt_weight_set);
        assertEquals(149, db.getWeight(key(10)), 0);
        // The entry after the tap goes to day 10; today keeps no weight.
        assertEquals(-1, db.getWeight(key(0)), 0);

        // The first decorator must match today only, not yesterday, the same day next month or
        // last year, and must colour it red.
        DayViewDecorator red = ((MaterialCalendarView) a.findViewById(R.id.calendarView)).getDecorators().get(0);
        assertTrue(red.shouldDecorate(CalendarDay.from(today)));
        for (LocalDate d : new LocalDate[]{today.minusDays(1), today.plusMonths(1), today.minusYears(1)})
            assertFalse(red.shouldDecorate(CalendarDay.from(d)));
        DayViewFacade facade = new DayViewFacade();
        red.decorate(facade);
        assertEquals(Color.RED, ((ForegroundColorSpan) facade.getSpans().get(0)).getForegroundColor());
    }

    @Test
    public void coloursFollowIdealWeightAndCalories() {
        profile();
        MainActivity a = launch();
        // lo and hi sit 500 calories either side of the ideal. Weights compare with 166: above is
        // red, below is blue, equal is green on gray, and missing is black. Calories stay black
        // when that day's weight is missing or equals 166. Previous-day calories are green when
        // they lean toward the ideal (high when below it, low when above it) and red otherwise;
        // the selected-day expectations run the other way, e.g. 168 with high calories gives
        // green.
        double lo = idealCals - 500, hi = idealCals + 500;
        // selected weight, calories; previous weight, calories
        assertEquals("R R B R", show(a, 2, 160, lo, 170, lo + 1));
        assertEquals("B R B Gg", show(a, 4, 160, hi, 150, hi));
        assertEquals("R Gg R R", show(a, 6, 170, hi, 168, hi));
        assertEquals("Gg K R Gg", show(a, 8, 170, lo, 166, lo));
        assertEquals("B Gg B R", show(a, 10, 150, lo, 160, lo));
        assertEquals("R R K K", show(a, 12, -1, -1, 170, lo));
        assertEquals("K K Gg K", show(a, 14, 166, -1, -1, lo));
        assertEquals("K K K K", show(a, 16, -1, -1, -1, -1));
    }

    @Test
    public void firstStartOpensSettingsAndEveryStartSubscribe() {
        launch();
        // With no height or weight saved, the first start opens settings, and an empty weight
        // counts as missing; SubscribeActivity opens on every start.
        assertEquals(".SettingsActivity .SubscribeActivity", opened());
        prefs.edit().putString("k_et_height", "70").putString("k_et_weight", "").commit();
        launch();
        assertEquals(".SettingsActivity .SubscribeActivity", opened());
        profile();
        launch();
        assertEquals(".SubscribeActivity", opened());
    }

    @Test
    public void menuOpensSettingsAboutEbook() {
        MainActivity a = launch();
        // Empties the start-up launches, so only the menu's launches show up next.
        opened();
        for (int id : new int[]{R.id.menu_settings, R.id.menu_about, R.id.menu_ebook})
            assertTrue(shadowOf(a).clickMenuItem(id));
        assertEquals(".SettingsActivity .AboutActivity .EbookActivity", opened());
    }

    @Test
    public void enabledAlarmIsScheduledAtSavedTime() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        prefs.edit().putInt("k_tv_alarm_time", 0).commit();
        launch();
        // A saved time alone schedules nothing; the enabled flag is required.
        assertEquals(0, am.getScheduledAlarms().size());
        prefs.edit().putBoolean("k_cb_alarm_enabled", true).commit();
        launch();
        // Time 0 means 00:00, the next midnight.
        assertEquals(nextAt(0, 0), am.peekNextScheduledAlarm().getTriggerAtMs());
        prefs.edit().putInt("k_tv_alarm_time", 2359).commit();
        launch();
        // Relaunching with 2359 replaces the alarm rather than adding one, since the PendingIntent
        // matches.
        assertEquals(1, am.getScheduledAlarms().size());
        assertEquals(nextAt(23, 59), am.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, am.peekNextScheduledAlarm().getIntervalMs());
        assertEquals(MainActivity.class.getName(), shadowOf(am.peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    private static long nextAt(int h, int m) {
        // Recomputes scheduleAlarm's rule in the default zone: a time not after now moves to the
        // next day.
        ZonedDateTime now = ZonedDateTime.now(), t = now.withHour(h).withMinute(m).withSecond(0).withNano(0);
        return (t.isAfter(now) ? t : t.plusDays(1)).toInstant().toEpochMilli();
    }

    @Test
    public void buttonsOpenScreensWithWeightAndChartWithLog() {
        profile();
        db.setWeight(key(0), 160);
        db.addCalories(key(0), 2000);
        db.setWeight(key(3), 150);
        db.addCalories(key(3), 1500);
        db.addCalories(key(1), 1800);
        MainActivity a = launch();
        opened();
        int[] ids = {R.id.bmrButton, R.id.bmiButton, R.id.bfButton, R.id.mifflinBtn, R.id.hamwiBtn};
        String[] names = {"BMR", "BMI", "BFP", "TEE", "IBW"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent in = next();
            // Every calculator screen gets today's weight, 160, as a string extra.
            assertEquals("." + names[i] + "Activity 160.0", cls(in) + " " + in.getStringExtra("k_et_weight"));
        }
        a.findViewById(R.id.bt_chart).performClick();
        Intent c = next();
        assertEquals(".LineChartActivity", cls(c));
        // Day 1 holds calories only, so two weighed days are sent, oldest first, with their
        // calories.
        assertEquals(2, c.getIntExtra("k_int_count", 0));
        assertEquals(Arrays.asList(key(3), key(0)), c.getStringArrayListExtra("k_arraylist_dates"));
        assertEquals(Arrays.asList(150.0, 160.0), c.getSerializableExtra("k_arraylist_weights"));
        assertEquals(Arrays.asList(1500.0, 2000.0), c.getSerializableExtra("k_arraylist_calories"));
        String[] k = {"min_weight", "max_weight", "ibw", "min_calorie", "max_calorie", "msj"};
        // The bounds take in the ideal values as well as the logs: the maximum weight is the ideal
        // 166, above the logged 160, and the calorie maximum and msj are both the ideal calories.
        double[] v = {150, 166, 166, 1500, idealCals, idealCals};
        for (int i = 0; i < k.length; i++) assertEquals(k[i], v[i], c.getDoubleExtra("k_double_" + k[i], 0), 1e-9);
    }

    @Test
    public void databaseValuesCaloriesOrderAndCount() {
        String k = "20240102";
        assertEquals(-1, db.getWeight(k), 0);
        assertEquals(-1, db.getCalories(k), 0);
        // Calories start from no value, so 250 then −100 gives 150, and the row created has no
        // weight.
        db.addCalories(k, 250);
        db.addCalories(k, -100);
        assertEquals(150, db.getCalories(k), 0);
        assertEquals(-1, db.getWeight(k), 0);
        db.setWeight(k, 80);
        db.setWeight(k, 78.5);
        assertEquals(78.5, db.getWeight(k), 0);
        assertEquals(150, db.getCalories(k), 0);
        // Closing and reopening the helper shows that the values persist in the database file.
        db.close();
        DatabaseHelper d = new DatabaseHelper(app);
        assertEquals(78.5, d.getWeight(k), 0);
        d.setWeight("20240310", 70);
        d.setWeight("20231231", 72);
        d.addCalories("20240101", 2000);
        // Sorted by date key, with the calorie-only 20240101 left out, and counted as 3.
        assertEquals("{20231231=72.0, 20240102=78.5, 20240310=70.0}", d.getAllWeights().toString());
        assertEquals(3, d.getCount());
    }
}
