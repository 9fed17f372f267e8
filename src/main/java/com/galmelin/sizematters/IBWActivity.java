/*
 * Ideal body weight screen. onCreate binds the sex, frame, unit and height views, wires the unit
 * listener and the submit button, restores saved choices and height, and computes once.
 * calculateIbw turns the frame radio into a -1, 0 or +1 modifier, parses the height, and calls an
 * imperial or metric NutritionFormulas method chosen by the unit radio. Unit changes relabel the
 * height field and, with recompute ticked, convert it in place.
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

public class IBWActivity extends androidx.appcompat.app.AppCompatActivity {
    SharedPreferences prefs;

    RadioGroup sexGroup;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    RadioButton otherRadio;
    RadioGroup frameGroup;
    RadioButton smallFrameRadio;
    RadioButton mediumFrameRadio;
    RadioButton largeFrameRadio;
    RadioGroup unitGroup;
    RadioButton imperialRadio;
    RadioButton metricRadio;
    CheckBox recomputeCheck;
    EditText heightInput;
    TextView heightUnitLabel;

	/**
	 * Small maps to -1 and large to +1. Medium keeps 0, as does any other id, including the -1
	 * returned when no frame is checked.
	 */
	private int frameModifier(int frameId) {
		int modifierValue = 0;
		switch (frameId) {
			case R.id.rb_frame_small: {
				modifierValue = -1;
				break;
			}
			case R.id.rb_frame_large: {
				modifierValue = 1;
				break;
			}
		}
		return modifierValue;
	}

	/**
	 * Only height is parsed, so an empty or non-numeric height throws into the catch; sex and
	 * frame come from radio state. The result shows to two decimals with a dot separator, so 68.4
	 * shows as 68.40.
	 */
	private void calculateIbw(TextView result) {
		try {
			double ibw = 0.0;
			int frameMod = frameModifier(frameGroup.getCheckedRadioButtonId());
			boolean isMale = maleRadio.isChecked();
			double height = Double.parseDouble(heightInput.getText().toString());
			if (imperialRadio.isChecked()) {
				ibw = NutritionFormulas.idealWeightByFrame(height, frameMod, isMale);
			} else {
				ibw = NutritionFormulas.idealWeightByFrameMetric(height, frameMod, isMale);
			}
			result.setText(String.format(Locale.US, "%.2f", ibw));
		} catch (Exception e) {
			result.setText(getString(R.string.something_went_wrong));
		}
	}

	/**
	 * Height is the only unit-bearing field here. With recompute ticked it converts with the 2.54
	 * factor, passing false in the imperial branch and true in the metric one.
	 */
	private void updateUnits(int resourceId) {
		switch (resourceId) {
			case R.id.rb_unit_imperial: {
				heightUnitLabel.setText(R.string.inches);
				if (recomputeCheck.isChecked()) {
					NutritionFormulas.convertFieldUnit(heightInput, false, 2.54);
				}
				break;
			}
			case R.id.rb_unit_metric: {
				heightUnitLabel.setText(R.string.cm);
				if (recomputeCheck.isChecked()) {
					NutritionFormulas.convertFieldUnit(heightInput, true, 2.54);
				}
				break;
			}
		}
	}

	private void onUnitGroupChecked(RadioGroup group, int checkedId) {
		updateUnits(checkedId);
	}

	private void onSubmitClicked(TextView result, View view) {
		calculateIbw(result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ibw);

		Intent intent = getIntent();

		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		sexGroup = findViewById(R.id.rg_sex);
		maleRadio = findViewById(R.id.rb_sex_male);
		femaleRadio = findViewById(R.id.rb_sex_female);
		otherRadio = findViewById(R.id.rb_sex_other);
		frameGroup = findViewById(R.id.rg_frame);
		smallFrameRadio = findViewById(R.id.rb_frame_small);
		mediumFrameRadio = findViewById(R.id.rb_frame_medium);
		largeFrameRadio = findViewById(R.id.rb_frame_large);
		unitGroup = findViewById(R.id.rg_units);
		imperialRadio = findViewById(R.id.rb_unit_imperial);
		metricRadio = findViewById(R.id.rb_unit_metric);
		recomputeCheck = findViewById(R.id.cb_unit_recompute);
		heightInput = findViewById(R.id.et_height_value);
		heightUnitLabel = findViewById(R.id.tv_height_unit);

		unitGroup.setOnCheckedChangeListener(this::onUnitGroupChecked);

		Button submitButton = findViewById(R.id.bt_submit);
		TextView ibwResult = findViewById(R.id.ibwResult);
		submitButton.setOnClickListener(v -> onSubmitClicked(ibwResult, v));

		PrefsRestorer.restoreSex(prefs, maleRadio, femaleRadio, otherRadio);
		PrefsRestorer.restoreFrameSize(prefs, smallFrameRadio, mediumFrameRadio, largeFrameRadio);
		PrefsRestorer.restoreUnits(prefs, imperialRadio, metricRadio, recomputeCheck);
		// Passes null for weight because the screen has no weight field, so only height is
		// restored.
		PrefsRestorer.restoreHeightWeight(intent, prefs, heightInput, null);

		calculateIbw(ibwResult);
	}
}
