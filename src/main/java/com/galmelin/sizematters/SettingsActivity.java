/*
 * Edits and stores a user profile: alarm time, sex, body frame, activity level, birth date fields,
 * measurement units and body measurements. onCreate binds every widget, fills them from the
 * "MyPrefs" preferences through PrefsRestorer, and shows the stress factor for whichever activity
 * button came back checked. Later changes stay on screen only until saveSettings writes every
 * widget's state back under fixed "k_" keys, either from the submit button or from the Save choice
 * of the back-press dialog. The alarm time is the exception: onTimeSet stores it as soon as a time
 * is picked.
 */
package com.galmelin.sizematters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    TextView alarmTimeText;
    CheckBox alarmEnabledCheckBox;
    RadioGroup sexGroup;
    RadioButton sexMaleButton;
    RadioButton sexFemaleButton;
    RadioButton sexOtherButton;
    RadioGroup frameGroup;
    RadioButton frameSmallButton;
    RadioButton frameMediumButton;
    RadioButton frameLargeButton;
    /**
     * The five activity choices are split over activityGroup1 and activityGroup2, so each group
     * alone only keeps one choice checked within itself; checkActivityButton enforces a single
     * choice across both.
     */
    RadioGroup activityGroup1;
    RadioButton sedentaryButton;
    RadioButton lowActivityButton;
    RadioButton moderateActivityButton;
    RadioGroup activityGroup2;
    RadioButton heavyActivityButton;
    RadioButton extremeActivityButton;
    /**
     * Holds the multiplier for the checked activity button, written as text with three decimals by
     * showStressFactor.
     */
    TextView stressFactorText;

    EditText ageYearEdit;
    EditText ageMonthEdit;
    EditText ageDayEdit;

    RadioGroup unitsGroup;
    RadioButton imperialButton;
    RadioButton metricButton;
    /**
     * When checked, a change of unit system also rewrites the numbers already typed into the
     * weight, height and body measurement fields, not just their labels.
     */
    CheckBox recomputeCheckBox;
    EditText heightEdit;
    EditText weightEdit;
    TextView heightUnitText;
    TextView weightUnitText;
    EditText waistEdit;
    EditText wristEdit;
    EditText hipEdit;
    EditText forearmEdit;
    TextView waistUnitText;
    TextView wristUnitText;
    TextView hipUnitText;
    TextView forearmUnitText;

    Button submitButton;

    /**
     * Opened in onCreate before any restore or save runs; every read and write in this class goes
     * through this one "MyPrefs" file.
     */
    SharedPreferences preferences;
    /**
     * Kept between calls to onAlarmSet so an existing dialog is reinitialised instead of rebuilt;
     * reset to null when the dialog is cancelled.
     */
    private TimePickerDialog timePickerDialog;

    /**
     * Click listener for all five activity buttons; runs checkActivityButton on the UI thread.
     */
    private void postActivityClick(final View view) {
        runOnUiThread(() -> checkActivityButton(view));
    }

    /**
     * Called from the units group listener with the newly checked id; ids other than the two unit
     * buttons change nothing.
     */
    private void updateUnitLabels(final int checkedId) {
        switch (checkedId) {
            case R.id.rb_unit_imperial:
                weightUnitText.setText(R.string.pounds);
                heightUnitText.setText(R.string.inches);
                waistUnitText.setText(R.string.inches);
                wristUnitText.setText(R.string.inches);
                hipUnitText.setText(R.string.inches);
                forearmUnitText.setText(R.string.inches);
                if (recomputeCheckBox.isChecked()) {
                    // The boolean is false when switching to imperial and true when switching to
                    // metric, with the same factor in both directions: 0.453592 for weight and
                    // 2.54 for every length field.
                    NutritionFormulas.convertFieldUnit(weightEdit, false, 0.453592);
                    NutritionFormulas.convertFieldUnit(heightEdit, false, 2.54);
                    NutritionFormulas.convertFieldUnit(waistEdit, false, 2.54);
                    NutritionFormulas.convertFieldUnit(wristEdit, false, 2.54);
                    NutritionFormulas.convertFieldUnit(hipEdit, false, 2.54);
                    NutritionFormulas.convertFieldUnit(forearmEdit, false, 2.54);
                }
                break;
            case R.id.rb_unit_metric:
                heightUnitText.setText(R.string.cm);
                weightUnitText.setText(R.string.kg);
                waistUnitText.setText(R.string.cm);
                wristUnitText.setText(R.string.cm);
                hipUnitText.setText(R.string.cm);
                forearmUnitText.setText(R.string.cm);
                if (recomputeCheckBox.isChecked()) {
                    // The same six fields and factors as the imperial branch, with the direction
                    // flag set to true.
                    NutritionFormulas.convertFieldUnit(weightEdit, true, 0.453592);
                    NutritionFormulas.convertFieldUnit(heightEdit, true, 2.54);
                    NutritionFormulas.convertFieldUnit(waistEdit, true, 2.54);
                    NutritionFormulas.convertFieldUnit(wristEdit, true, 2.54);
                    NutritionFormulas.convertFieldUnit(hipEdit, true, 2.54);
                    NutritionFormulas.convertFieldUnit(forearmEdit, true, 2.54);
                }
                break;
        }
    }

    /**
     * Clearing both groups first and then checking the clicked button leaves exactly one of the
     * five activity buttons checked across the two groups; without the clears, a button in the
     * other group would stay checked too.
     */
    private void checkActivityButton(final View view) {
        final RadioButton button = (RadioButton) view;
        //noinspection ConstantConditions
        activityGroup1.clearCheck();
        //noinspection ConstantConditions
        activityGroup2.clearCheck();
        // The stress factor is refreshed only after the button is checked, because
        // updateStressFactorIfChecked skips unchecked buttons.
        button.setChecked(true);
        updateStressFactorFromView(view);
    }

    /**
     * Dropping the reference makes the next onAlarmSet build a new dialog through newInstance.
     */
    private void onTimePickerCancelled(final DialogInterface dialogInterface) {
        Log.d("TimePicker", "Dialog was cancelled");
        timePickerDialog = null;
    }

    /**
     * Calls the superclass back handling directly, because calling this class's onBackPressed
     * would open the save prompt again.
     */
    private void onDiscardChanges(DialogInterface dialogInterface, int i) {
        //noinspection deprecation
        super.onBackPressed();
    }

    /**
     * Saves first, so the toast and the preference write happen before the superclass back
     * handling closes the screen.
     */
    private void onSaveAndExit(DialogInterface dialogInterface, int i) {
        saveSettings();
        //noinspection deprecation
        super.onBackPressed();
    }

    private void onUnitsChanged(RadioGroup radioGroup, int i) {
        updateUnitLabels(i);
    }

    /**
     * Submit saves without asking and closes the activity with finish.
     */
    private void onSubmitClick(View view) {
        saveSettings();
        finish();
    }

    /**
     * Reads every widget before opening the editor, then writes the values in one batch; radio
     * choices are stored as one boolean per button, not as a single chosen value.
     */
    private void saveSettings() {
        boolean alarm_enabled = alarmEnabledCheckBox.isChecked();
        boolean sex_male = sexMaleButton.isChecked();
        boolean sex_female = sexFemaleButton.isChecked();
        boolean sex_other = sexOtherButton.isChecked();
        boolean frame_small = frameSmallButton.isChecked();
        boolean frame_medium = frameMediumButton.isChecked();
        boolean frame_large = frameLargeButton.isChecked();
        boolean activity_sedentary = sedentaryButton.isChecked();
        boolean activity_low = lowActivityButton.isChecked();
        boolean activity_moderate = moderateActivityButton.isChecked();
        boolean activity_heavy = heavyActivityButton.isChecked();
        boolean activity_extreme = extremeActivityButton.isChecked();
        String age_yyyy = ageYearEdit.getText().toString();
        String age_mm = ageMonthEdit.getText().toString();
        String age_dd = ageDayEdit.getText().toString();
        boolean units_imperial = imperialButton.isChecked();
        boolean units_metric = metricButton.isChecked();
        boolean units_recompute = recomputeCheckBox.isChecked();
        String height = heightEdit.getText().toString();
        String weight = weightEdit.getText().toString();
        String waist = waistEdit.getText().toString();
        String wrist = wristEdit.getText().toString();
        String hip = hipEdit.getText().toString();
        String forearm = forearmEdit.getText().toString();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("k_cb_alarm_enabled", alarm_enabled);
        editor.putBoolean("k_rb_sex_male", sex_male);
        editor.putBoolean("k_rb_sex_female", sex_female);
        editor.putBoolean("k_rb_sex_other", sex_other);
        editor.putBoolean("k_rb_frame_small", frame_small);
        editor.putBoolean("k_rb_frame_medium", frame_medium);
        editor.putBoolean("k_rb_frame_large", frame_large);
        editor.putBoolean("k_rb_activity_sedentary", activity_sedentary);
        editor.putBoolean("k_rb_activity_low", activity_low);
        editor.putBoolean("k_rb_activity_moderate", activity_moderate);
        editor.putBoolean("k_rb_activity_heavy", activity_heavy);
        editor.putBoolean("k_rb_activity_extreme", activity_extreme);
        // Age parts and measurements are stored as the raw typed text, so an empty field is saved
        // as an empty string and nothing here checks that it is a number.
        editor.putString("k_et_age_yyyy", age_yyyy);
        editor.putString("k_et_age_mm", age_mm);
        editor.putString("k_et_age_dd", age_dd);
        editor.putBoolean("k_rb_units_imperial", units_imperial);
        editor.putBoolean("k_rb_units_metric", units_metric);
        editor.putBoolean("k_cb_units_recompute", units_recompute);
        editor.putString("k_et_height", height);
        editor.putString("k_et_weight", weight);
        editor.putString("k_et_waist", waist);
        editor.putString("k_et_wrist", wrist);
        editor.putString("k_et_hip", hip);
        editor.putString("k_et_forearm", forearm);
        // apply commits the batch to memory at once and writes it to disk in the background, so
        // the call returns before the file is written.
        editor.apply();

        // The toast is shown on every save, both from the submit button and from the Save choice
        // in the back-press dialog.
        Toast.makeText(this, "Settings Saved", Toast.LENGTH_LONG).show();
    }

    /**
     * Locale.US keeps a dot as the decimal separator; for example 1.2f is shown as "1.200" and
     * 1.375f as "1.375".
     */
    private void showStressFactor(float value) {
        final String text = String.format(Locale.US, "%.3f", value);
        stressFactorText.setText(text);
    }

    /**
     * Maps each activity button id to its fixed multiplier: sedentary 1.2, low 1.375, moderate
     * 1.55, heavy 1.7, extreme 1.9. Any other id leaves the text unchanged.
     */
    private void computeStressFactor(int id) {
        switch (id) {
            case R.id.rb_activity_extreme:
                showStressFactor(1.9f);
                break;
            case R.id.rb_activity_heavy:
                showStressFactor(1.7f);
                break;
            case R.id.rb_activity_low:
                showStressFactor(1.375f);
                break;
            case R.id.rb_activity_moderate:
                showStressFactor(1.55f);
                break;
            case R.id.rb_activity_sedentary:
                showStressFactor(1.2f);
                break;
        }
    }

    private void updateStressFactorFromView(final View view) {
        updateStressFactorIfChecked((RadioButton) view);
    }

    /**
     * Only a checked button updates the text; onCreate uses this to test all five buttons, so only
     * the restored choice sets the factor.
     */
    private void updateStressFactorIfChecked(RadioButton button) {
        if (button.isChecked()) {
            computeStressFactor(button.getId());
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        SharedPreferences.Editor editor = preferences.edit();
        // Packs the time as hours times 100 plus minutes, so 14:05 is stored as 1405 and 07:30 as
        // 730; the seconds argument is not stored.
        int timeOfDay = (hourOfDay * 100) + minute;
        editor.putInt("k_tv_alarm_time", timeOfDay);
        editor.apply();
        // Redraws the alarm text from the preferences just written, using the device's 24-hour
        // setting.
        PrefsRestorer.showAlarmTime(preferences, alarmEnabledCheckBox, alarmTimeText, DateFormat.is24HourFormat(this));
    }

    /**
     * Both branches start the picker at the current time with the device's 24-hour setting; only
     * the reinitialise path also passes the current seconds.
     */
    public void onAlarmSet(View v) {
        Calendar now = Calendar.getInstance();
        if (null == timePickerDialog) {
            //Create the dialog
            timePickerDialog = TimePickerDialog.newInstance(this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(this));
        } else {
            //Dialog already exists, so update its selected time
            timePickerDialog.initialize(this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    now.get(Calendar.SECOND),
                    DateFormat.is24HourFormat(this));
        }

        // Set on every call, including when the dialog is reused, so a cancel always clears the
        // stored reference.
        timePickerDialog.setOnCancelListener(this::onTimePickerCancelled);

        timePickerDialog.show(getSupportFragmentManager(), "AlarmTime");
    }

    @Override
    public void onBackPressed() {
        // Cancel has no listener and only closes the prompt, leaving the screen open; Don't Save
        // goes back without writing; Save writes all settings and then goes back.
        new AlertDialog.Builder(this)
                .setTitle("Save Changes")
                .setMessage("Save changes before exiting?")
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton("Don't Save",
                        this::onDiscardChanges)
                .setPositiveButton("Save",
                        this::onSaveAndExit)
                .create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Intent intent = getIntent();

        // MODE_PRIVATE keeps this preferences file to this app.
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        submitButton = findViewById(R.id.bt_submit);
        alarmTimeText = findViewById(R.id.tv_alarm_time);
        alarmEnabledCheckBox = findViewById(R.id.cb_alarm_enabled);
        sexGroup = findViewById(R.id.rg_sex);
        sexMaleButton = findViewById(R.id.rb_sex_male);
        sexFemaleButton = findViewById(R.id.rb_sex_female);
        sexOtherButton = findViewById(R.id.rb_sex_other);
        frameGroup = findViewById(R.id.rg_frame);
        frameSmallButton = findViewById(R.id.rb_frame_small);
        frameMediumButton = findViewById(R.id.rb_frame_medium);
        frameLargeButton = findViewById(R.id.rb_frame_large);
        activityGroup1 = findViewById(R.id.rg_activity1);
        sedentaryButton = findViewById(R.id.rb_activity_sedentary);
        lowActivityButton = findViewById(R.id.rb_activity_low);
        moderateActivityButton = findViewById(R.id.rb_activity_moderate);
        activityGroup2 = findViewById(R.id.rg_activity2);
        heavyActivityButton = findViewById(R.id.rb_activity_heavy);
        extremeActivityButton = findViewById(R.id.rb_activity_extreme);
        stressFactorText = findViewById(R.id.tv_activity_stress_factor);

        //noinspection ConstantConditions
        sedentaryButton.setOnClickListener(this::postActivityClick);
        // Every activity button shares the same listener, which clears both groups before checking
        // the clicked one.
        lowActivityButton.setOnClickListener(this::postActivityClick);
        moderateActivityButton.setOnClickListener(this::postActivityClick);
        heavyActivityButton.setOnClickListener(this::postActivityClick);
        extremeActivityButton.setOnClickListener(this::postActivityClick);

        ageYearEdit = findViewById(R.id.et_age_yyyy_value);
        ageMonthEdit = findViewById(R.id.et_age_mm_value);
        ageDayEdit = findViewById(R.id.et_age_dd_value);
        unitsGroup = findViewById(R.id.rg_units);
        imperialButton = findViewById(R.id.rb_unit_imperial);
        metricButton = findViewById(R.id.rb_unit_metric);
        recomputeCheckBox = findViewById(R.id.cb_unit_recompute);
        heightEdit = findViewById(R.id.et_height_value);
        weightEdit = findViewById(R.id.et_weight_value);
        heightUnitText = findViewById(R.id.tv_height_unit);
        weightUnitText = findViewById(R.id.tv_weight_unit);
        waistEdit = findViewById(R.id.et_waist_value);
        wristEdit = findViewById(R.id.et_wrist_value);
        hipEdit = findViewById(R.id.et_hip_value);
        forearmEdit = findViewById(R.id.et_forearm_value);
        waistUnitText = findViewById(R.id.tv_waist_unit);
        wristUnitText = findViewById(R.id.tv_wrist_unit);
        hipUnitText = findViewById(R.id.tv_hip_unit);
        forearmUnitText = findViewById(R.id.tv_forearm_unit);

        // Because this listener is in place before restoreUnits runs, any check change that
        // restore makes goes through updateUnitLabels, and it happens before the measurement
        // fields are filled in below.
        unitsGroup.setOnCheckedChangeListener(this::onUnitsChanged);

        // Each restore call writes stored values into the widgets passed to it;
        // restoreHeightWeight also receives the launching intent.
        PrefsRestorer.showAlarmTime(preferences, alarmEnabledCheckBox, alarmTimeText, DateFormat.is24HourFormat(this));
        PrefsRestorer.restoreSex(preferences, sexMaleButton, sexFemaleButton, sexOtherButton);
        PrefsRestorer.restoreFrameSize(preferences, frameSmallButton, frameMediumButton, frameLargeButton);
        PrefsRestorer.restoreActivityLevel(activityGroup1, activityGroup2, preferences, sedentaryButton, lowActivityButton, moderateActivityButton, heavyActivityButton, extremeActivityButton);
        PrefsRestorer.restoreUnits(preferences, imperialButton, metricButton, recomputeCheckBox);
        PrefsRestorer.restoreAgeFields(preferences, ageYearEdit, ageMonthEdit, ageDayEdit);
        PrefsRestorer.restoreHeightWeight(intent, preferences, heightEdit, weightEdit);
        PrefsRestorer.restoreBodyMeasurements(preferences, waistEdit, wristEdit, hipEdit, forearmEdit);

        //Compute our stress factor
        updateStressFactorIfChecked(sedentaryButton);
        // Exactly one activity button should be checked after restoring, so testing all five shows
        // that button's factor; if none is checked, the text is left as the layout set it.
        updateStressFactorIfChecked(lowActivityButton);
        updateStressFactorIfChecked(moderateActivityButton);
        updateStressFactorIfChecked(heavyActivityButton);
        updateStressFactorIfChecked(extremeActivityButton);

        // Submit is wired last, after every widget has been filled in from the stored preferences.
        submitButton.setOnClickListener(this::onSubmitClick);

    }
}
