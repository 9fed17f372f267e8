/*
 * Screen that estimates daily energy needs from sex, birth date, height, weight and an activity
 * multiplier. onCreate binds the views, wires listeners, restores saved values through
 * PrefsRestorer, shows the multiplier of the checked activity, and computes results once; the
 * submit button recomputes. Choosing an activity writes its multiplier into stressFactorView, and
 * computeResults parses that text back. Changing units relabels the fields and can convert their
 * values when the recompute box is checked.
 */
package com.galmelin.sizematters;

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

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class TEEActivity extends AppCompatActivity {

   SharedPreferences prefs;

   RadioGroup   sexGroup;
   RadioButton  maleButton, femaleButton, otherSexButton;

   RadioGroup   activityGroup1, activityGroup2;
   RadioButton  sedentaryButton, lowActivityButton, moderateActivityButton,
                heavyActivityButton, extremeActivityButton;
   /**
    * Holds the activity multiplier as text. computeResults parses it, so it is the only path from
    * the chosen activity to the calculation.
    */
   TextView     stressFactorView;

   RadioGroup   unitsGroup;
   RadioButton  imperialButton, metricButton;
   CheckBox     recomputeBox;

   EditText     ageYearEdit, ageMonthEdit, ageDayEdit, heightEdit, weightEdit;
   TextView     heightUnitView, weightUnitView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_tee);

      Intent intent = getIntent();
      // Uses the same preference file and keys that PrefsRestorer reads.
      prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

      sexGroup  = findViewById(R.id.rg_sex);
      maleButton = findViewById(R.id.rb_sex_male);
      femaleButton = findViewById(R.id.rb_sex_female);
      otherSexButton = findViewById(R.id.rb_sex_other);

      unitsGroup = findViewById(R.id.rg_units);
      imperialButton = findViewById(R.id.rb_unit_imperial);
      metricButton = findViewById(R.id.rb_unit_metric);
      recomputeBox = findViewById(R.id.cb_unit_recompute);

      activityGroup1 = findViewById(R.id.rg_activity1);
      sedentaryButton = findViewById(R.id.rb_activity_sedentary);
      lowActivityButton = findViewById(R.id.rb_activity_low);
      moderateActivityButton = findViewById(R.id.rb_activity_moderate);
      activityGroup2 = findViewById(R.id.rg_activity2);
      heavyActivityButton = findViewById(R.id.rb_activity_heavy);
      extremeActivityButton = findViewById(R.id.rb_activity_extreme);
      stressFactorView = findViewById(R.id.tv_activity_stress_factor);
      // Each option handles its own click because the options sit in two RadioGroups, and neither
      // group can keep a single choice across both.
      sedentaryButton.setOnClickListener(v -> onActivityOptionClick(v));
      lowActivityButton.setOnClickListener(v -> onActivityOptionClick(v));
      moderateActivityButton.setOnClickListener(v -> onActivityOptionClick(v));
      heavyActivityButton.setOnClickListener(v -> onActivityOptionClick(v));
      extremeActivityButton.setOnClickListener(v -> onActivityOptionClick(v));

      ageYearEdit = findViewById(R.id.et_age_yyyy_value);
      ageMonthEdit = findViewById(R.id.et_age_mm_value);
      ageDayEdit = findViewById(R.id.et_age_dd_value);
      heightEdit = findViewById(R.id.et_height_value);
      weightEdit = findViewById(R.id.et_weight_value);

      heightUnitView = findViewById(R.id.tv_height_unit);
      weightUnitView = findViewById(R.id.tv_weight_unit);
      // The listener is set before the units are restored, so restoreUnits can trigger
      // updateUnitLabels. Any conversion then acts on the field text before the saved height and
      // weight are written over it at the later restore step.
      unitsGroup.setOnCheckedChangeListener((group, checkedId) -> onUnitsChanged(group, checkedId));

      Button submitButton = findViewById(R.id.bt_submit);
      TextView msjResult = findViewById(R.id.tv_msj_result);
      TextView hbResult = findViewById(R.id.tv_hb_result);

      PrefsRestorer.restoreSex(prefs, maleButton, femaleButton, otherSexButton);
      PrefsRestorer.restoreUnits(prefs, imperialButton, metricButton, recomputeBox);
      PrefsRestorer.restoreAgeFields(prefs, ageYearEdit, ageMonthEdit, ageDayEdit);
      PrefsRestorer.restoreActivityLevel(activityGroup1, activityGroup2, prefs, sedentaryButton, lowActivityButton, moderateActivityButton, heavyActivityButton, extremeActivityButton);
      PrefsRestorer.restoreHeightWeight(intent, prefs, heightEdit, weightEdit);

      // Only a checked button updates the multiplier. If none is checked, stressFactorView keeps
      // its layout text.
      applyActivityIfChecked(sedentaryButton);
      applyActivityIfChecked(lowActivityButton);
      applyActivityIfChecked(moderateActivityButton);
      applyActivityIfChecked(heavyActivityButton);
      applyActivityIfChecked(extremeActivityButton);

      // The first computation runs on whatever was restored. Empty or invalid fields show the
      // error text instead of results.
      computeResults(msjResult, hbResult);

      submitButton.setOnClickListener(v -> onSubmitClick(msjResult, hbResult, v));
   }

   private void onActivityOptionClick(View v) {
      // Clicks already arrive on the UI thread, where runOnUiThread runs the action at once.
      runOnUiThread(() -> selectActivityOption(v));
   }

   // The activity options span two radio groups, so both are cleared before checking the chosen one.
   private void selectActivityOption(View optionView) {
      RadioButton selectedOption = (RadioButton) optionView;
      activityGroup1.clearCheck();
      activityGroup2.clearCheck();
      selectedOption.setChecked(true);
      applyActivityOption(optionView);
   }

   private void applyActivityOption(View selectedOption) {
      applyActivityIfChecked((RadioButton) selectedOption);
   }

   private void applyActivityIfChecked(RadioButton radioButton) {
      if (radioButton.isChecked()) {
         setStressFactorById(radioButton.getId());
      }
   }

   private void setStressFactorById(int buttonId) {
      float stressFactor;
      switch (buttonId) {
         case R.id.rb_activity_sedentary: stressFactor = 1.2f; break;
         case R.id.rb_activity_low: stressFactor = 1.375f; break;
         case R.id.rb_activity_moderate: stressFactor = 1.55f; break;
         case R.id.rb_activity_heavy: stressFactor = 1.7f; break;
         case R.id.rb_activity_extreme: stressFactor = 1.9f; break;
         // An unknown id leaves the displayed multiplier unchanged.
         default: return;
      }
      showStressFactor(stressFactor);
   }

   private void showStressFactor(float stressFactor) {
      // Locale.US keeps '.' as the decimal mark, so Double.parseDouble in computeResults can read
      // the text back. For example, 1.375 is shown as "1.375".
      stressFactorView.setText(String.format(Locale.US, "%.3f", stressFactor));
   }

   private void onSubmitClick(TextView msjResult, TextView hbResult, View v) {
      computeResults(msjResult, hbResult);
   }

   private void onUnitsChanged(RadioGroup group, int checkedId) {
      updateUnitLabels(checkedId);
   }

   private void computeResults(TextView msjResult, TextView hbResult) {
      // Any failure, such as an empty or non-numeric field, replaces both results with the error
      // message.
      try {
         final boolean  isMale = maleButton.isChecked();

         final int year  = Integer.parseInt(ageYearEdit.getText().toString());
         final int month = Integer.parseInt(ageMonthEdit.getText().toString());
         final int day = Integer.parseInt(ageDayEdit.getText().toString());
         final int age = NutritionFormulas.ageInYears(year, month, day);

         double height     = Double.parseDouble(heightEdit.getText().toString());
         double weight     = Double.parseDouble(weightEdit.getText().toString());
         double stressFactor = Double.parseDouble(stressFactorView.getText().toString());

         double heightCm, weightKg;
         // These conversions assume inch and pound input: 70 in → 177.8 cm and 154 lb → 70 kg.
         heightCm = height * 2.540; // cm
         weightKg = weight / 2.2;   // kg

         // The formulas expect metric values
         height = metricButton.isChecked() ? height : heightCm;
         // With metric checked, the typed values go through unchanged; otherwise the converted
         // ones are used.
         weight = metricButton.isChecked() ? weight : weightKg;

         // Both estimates get the same metric inputs and multiplier. Male, 177.8 cm, 70 kg, age
         // 30, 1.2 gives about 1983.1 here and about 2048.9 from the next call.
         double dailyCalories = NutritionFormulas.estimateDailyCalories(height, weight, age, stressFactor, isMale);
         double tee = NutritionFormulas.estimateEnergyExpenditure(height, weight, age, stressFactor, isMale);

         // hbResult shows the estimateEnergyExpenditure value and msjResult the
         // estimateDailyCalories value, each to two decimals.
         hbResult.setText( String.format(Locale.US, "%.2f", tee));

         msjResult.setText(String.format(Locale.US, "%.2f", dailyCalories));

      } catch (Exception ex) {
         hbResult.setText( getString(R.string.something_went_wrong));
         msjResult.setText( getString(R.string.something_went_wrong));
      }

   }

   /**
    * Both unit cases use the same pound–kilogram factor, and the metric flag decides whether
    * convertFieldUnit multiplies or divides. To metric, 154 and 70 become 70 and 178; back to
    * imperial, they become 154 and 70.
    */
   private void updateUnitLabels(int selectedUnitId) {
      double factor;
      EditText weightField;
      boolean metric;
      switch (selectedUnitId) {
         case R.id.rb_unit_metric:
            heightUnitView.setText(R.string.cm);
            weightUnitView.setText(R.string.kg);
            metric = true;
            weightField = this.weightEdit;
            factor = 0.453592;
            break;
         case R.id.rb_unit_imperial:
            weightUnitView.setText(R.string.pounds);
            heightUnitView.setText(R.string.inches);
            metric = false;
            weightField = this.weightEdit;
            factor = 0.453592;
            break;
         // Any other id is ignored, such as the −1 a RadioGroup reports when its check is cleared.
         default: return;
      }

      // Conversion happens only when the recompute box is checked. Each switch rounds to a whole
      // number, so repeated switching can shift values slightly.
      if (recomputeBox.isChecked()) { NutritionFormulas.convertFieldUnit(weightField, metric, factor); }
      if (recomputeBox.isChecked()) { NutritionFormulas.convertFieldUnit(this.heightEdit, metric, 2.540); }

   }
}
