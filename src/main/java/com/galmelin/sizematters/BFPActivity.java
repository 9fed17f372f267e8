/*
 * Body-fat screen. onCreate binds the views and registers the unit and sex listeners. It then
 * restores saved choices and measurements through PrefsRestorer and computes once, so a result
 * shows on open. Switching sex shows or hides the wrist, hip and forearm rows and re-anchors the
 * submit button. Switching units relabels the fields and, when the recompute box is ticked,
 * converts the typed values in place. calculateBodyFat reads the fields, picks a NutritionFormulas
 * method by the unit radio, and writes a two-decimal result, or an error string on any failure.
 */
package com.galmelin.sizematters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class BFPActivity extends androidx.appcompat.app.AppCompatActivity {
    SharedPreferences prefs;

    RadioGroup sexGroup;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    RadioButton otherRadio;
    RadioGroup unitGroup;
    RadioButton imperialRadio;
    RadioButton metricRadio;
    CheckBox recomputeCheck;
    EditText weightInput;
    TextView weightUnitLabel;
    EditText waistInput;
    TextView waistUnitLabel;
    TextView wristLogo;
    EditText wristInput;
    TextView wristUnitLabel;
    TextView hipLogo;
    EditText hipInput;
    TextView hipUnitLabel;
    TextView forearmLogo;
    EditText forearmInput;
    TextView forearmUnitLabel;
    LinearLayout wristLayout;
    LinearLayout hipLayout;
    LinearLayout forearmLayout;
    TextView resultLabel;
    Button submitButton;

    /**
     * Maps the checked sex radio id to a layout. Male hides the three extra rows and puts the
     * submit button below the waist row; female and other show them and put it below the forearm
     * row. Any other id, such as the -1 a RadioGroup reports when cleared, changes nothing.
     * INVISIBLE keeps the hidden rows' space, so the BELOW rule is what moves the button up.
     */
    private void updateSexLayout(int resourceId) {
        switch(resourceId) {
            case R.id.rb_sex_male: {
                wristLayout.setVisibility(View.INVISIBLE);
                hipLayout.setVisibility(View.INVISIBLE);
                forearmLayout.setVisibility(View.INVISIBLE);
                // RelativeLayout stores one anchor per rule type, so addRule replaces the earlier
                // BELOW target; setLayoutParams makes the view lay out again with the changed
                // rule.
                RelativeLayout.LayoutParams layoutRules = (RelativeLayout.LayoutParams)submitButton.getLayoutParams();
                layoutRules.addRule(RelativeLayout.BELOW, R.id.ll_waist);
                submitButton.setLayoutParams(layoutRules);
                break;
            }
            case R.id.rb_sex_female:
            case R.id.rb_sex_other: {
                wristLayout.setVisibility(View.VISIBLE);
                hipLayout.setVisibility(View.VISIBLE);
                forearmLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutRules = (RelativeLayout.LayoutParams)submitButton.getLayoutParams();
                layoutRules.addRule(RelativeLayout.BELOW, R.id.ll_forearm);
                submitButton.setLayoutParams(layoutRules);
                break;
            }
        }
    }

    /**
     * Parses weight and waist, plus wrist, hip and forearm unless male is checked. An empty or
     * non-numeric field makes parseDouble throw, and the catch turns that into the error string.
     * Locale.US fixes the decimal separator as a dot on any device, so a value of 21.3749 shows as
     * 21.37.
     */
    private void calculateBodyFat(TextView result) {
        try {
            double weight, waist, wrist, hip, forearm;
            double value = 0;
            weight = Double.parseDouble(weightInput.getText().toString());
            waist = Double.parseDouble(waistInput.getText().toString());
            if (maleRadio.isChecked()) {
                // The male layout hides these rows, so whatever text they hold is ignored and
                // zeros are sent instead.
                wrist = hip = forearm = 0;
            }
            else {
                wrist = Double.parseDouble(wristInput.getText().toString());
                hip = Double.parseDouble(hipInput.getText().toString());
                forearm = Double.parseDouble(forearmInput.getText().toString());
            }
            // The unit radio only picks which NutritionFormulas method receives the raw field
            // values; no unit conversion happens in this method.
            if (metricRadio.isChecked()) {
                value = NutritionFormulas.bodyFatPercentImperial(weight, waist, wrist, hip, forearm,
                        maleRadio.isChecked());
            }
            else {
                value = NutritionFormulas.bodyFatPercent(weight, waist, wrist, hip, forearm,
                        maleRadio.isChecked());
            }
            result.setText(String.format(Locale.US, "%.2f", value));
        } catch (Exception e) {
            // Parse failures and any other exception thrown here leave the activity running, and
            // only the result label changes.
            result.setText(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Relabels all five fields for the chosen unit system. With recompute ticked, each field is
     * converted in place by NutritionFormulas.convertFieldUnit: weight with 0.453592 and the four
     * lengths with 2.54. The boolean is false in the imperial branch and true in the metric one.
     * Hidden rows are converted too, because this does not check the sex selection.
     */
    private void updateUnitLabels(int resourceId) {
        switch (resourceId) {
            case R.id.rb_unit_imperial: {
                weightUnitLabel.setText(R.string.pounds);
                waistUnitLabel.setText(R.string.inches);
                wristUnitLabel.setText(R.string.inches);
                hipUnitLabel.setText(R.string.inches);
                forearmUnitLabel.setText(R.string.inches);
                if (recomputeCheck.isChecked()) {
                    NutritionFormulas.convertFieldUnit(weightInput, false, 0.453592);
                    NutritionFormulas.convertFieldUnit(waistInput, false, 2.54);
                    NutritionFormulas.convertFieldUnit(wristInput, false, 2.54);
                    NutritionFormulas.convertFieldUnit(hipInput,false, 2.54);
                    NutritionFormulas.convertFieldUnit(forearmInput, false, 2.54);
                }
                break;
            }
            case R.id.rb_unit_metric: {
                weightUnitLabel.setText(R.string.kg);
                waistUnitLabel.setText(R.string.cm);
                wristUnitLabel.setText(R.string.cm);
                hipUnitLabel.setText(R.string.cm);
                forearmUnitLabel.setText(R.string.cm);
                if (recomputeCheck.isChecked()) {
                    NutritionFormulas.convertFieldUnit(weightInput, true, 0.453592);
                    NutritionFormulas.convertFieldUnit(waistInput, true, 2.54);
                    NutritionFormulas.convertFieldUnit(wristInput, true, 2.54);
                    NutritionFormulas.convertFieldUnit(hipInput,true, 2.54);
                    NutritionFormulas.convertFieldUnit(forearmInput, true, 2.54);
                }
                break;
            }
        }
    }

    /**
     * Fires on every change of the unit group, including changes PrefsRestorer makes while
     * onCreate restores settings; only the new checked id is used.
     */
    private void onUnitGroupChecked(RadioGroup group, int checkedId) {
        updateUnitLabels(checkedId);
    }

    private void onSexGroupChecked(RadioGroup group, int checkedId) {
        updateSexLayout(checkedId);
    }

    /**
     * Recomputes from the current field text on each tap, independent of any earlier result.
     */
    private void onSubmitClicked(View view) {
        calculateBodyFat(resultLabel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfp);

        Intent intent = getIntent();

        // Opens the same private preference file name as the other calculator screens, so they
        // read shared saved values.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		wristLayout = findViewById(R.id.ll_wrist);
		hipLayout = findViewById(R.id.ll_hip);
		forearmLayout = findViewById(R.id.ll_forearm);
		weightUnitLabel = findViewById(R.id.tv_weight_unit);
		waistUnitLabel = findViewById(R.id.tv_waist_unit);
		wristLogo = findViewById(R.id.tv_wrist_logo);
		wristUnitLabel = findViewById(R.id.tv_wrist_unit);
		hipLogo = findViewById(R.id.tv_hip_logo);
		hipUnitLabel = findViewById(R.id.tv_hip_unit);
		forearmLogo = findViewById(R.id.tv_forearm_logo);
		forearmUnitLabel = findViewById(R.id.tv_forearm_unit);
		submitButton = findViewById(R.id.bt_submit);
		resultLabel = findViewById(R.id.tv_bfp_result);
		sexGroup = findViewById(R.id.rg_sex);
		maleRadio = findViewById(R.id.rb_sex_male);
		femaleRadio = findViewById(R.id.rb_sex_female);
		otherRadio = findViewById(R.id.rb_sex_other);
		unitGroup = findViewById(R.id.rg_units);
		imperialRadio = findViewById(R.id.rb_unit_imperial);
		metricRadio = findViewById(R.id.rb_unit_metric);
		recomputeCheck = findViewById(R.id.cb_unit_recompute);
		weightInput = findViewById(R.id.et_weight_value);
        waistInput = findViewById(R.id.et_waist_value);
        wristInput = findViewById(R.id.et_wrist_value);
        hipInput = findViewById(R.id.et_hip_value);
        forearmInput = findViewById(R.id.et_forearm_value);

        // These listeners are registered before the PrefsRestorer calls, so any check change made
        // while binding reaches them too.
        unitGroup.setOnCheckedChangeListener(this::onUnitGroupChecked);
        sexGroup.setOnCheckedChangeListener(this::onSexGroupChecked);

        // Sex and units are restored before the measurement fields, so any unit change fired here
        // reaches updateUnitLabels while those fields are still unfilled.
        PrefsRestorer.restoreSex(prefs, maleRadio, femaleRadio, otherRadio);
        PrefsRestorer.restoreUnits(prefs, imperialRadio, metricRadio, recomputeCheck);
        // Passes null for height because this screen has no height field; only weight is restored,
        // using the intent and prefs passed in.
        PrefsRestorer.restoreHeightWeight(intent, prefs, null, weightInput);
        PrefsRestorer.restoreBodyMeasurements(prefs, waistInput, wristInput, hipInput, forearmInput);

        // Computes at once so restored values show a result without a tap; if a needed field is
        // still empty, this shows the error string.
        calculateBodyFat(resultLabel);
        // Applies the male layout directly in case male became checked without a check-change
        // callback reaching the listener, for example when it was already checked.
        if (maleRadio.isChecked()) {
            updateSexLayout(R.id.rb_sex_male);
        }

        submitButton.setOnClickListener(this::onSubmitClicked);
    }
}
