/*
 * Basal metabolic rate screen showing four estimates at once. onCreate binds the sex, unit,
 * birth-date and measurement views, wires the submit button through a lambda that captures the
 * four result labels, restores saved choices and values, and computes immediately. calculateBmr
 * turns the entered birth date into an age and normalises height and weight to centimetres and
 * kilograms for three formulas. It passes the raw values to the fourth. Any parse or formula
 * failure replaces all four results with the error string.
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

public class BMRActivity extends androidx.appcompat.app.AppCompatActivity {
    SharedPreferences prefs;

    RadioGroup sexGroup;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    RadioButton otherRadio;
    RadioGroup unitGroup;
    RadioButton imperialRadio;
    RadioButton metricRadio;
    EditText ageYearInput;
    EditText ageMonthInput;
    EditText ageDayInput;
    EditText heightInput;
    EditText weightInput;
    TextView heightUnitLabel;
    TextView weightUnitLabel;
    CheckBox recomputeCheck;

    /**
     * Parses year, month and day as ints and passes them to NutritionFormulas.ageInYears for a
     * whole-year age. Any empty or non-numeric field throws into the catch, which overwrites all
     * four labels even if some were already set. For example, 70 inches and 154 pounds become
     * 177.8 cm and 70 kg before the metric-based formulas run.
     */
    private void calculateBmr(TextView msjResult, TextView hbResult, TextView schofieldResult,
                              TextView basicResult) {
        try {
            double msj, hb, schofield, basic;
            boolean isMale = maleRadio.isChecked();
            int y = Integer.parseInt(ageYearInput.getText().toString());
            int m = Integer.parseInt(ageMonthInput.getText().toString());
            int d = Integer.parseInt(ageDayInput.getText().toString());
            int age = NutritionFormulas.ageInYears(y, m, d);
            double height = Double.parseDouble(heightInput.getText().toString());
            double weight = Double.parseDouble(weightInput.getText().toString());
            // The imperial conversion is computed first and replaced when metric is checked;
            // weight divides by 2.2, so 100 lb becomes 45.45 kg.
            double heightCm = height * 2.54;
            double weightKg = weight / 2.2;
            if (metricRadio.isChecked()) {
                heightCm = height;
                weightKg = weight;
            }
            msj = NutritionFormulas.estimateDailyCalories(heightCm, weightKg, age, 1.0,
                    isMale);
            hb = NutritionFormulas.estimateEnergyExpenditure(heightCm, weightKg, age,
                    1.0, isMale);
            msjResult.setText(String.format(Locale.US, "%.2f", msj));
            hbResult.setText(String.format(Locale.US, "%.2f", hb));

            schofield = NutritionFormulas.estimateBmrByAge(age, weightKg, isMale);
            // Unlike the three estimates above, this one receives the raw field values, and the
            // unit radio selects which NutritionFormulas method runs.
            basic = (imperialRadio.isChecked()) ? NutritionFormulas.bmr(height, weight,
                    age, isMale) :
                    NutritionFormulas.bmrMetric(height, weight, age, isMale);
            schofieldResult.setText(String.format(Locale.US, "%.2f", schofield));
            basicResult.setText(String.format(Locale.US, "%.2f", basic));
        }
        catch (Exception e) {
            msjResult.setText(getString(R.string.something_went_wrong));
            hbResult.setText(getString(R.string.something_went_wrong));
            schofieldResult.setText(getString(R.string.something_went_wrong));
            basicResult.setText(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Relabels and, with recompute ticked, converts weight with 0.453592 and height with 2.54,
     * passing false in the imperial branch and true in the metric one; the birth-date fields are
     * never touched.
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

    /**
     * Takes the result labels as parameters because onCreate keeps them as locals rather than
     * fields; the clicked view is not used.
     */
    private void onSubmitClicked(TextView msjResult, TextView hbResult, TextView schofieldResult,
                                 TextView basicResult, View v) {
        calculateBmr(msjResult, hbResult, schofieldResult, basicResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmr);

        Intent intent = getIntent();

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		sexGroup = findViewById(R.id.rg_sex);
		maleRadio = findViewById(R.id.rb_sex_male);
		femaleRadio = findViewById(R.id.rb_sex_female);
		otherRadio = findViewById(R.id.rb_sex_other);
		unitGroup = findViewById(R.id.rg_units);
		imperialRadio = findViewById(R.id.rb_unit_imperial);
		metricRadio = findViewById(R.id.rb_unit_metric);
		recomputeCheck = findViewById(R.id.cb_unit_recompute);
		ageYearInput = findViewById(R.id.et_age_yyyy_value);
		ageMonthInput = findViewById(R.id.et_age_mm_value);
		ageDayInput = findViewById(R.id.et_age_dd_value);
		heightInput = findViewById(R.id.et_height_value);
		weightInput = findViewById(R.id.et_weight_value);
		heightUnitLabel = findViewById(R.id.tv_height_unit);
		weightUnitLabel = findViewById(R.id.tv_weight_unit);

		unitGroup.setOnCheckedChangeListener(this::onUnitGroupChecked);

		// These five views stay local, and the lambda below captures them; that capture is the
		// click handler's only reference to them.
		Button submitButton = findViewById(R.id.bt_submit);
		TextView msjResult = findViewById(R.id.tv_msj_result);
		TextView hbResult = findViewById(R.id.tv_hb_result);
		TextView schofieldResult = findViewById(R.id.tv_schofield_result);
		TextView basicResult = findViewById(R.id.tv_basic_result);
		submitButton.setOnClickListener(v -> onSubmitClicked(msjResult, hbResult, schofieldResult, basicResult, v));

		// The unit listener is already registered, so unit changes during restoreUnits reach
		// updateUnits before restoreHeightWeight fills the height and weight fields.
		PrefsRestorer.restoreSex(prefs, maleRadio, femaleRadio, otherRadio);
        PrefsRestorer.restoreUnits(prefs, imperialRadio, metricRadio, recomputeCheck);
        PrefsRestorer.restoreAgeFields(prefs, ageYearInput, ageMonthInput, ageDayInput);
        PrefsRestorer.restoreHeightWeight(intent, prefs, heightInput, weightInput);

        // Computes once on open; a missing birth-date part or measurement shows the error in all
        // four labels.
        calculateBmr(msjResult, hbResult, schofieldResult, basicResult);
    }
}
