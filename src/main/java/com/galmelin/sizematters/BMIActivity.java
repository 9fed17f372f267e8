/*
 * BMI screen. onCreate binds the height, weight and unit views, registers the unit listener and
 * submit handler, restores units and both measurements from the intent and preferences, then
 * computes once. calculateBmi parses both fields, chooses a NutritionFormulas method by the
 * imperial radio, and shows the value to two decimals or an error string. Unit changes relabel the
 * fields and, if recompute is ticked, convert their values in place.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;

public class BMIActivity extends androidx.appcompat.app.AppCompatActivity {
    SharedPreferences prefs;

    RadioGroup unitGroup;
    RadioButton imperialRadio;
    RadioButton metricRadio;
    CheckBox recomputeCheck;
    TextView heightUnitLabel;
    EditText heightInput;
    TextView weightUnitLabel;
    EditText weightInput;
    TextView resultLabel;
    Button submitButton;

    /**
     * Both fields must parse as doubles; an empty field throws and lands in the catch. Locale.US
     * keeps a dot as the decimal separator, so 24.4567 shows as 24.46 on any device locale.
     */
    private void calculateBmi(TextView result) {
        try {
            double height = Double.parseDouble(heightInput.getText().toString());
            double weight = Double.parseDouble(weightInput.getText().toString());
            double bmi = (imperialRadio.isChecked()) ? NutritionFormulas.bmi(height, weight) :
                    NutritionFormulas.bmiImperial(height, weight);
            result.setText(String.format(Locale.US, "%.2f", bmi));
        }
        catch (Exception e) {
            result.setText(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Called from the unit listener with the checked radio id; ids other than the two unit radios
     * change nothing. Weight converts with 0.453592 and height with 2.54, passing false in the
     * imperial branch and true in the metric one.
     */
    private void updateUnits(int resourceId) {
        switch(resourceId) {
            case R.id.rb_unit_imperial: {
                weightUnitLabel.setText(R.string.pounds);
                heightUnitLabel.setText(R.string.inches);
                if (recomputeCheck.isChecked()) {
                    NutritionFormulas.convertFieldUnit(weightInput,false, 0.453592);
                    NutritionFormulas.convertFieldUnit(heightInput, false, 2.54);
                }
                break;
            }
            case R.id.rb_unit_metric: {
                heightUnitLabel.setText(R.string.cm);
                weightUnitLabel.setText(R.string.kg);
                if (recomputeCheck.isChecked()) {
                    NutritionFormulas.convertFieldUnit(weightInput, true, 0.453592);
                    NutritionFormulas.convertFieldUnit(heightInput, true, 2.54);
                }
                break;
            }
        }
    }

    private void onUnitGroupChecked(RadioGroup group, int checkedId) {
        updateUnits(checkedId);
    }

    private void onSubmitClicked(View v) {
        calculateBmi(resultLabel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);

        Intent intent = getIntent();

        // Uses the same MyPrefs file as the other calculator screens.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		unitGroup = findViewById(R.id.rg_units);
		imperialRadio = findViewById(R.id.rb_unit_imperial);
		metricRadio = findViewById(R.id.rb_unit_metric);
		recomputeCheck = findViewById(R.id.cb_unit_recompute);
		heightInput = findViewById(R.id.et_height_value);
		weightInput = findViewById(R.id.et_weight_value);
		heightUnitLabel = findViewById(R.id.tv_height_unit);
		weightUnitLabel = findViewById(R.id.tv_weight_unit);
		submitButton = findViewById(R.id.bt_submit);
		resultLabel = findViewById(R.id.bmiResult);

		// The unit listener is set before restoreUnits, so a unit change during restoring relabels
		// the fields, and restoreHeightWeight fills them only afterwards.
		unitGroup.setOnCheckedChangeListener(this::onUnitGroupChecked);
		submitButton.setOnClickListener(this::onSubmitClicked);

        PrefsRestorer.restoreUnits(prefs, imperialRadio, metricRadio, recomputeCheck);
        PrefsRestorer.restoreHeightWeight(intent, prefs, heightInput, weightInput);

        // First computation on open; with no saved or passed values it shows the error string.
        calculateBmi(resultLabel);
    }
}
