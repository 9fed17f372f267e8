package com.galmelin.sizematters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import alarm.AlarmScheduler;
import data.DatabaseHelper;
import billing.PurchaseUpdateListener;

/**
 * This is the main activity when the app is opened.  This activity provides a calendar-based
 * interface for selecting records and displays information on the current weight, target weight,
 * current calories, and target calories.
 *
 * An added feature of this activity is the ability to add your own calories into the
 * system, or take them away again.
 *
 */
public class MainActivity extends AppCompatActivity implements PurchaseUpdateListener {

    // local
    SharedPreferences prefs;
    DatabaseHelper db;

    double selectedWeight, previousWeight, selectedCalories, previousCalories, idealWeight,
            idealCalories;
    MaterialCalendarView calendarView;
    TextView selectedDayHeading, previousDayHeading, idealWeightText,
            selectedWeightText, previousWeightText, idealCaloriesText,
            selectedCaloriesText, previousCaloriesText;
    EditText weightInput, caloriesInput;
    Button weightSetButton, caloriesPlusButton, caloriesMinusButton;
    long selectedMillis, previousMillis;
    String selectedKey, previousKey;

    // user interface navigation events

    private static void onAlertOk(DialogInterface dialog, int whichButton) {
        // nothing to do; the dialog only has an OK button
    }

    private void openAbout() {
        Intent theIntent = new Intent(this, AboutActivity.class);
        startActivity(theIntent);
    }

    private void openEbook() {
        Intent theIntent = new Intent(this, EbookActivity.class);
        startActivity(theIntent);
    }

    private void openSettings() {
        Intent theIntent = new Intent(this, SettingsActivity.class);
        startActivity(theIntent);
    }

    private void openSubscribe() {
        Intent theIntent = new Intent(this, SubscribeActivity.class);
        startActivity(theIntent);
    }

    // internal functions

    private void setSelectedDate(long selectedDateMillis) {
        this.selectedMillis = selectedDateMillis;

        // Locale.US keeps the eight-digit year-month-day key in ASCII digits on every device, so
        // the same day always maps to the same database key.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        this.selectedKey = dateFormat.format(this.selectedMillis);

        // now, we need the previous day as well - its millis and its key
        // One calendar day back, not 24 hours, so a daylight-saving change does not skip a day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDateMillis);
        cal.add(Calendar.DATE, -1);
        this.previousMillis = cal.getTimeInMillis();
        this.previousKey = dateFormat.format(this.previousMillis);
    }

    private void refreshDisplay() {
        // Order matters: resetAndHighlightWeights compares the weights, calories and ideal values
        // that the two calls before it store in fields.
        updateDayHeadings(this.selectedMillis, this.previousMillis);
        updateWeights(this.selectedKey, this.previousKey);
        updateIdealValues();
        resetAndHighlightWeights();
    }

    private void updateDayHeadings(long selectedMillis, long previousMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.US);
        String temp = dateFormat.format(selectedMillis);
        this.selectedDayHeading.setText(temp);

        temp = dateFormat.format(previousMillis);
        this.previousDayHeading.setText(temp);
    }

    private void updateWeights(String selectedKey, String previousKey) {
        // start with weight
        this.selectedWeight = this.db.getWeight(selectedKey);
        // A stored value of -1 is treated as "no entry" and shown as "--".
        if (-1 != this.selectedWeight) {
            this.selectedWeightText.setText(String.valueOf(this.selectedWeight));
        }
        else
            this.selectedWeightText.setText("--");

        this.previousWeight = this.db.getWeight(previousKey);
        if (-1 != this.previousWeight) {
            this.previousWeightText.setText(String.valueOf(this.previousWeight));
        }
        else
            this.previousWeightText.setText("--");

        // then calories
        this.selectedCalories = this.db.getCalories(selectedKey);
        if (-1 != this.selectedCalories) {
            this.selectedCaloriesText.setText(String.valueOf(this.selectedCalories));
        }
        else
            this.selectedCaloriesText.setText("--");

        this.previousCalories = this.db.getCalories(previousKey);
        if (-1 != this.previousCalories) {
            this.previousCaloriesText.setText(String.valueOf(this.previousCalories));
        }
        else
            this.previousCaloriesText.setText("--");
    }

    private void showErrorDialog(Context context, String caption, String message) {
        new AlertDialog.Builder(context)
                .setTitle(caption)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, MainActivity::onAlertOk)
                .create()
                .show();
    }

    private void updateIdealValues() {
        this.idealWeight = idealWeightValue();
        this.idealCalories = msjValue();
        // A -1 from a failed calculation shows "--".
        if (this.idealWeight > 0)
            this.idealWeightText.setText(String.format(Locale.US, "%.2f", this.idealWeight));
        else
            this.idealWeightText.setText("--");
        if (this.idealCalories > 0)
            this.idealCaloriesText.setText(String.format(Locale.US, "%.2f", this.idealCalories));
        else
            this.idealCaloriesText.setText("--");
    }

    private void highlightPreviousWeightLow() {
        // what has the previous day done?
        this.previousWeightText.setTextColor(Color.BLUE);
        // we know that the previous day weight is too low - what about calories? let's find out and highlight
        if (this.previousCalories > 0) {
            // The previous weight was below ideal here, so calories under the daily estimate are
            // marked red. Zero or missing calories were already skipped by the check above.
            boolean calsBad = this.previousCalories < this.idealCalories;
            if (calsBad)
                this.previousCaloriesText.setTextColor(Color.RED);
            else {
                this.previousCaloriesText.setTextColor(Color.GREEN);
                this.previousCaloriesText.setBackgroundColor(Color.GRAY);
            }
        }
    }

    private void highlightPreviousWeightHigh() {
        // previous day was over our target
        this.previousWeightText.setTextColor(Color.RED);
        // ok - how about the calories - we know that we're already over - let's see if calories were high or low
        if (this.previousCalories > 0) {
            // The previous weight was above ideal, so calories over the daily estimate are red.
            // Exactly equal calories show green.
            boolean atOrAboveIdealCals = this.previousCalories > this.idealCalories;
            if (atOrAboveIdealCals)
                this.previousCaloriesText.setTextColor(Color.RED);
            else {
                this.previousCaloriesText.setTextColor(Color.GREEN);
                this.previousCaloriesText.setBackgroundColor(Color.GRAY);
            }
        }
    }

    private void setDateFromCalendarDay(CalendarDay selectedDate) {
        // set our milliseconds values for the selected date
        Calendar cal = Calendar.getInstance();
        cal.set(selectedDate.getYear(), selectedDate.getMonth() - 1, selectedDate.getDay()); // january is zero...  december is 11
        // Calendar.getInstance() keeps the current time of day, and only the date fields are
        // replaced. The second argument is reduced by one because Calendar months count from zero.
        setSelectedDate(cal.getTimeInMillis());
    }

    // selected day not meeting weight or calorie goals

    private void highlightSelectedCaloriesLow() {
        this.selectedWeightText.setTextColor(Color.BLUE);

        if (this.selectedCalories > 0) {
            // Below the ideal weight, calories count as bad when they are fewer than the previous
            // day's. A tie also counts as bad, unless weight rose from the previous day. A missing
            // previous day (-1) makes any positive figure here green.
            boolean calsBad;

            // under our mark: fewer calories than the previous day are bad (equal too, unless weight went up)
            if (this.previousWeight < this.selectedWeight)
                calsBad = this.selectedCalories < this.previousCalories;
            else
                calsBad = this.selectedCalories <= this.previousCalories;

            // highlight calories based on our results
            if (calsBad)
                this.selectedCaloriesText.setTextColor(Color.RED);
            else {
                this.selectedCaloriesText.setTextColor(Color.GREEN);
                this.selectedCaloriesText.setBackgroundColor(Color.GRAY);
            }
        }
    }

    private void highlightSelectedCaloriesHigh() {
        this.selectedWeightText.setTextColor(Color.RED);

        if (this.selectedCalories > 0) {
            // Above the ideal weight the rule is reversed. More calories than the previous day are
            // bad, and a tie is bad too unless weight fell from the previous day.
            boolean calsBad;

            // if we've gone above goal then we need to be going down
            if (this.selectedWeight < this.previousWeight)
                calsBad = this.selectedCalories > this.previousCalories;
            else
                calsBad = this.selectedCalories >= this.previousCalories;

            // highlight calories based on our results
            if (calsBad)
                this.selectedCaloriesText.setTextColor(Color.RED);
            else {
                this.selectedCaloriesText.setTextColor(Color.GREEN);
                this.selectedCaloriesText.setBackgroundColor(Color.GRAY);
            }
        }
    }

    // called to refresh display and highlight as needed
    private void resetAndHighlightWeights() {
        // reset everything first
        this.selectedWeightText.setTextColor(Color.BLACK);
        this.previousWeightText.setTextColor(Color.BLACK);
        this.selectedCaloriesText.setTextColor(Color.BLACK);
        this.previousCaloriesText.setTextColor(Color.BLACK);
        this.selectedWeightText.setBackgroundColor(Color.TRANSPARENT);
        this.previousWeightText.setBackgroundColor(Color.TRANSPARENT);
        this.selectedCaloriesText.setBackgroundColor(Color.TRANSPARENT);
        this.previousCaloriesText.setBackgroundColor(Color.TRANSPARENT);

        // The colours are cleared first because each highlight path sets only some of the four
        // fields, so without this reset a colour or grey background left from a previously shown
        // day would stay. No highlighting happens when the ideal weight is -1 or not positive.
        // Although named "at or above", the comparisons below are strict, so a weight exactly
        // equal to the ideal weight reaches the green branch.
        boolean atOrAboveIdealWeight;

        // if we don't have an ideal weight value then nothing matters
        if (this.idealWeight > 0) {

            // was previous weight over our target
            atOrAboveIdealWeight = this.previousWeight > this.idealWeight;

            // also want to know if it was under
            boolean atOrBelowIdealWeight = this.previousWeight < this.idealWeight;

            // do we have a previous weight? if we're highlighting off of something then we've got to have something to highlight
            if (this.previousWeight > 0) {
                // Only a recorded previous weight is coloured; the -1 used for a missing day fails
                // the "> 0" test above and leaves the text black.
                if (atOrAboveIdealWeight)
                    highlightPreviousWeightHigh();
                else if (atOrBelowIdealWeight)
                    highlightPreviousWeightLow();
                else {
                    this.previousWeightText.setTextColor(Color.GREEN);
                    this.previousWeightText.setBackgroundColor(Color.GRAY); // it is our target already if we enter here
                }
            }

            // then the selected day
            if (this.selectedWeight > 0) {
                atOrAboveIdealWeight = this.selectedWeight > this.idealWeight;
                atOrBelowIdealWeight = this.selectedWeight < this.idealWeight;

                if (atOrAboveIdealWeight)
                    highlightSelectedCaloriesHigh();
                else if (atOrBelowIdealWeight)
                    highlightSelectedCaloriesLow();
                else {
                    this.selectedWeightText.setTextColor(Color.GREEN);
                    this.selectedWeightText.setBackgroundColor(Color.GRAY); // it is our target already if we enter here
                }
            }
        }
    }

    // frame size from settings: -1 small, 0 medium, 1 large
    private int frameModifier() {
        boolean frameSmall = this.prefs.getBoolean("k_rb_frame_small", false);
        boolean frameLarge = this.prefs.getBoolean("k_rb_frame_large", false);
        int theModifier = 0; // default medium
        // Small is checked before large, so if both flags are set the result is -1.
        if (frameSmall)
            theModifier = -1;
        else if (frameLarge)
            theModifier = 1;
        return theModifier;
    }

    private double idealWeightValue() {
        double theValue;
        try {
            // frame size modifier
            int theModifier = frameModifier();

            // get our sex setting
            boolean isMale = this.prefs.getBoolean("k_rb_sex_male", false);

            // our height
            double heightInches = Double.parseDouble(PrefsRestorer.getStringPref(this.prefs, "k_et_height"));
            // In metric mode the value read into heightInches is passed unchanged to the metric
            // formula.
            boolean isImperial = this.prefs.getBoolean("k_rb_units_imperial", false);

            // don't forget to validate user input before calling - otherwise you get nasty looking results
            if (isImperial)
                theValue = NutritionFormulas.idealWeightByFrame(heightInches, theModifier, isMale);
            else
                theValue = NutritionFormulas.idealWeightByFrameMetric(heightInches, theModifier, isMale);
        } catch (Exception ignored) {
            // Any parse failure, such as an empty height setting, gives -1. Callers test for "> 0"
            // before using it.
            theValue = -1;
        }
        return theValue;
    }

    private double msjValue() {
        double theValue = -1;
        try {
            // get our sex selection
            boolean isMale = this.prefs.getBoolean("k_rb_sex_male", false);

            // get our age and calculate current age in years
            int year = Integer.parseInt(PrefsRestorer.getStringPref(this.prefs, "k_et_age_yyyy"));
            int month = Integer.parseInt(PrefsRestorer.getStringPref(this.prefs, "k_et_age_mm"));
            int day = Integer.parseInt(PrefsRestorer.getStringPref(this.prefs, "k_et_age_dd"));
            int currentAgeInYears = NutritionFormulas.ageInYears(year, month, day);

            // convert imperial to metric if necessary
            double heightInches = Double.parseDouble(PrefsRestorer.getStringPref(this.prefs, "k_et_height"));
            double weightPounds = Double.parseDouble(PrefsRestorer.getStringPref(this.prefs, "k_et_weight"));
            double msjActivityFactor = activityFactor();

            double heightCms = heightInches * 2.54;
            double weightKgs = weightPounds / 2.2;
            boolean isMetric = this.prefs.getBoolean("k_rb_units_metric", false);
            if (isMetric) {
                // In metric mode the stored height and weight already hold centimetres and
                // kilograms, so the imperial conversion is undone. For example, 70 in and 154 lb
                // become 177.8 cm and 70 kg, but in metric mode 178 and 70 pass through unchanged.
                weightKgs = weightPounds;
                heightCms = heightInches;
            }

            // and this is what we return normalized
            theValue = NutritionFormulas.estimateDailyCalories(heightCms, weightKgs, currentAgeInYears, msjActivityFactor, isMale);
        }
        catch (Exception ignored) {
        }

        // Stays -1 when any preference is missing or does not parse. Callers treat a value that is
        // not positive as "no estimate".
        return theValue;
    }

    private float activityFactor() {
        boolean isSedentary = this.prefs.getBoolean("k_rb_activity_sedentary", false);
        boolean isLowActivity = this.prefs.getBoolean("k_rb_activity_low", false);
        boolean isModerateActivity = this.prefs.getBoolean("k_rb_activity_moderate", false);
        boolean isHeavyActivity = this.prefs.getBoolean("k_rb_activity_heavy", false);

        // The first selected level wins. When none of the four is set, the factor falls through to
        // 1.9.
        if (isSedentary) return 1.2f;
        else if (isLowActivity) return 1.375f;
        else if (isModerateActivity) return 1.55f;
        else if (isHeavyActivity) return 1.7f;
        else return 1.9f;
    }

    // bind our buttons
    private void bindButtons() {
        this.findViewById(R.id.bmrButton).setOnClickListener(this::openBmr);
        this.findViewById(R.id.bmiButton).setOnClickListener(this::openBmi);
        this.findViewById(R.id.bfButton).setOnClickListener(this::openBfp);
        this.findViewById(R.id.mifflinBtn).setOnClickListener(this::openTee);
        this.findViewById(R.id.hamwiBtn).setOnClickListener(this::openIbw);
        this.findViewById(R.id.bt_chart).setOnClickListener(this::openChart);
    }

    // when +/- calories pressed
    private void addCalories(Context context, int sign) {
        try {
            double theCals = Double.parseDouble(this.caloriesInput.getText().toString());
            // The sign is +1 or -1, so entering 250 and pressing minus passes -250. A non-numeric
            // entry goes to the dialog instead.
            theCals *= sign;
            this.db.addCalories(this.selectedKey, theCals);

            refreshDisplay();
        } catch (Exception ignored) {
            showErrorDialog(context, "Invalid Calories", "The value entered for calories is not valid.  Please enter a simple integer value.");
        }
    }

    // when the set weight button is pressed
    private void saveWeight(Context context) {
        try {
            double theWeight = Double.parseDouble(this.weightInput.getText().toString());
            this.db.setWeight(this.selectedKey, theWeight);
            refreshDisplay();
        } catch (Exception ignored) {
            showErrorDialog(context, "Invalid Weight", "The value entered for your weight is not valid.  Please enter a simple integer value.");
        }
        // just in case the exception path is exercised
        refreshDisplay();
    }

    private void openChart(View view) {
        int count = this.db.getCount();
        LinkedHashMap<String, Double> dbMap = this.db.getAllWeights();

        ArrayList<String> dates = new ArrayList<>(count);
        ArrayList<Double> weights = new ArrayList<>(count);
        ArrayList<Double> calories = new ArrayList<>(count);

        // Minimums start high and maximums start at 0, so the first entry replaces both.
        double theIdealWeight = -1, minWeight = 999999, maxWeight = 0,
                theIdealCals = -1, minCals = 999999, maxCals = 0;

        for(Map.Entry<String, Double> entry : dbMap.entrySet()) {
            String date = entry.getKey();
            Double weight = entry.getValue();
            dates.add(date);
            weights.add(weight);

            if (weight > maxWeight)
                maxWeight = weight;
            if (weight < minWeight)
                minWeight = weight;

            // Calories are read for each date that has a weight, and are kept in the same order as
            // dates and weights, so index i refers to the same day in all three lists. A day without
            // calories keeps its -1 in the list but does not set the range.
            double cals = this.db.getCalories(entry.getKey());
            calories.add(cals);

            if (-1 != cals && cals > maxCals)
                maxCals = cals;
            if (-1 != cals && cals < minCals)
                minCals = cals;
        }

        theIdealWeight = idealWeightValue();
        theIdealCals = msjValue();

        // The ideal values widen the range so their lines fit on the chart. Because of the
        // else-if, only one bound can change.
        if (theIdealWeight > 0) {
            if (theIdealWeight < minWeight)
                minWeight = theIdealWeight;
            else if (theIdealWeight > maxWeight)
                maxWeight = theIdealWeight;
        }
        if (theIdealCals > 0) {
            if (theIdealCals < minCals)
                minCals = theIdealCals;
            else if (theIdealCals > maxCals)
                maxCals = theIdealCals;
        }

        // pass the min/max weights and calories, including the ideal values, to the line chart activity
        Intent theIntent = new Intent(getApplicationContext(), LineChartActivity.class);
        // These key names must match the ones LineChartActivity reads back.
        theIntent.putExtra("k_int_count", count);
        theIntent.putExtra("k_double_min_weight", minWeight);
        theIntent.putExtra("k_double_max_weight", maxWeight);
        theIntent.putExtra("k_double_min_calorie", minCals);
        theIntent.putExtra("k_double_max_calorie", maxCals);
        theIntent.putExtra("k_double_ibw", theIdealWeight);
        theIntent.putExtra("k_double_msj", theIdealCals);
        theIntent.putExtra("k_arraylist_dates", dates);
        theIntent.putExtra("k_arraylist_weights", weights);
        theIntent.putExtra("k_arraylist_calories", calories);
        startActivity(theIntent);
    }

    private void openBmr(View view) {
        Intent theIntent = new Intent(getApplicationContext(), BMRActivity.class);
        // This passes the displayed text, which is "--" when the selected day has no weight.
        theIntent.putExtra("k_et_weight", this.selectedWeightText.getText().toString());
        startActivity(theIntent);
    }
    private void openBmi(View view) {
        Intent theIntent = new Intent(getApplicationContext(), BMIActivity.class);
        theIntent.putExtra("k_et_weight", this.selectedWeightText.getText().toString());
        startActivity(theIntent);
    }
    private void openBfp(View view) {
        Intent theIntent = new Intent(getApplicationContext(), BFPActivity.class);
        theIntent.putExtra("k_et_weight", this.selectedWeightText.getText().toString());
        startActivity(theIntent);
    }
    private void openTee(View view) {
        Intent theIntent = new Intent(getApplicationContext(), TEEActivity.class);
        theIntent.putExtra("k_et_weight", this.selectedWeightText.getText().toString());
        startActivity(theIntent);
    }
    private void openIbw(View view) {
        Intent theIntent = new Intent(getApplicationContext(), IBWActivity.class);
        theIntent.putExtra("k_et_weight", this.selectedWeightText.getText().toString());
        startActivity(theIntent);
    }

    // calendar and button callbacks
    private void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        setDateFromCalendarDay(date);
        refreshDisplay();
    }

    private void onWeightSetClick(View view) {
        saveWeight(view.getContext());
    }

    private void onPlusClick(View view) {
        addCalories(view.getContext(), 1);
    }

    private void onMinusClick(View view) {
        addCalories(view.getContext(), -1);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {

    }

    // Helper function for calculating size of calendar tiles
    int tileSizeDp()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float minDimension = Math.min(metrics.heightPixels / metrics.density,
                metrics.widthPixels / metrics.density);
        // The grid is sized to the shorter screen side in dp. For example, a 360 x 640 dp screen
        // gives tiles of 360 / 8 = 45 dp.
        return (int) (minDimension / 8);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Width and height can swap on rotation, so the tile size is recomputed from the new
        // metrics.
        calendarView.setTileSizeDp(tileSizeDp());
    }

    // standard activity overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setup local components
        this.prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // prefs and db are created before anything else in onCreate, because later steps and all
        // refreshes read them.
        this.db = new DatabaseHelper(this);

        // initialize and configure the calendar
        this.calendarView = this.findViewById(R.id.calendarView);
        this.calendarView.setSelectedDate(CalendarDay.today());
        this.calendarView.setTileSizeDp(tileSizeDp());

        // callbacks for calendar
        this.calendarView.setOnDateChangedListener(this::onDateSelected);

        // decorator for marking today in red
        this.calendarView.addDecorator(new DayViewDecorator() {

            // the date check is done to make sure that today is highlighted based on the local device date
            @Override
            public boolean shouldDecorate(CalendarDay date) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, and one is added before comparing it with the
                // date being decorated.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DATE);
                return year == date.getDate().getYear()
                        && month == date.getDate().getMonthValue()
                        && day == date.getDay();
            }

            @Override
            public void decorate(DayViewFacade facade) {
                facade.addSpan(new ForegroundColorSpan(Color.RED));
            }
        });

        // initialize lots of composite values such as text views, button bindings, etc.

        this.selectedDayHeading = this.findViewById(R.id.tv_selected_day_heading);
        this.previousDayHeading = this.findViewById(R.id.tv_previous_day_heading);
        this.idealWeightText = this.findViewById(R.id.tv_weight_ideal);
        this.selectedWeightText = this.findViewById(R.id.tv_weight_selected_day);
        this.previousWeightText = this.findViewById(R.id.tv_weight_previous_day);
        this.weightInput = this.findViewById(R.id.et_weight_value);
        this.weightSetButton = this.findViewById(R.id.bt_weight_set);
        this.weightSetButton.setOnClickListener(this::onWeightSetClick);

        this.idealCaloriesText = this.findViewById(R.id.tv_calories_ideal);
        this.selectedCaloriesText = this.findViewById(R.id.tv_calories_selected_day);
        this.previousCaloriesText = this.findViewById(R.id.tv_calories_previous_day);
        this.caloriesInput = this.findViewById(R.id.et_calories_value);
        this.caloriesPlusButton = this.findViewById(R.id.bt_calories_plus);
        this.caloriesMinusButton = this.findViewById(R.id.bt_calories_minus);
        this.caloriesPlusButton.setOnClickListener(this::onPlusClick);
        this.caloriesMinusButton.setOnClickListener(this::onMinusClick);

        // check settings for existing values - if none let the user input stuff

        String settingsHeightValue = PrefsRestorer.getStringPref(this.prefs, "k_et_height");
        String settingsWeightValue = PrefsRestorer.getStringPref(this.prefs, "k_et_weight");

        // Settings opens when either the height or the weight is missing or empty, because both
        // ideal calculations need them. The subscription screen is started after it in every case.
        if (null == settingsWeightValue
                || null == settingsHeightValue
                || 0 == settingsWeightValue.length()
                || 0 == settingsHeightValue.length())
            openSettings();

        // open the subscription screen
        openSubscribe();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            db.close();
            // db is set to null after closing, and any exception thrown while closing is ignored
            // so that super.onDestroy() still runs.
            db = null;
        }
        catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_settings:
                openSettings();
                return true;
            case R.id.menu_about:
                openAbout();
                return true;
            case R.id.menu_ebook:
                openEbook();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // refresh from the calendar's selected date, if there is one
    @Override
    protected void onResume() {
        super.onResume();

        // do we have a selected date?  if so then go ahead and take care of business
        CalendarDay selectedDate = this.calendarView.getSelectedDate();
        // getSelectedDate() may return null, and in that case the values set in onStart are left
        // as they are.
        if (null != selectedDate) {
            setDateFromCalendarDay(selectedDate);
            refreshDisplay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // schedule the alarm if it is enabled
        if (PrefsRestorer.isAlarmEnabled(this.prefs))
            AlarmScheduler.scheduleAlarm(getApplicationContext(),
                    PrefsRestorer.getAlarmTime(this.prefs));

        // move the calendar to today and select today
        Calendar cal = Calendar.getInstance();
        this.calendarView.setCurrentDate(CalendarDay.today());
        // onResume runs after this and, when the calendar has a selected date, replaces these
        // millis with that date.
        setSelectedDate(cal.getTimeInMillis());

        refreshDisplay();
        // setOnClickListener replaces any earlier listener, so binding again on every start does
        // not stack handlers.
        bindButtons();
    }
}
