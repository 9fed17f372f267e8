/*
 * Copies saved settings from SharedPreferences into the given widgets, using fixed keys that start
 * with "k_". Most restore methods only touch a widget whose key exists, so unsaved fields keep
 * their layout values. Height and weight prefer values passed in an Intent. Alarm settings are
 * read as an on/off flag and an integer time in hours × 100 + minutes. The class keeps no state
 * between calls.
 */
package com.galmelin.sizematters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;

public class PrefsRestorer {

   /**
    * False when the key has never been saved.
    */
   public static boolean isAlarmEnabled(SharedPreferences prefs) {
      return prefs.getBoolean("k_cb_alarm_enabled", false);
   }
   public static int getAlarmTime(SharedPreferences prefs) {
      // The default 700 decodes to 07:00.
      return prefs.getInt("k_tv_alarm_time", 700);
   }

   /**
    * The five options span two radio groups, so both groups are cleared first. Each stored option
    * is then applied to its own button. Sedentary is forced on only when none of the five keys
    * exists.
    */
   static void restoreActivityLevel(RadioGroup activityGroup1, RadioGroup activityGroup2, SharedPreferences prefs, RadioButton sedentaryButton, RadioButton lowActivityButton, RadioButton moderateActivityButton, RadioButton heavyActivityButton, RadioButton extremeActivityButton) {
      boolean wasAnyActivityChecked = false;
      activityGroup1.clearCheck();
      activityGroup2.clearCheck();
      if (prefs.contains("k_rb_activity_sedentary")) {
         sedentaryButton.setChecked(prefs.getBoolean("k_rb_activity_sedentary", true));
         wasAnyActivityChecked = true;
      }
      if (prefs.contains("k_rb_activity_low")) {
         lowActivityButton.setChecked(prefs.getBoolean("k_rb_activity_low", false));
         wasAnyActivityChecked = true;
      }
      if (prefs.contains("k_rb_activity_moderate")) {
         moderateActivityButton.setChecked(prefs.getBoolean("k_rb_activity_moderate", false));
         wasAnyActivityChecked = true;
      }
      if (prefs.contains("k_rb_activity_heavy")) {
         heavyActivityButton.setChecked(prefs.getBoolean("k_rb_activity_heavy", false));
         wasAnyActivityChecked = true;
      }
      if (prefs.contains("k_rb_activity_extreme")) {
         extremeActivityButton.setChecked(prefs.getBoolean("k_rb_activity_extreme", false));
         wasAnyActivityChecked = true;
      }
      if (false == wasAnyActivityChecked) {
         sedentaryButton.setChecked(true);
      }
   }

   /**
    * Each field is set only if its key exists, so a missing key leaves the current text.
    */
   static void restoreAgeFields(SharedPreferences prefs, TextView ageYearEdit, TextView ageMonthEdit, TextView ageDayEdit) {
      if (prefs.contains("k_et_age_yyyy")) {
         ageYearEdit.setText(prefs.getString("k_et_age_yyyy", ""));
      }
      if (prefs.contains("k_et_age_mm")) {
         ageMonthEdit.setText(prefs.getString("k_et_age_mm", ""));
      }
      if (prefs.contains("k_et_age_dd")) {
         ageDayEdit.setText(prefs.getString("k_et_age_dd", ""));
      }
   }

   // The alarm time is stored as hours * 100 + minutes.
   static void showAlarmTime(SharedPreferences prefs, CheckBox alarmEnabledBox, TextView alarmTimeText, boolean is24HoursPreference) {
      int alarmTime = getAlarmTime(prefs);
      boolean alarmEnabled = isAlarmEnabled(prefs);
      // Splits the stored value: 1345 gives hour 13 and minutes 45.
      int hour = alarmTime / 100;
      int minutes = alarmTime - (hour * 100);
      String m;
      String alarmTimeTxt24, alarmTimeTxt12;

      // Hours 12–23 get PM; 0–11 and 24 get AM. Hours above 12 drop by 12, so 13 becomes 1 PM, 24
      // becomes 12 AM, and 12 stays 12 PM.
      if ((m = (hour>11? (12==hour?"PM":(24==hour?"AM":"PM")):"AM")) != "AM" || 24 == hour)
         hour = (hour != 12?  (hour != 24? hour-12:hour-12):hour);

      // Hour 0 reaches here unchanged and is shown as 12 AM.
      if (hour == 0) {
         hour = 12;
         m =  "AM";
      }

      // The 24-hour text uses the raw stored hour, so 1345 shows "13:45" while the 12-hour text
      // shows "01:45 PM".
      alarmTimeTxt24 = String.format(Locale.US, "%02d:%02d", alarmTime / 100, minutes);
      alarmTimeTxt12 = String.format(Locale.US, "%02d:%02d %s", hour, minutes, m);

      alarmTimeText.setText(is24HoursPreference? alarmTimeTxt24:alarmTimeTxt12 );
      alarmEnabledBox.setChecked(alarmEnabled);

      return;
   }

   static void restoreBodyMeasurements(SharedPreferences prefs, TextView waistEdit, TextView wristEdit, TextView hipEdit, TextView forearmEdit) {
      // Null views are skipped, so a layout without one of these fields can pass null.
      if (waistEdit != null) {
         if (prefs.contains("k_et_waist")) {
            waistEdit.setText(prefs.getString("k_et_waist", ""));
         }
      }
      if (wristEdit != null) {
         if (prefs.contains("k_et_wrist")) {
            wristEdit.setText(prefs.getString("k_et_wrist", ""));
         }
      }
      if (hipEdit != null) {
         if (prefs.contains("k_et_hip")) {
            hipEdit.setText(prefs.getString("k_et_hip", ""));
         }
      }
      if (forearmEdit != null) {
         if (prefs.contains("k_et_forearm")) {
            forearmEdit.setText(prefs.getString("k_et_forearm", ""));
         }
      }

   }

   static void restoreFrameSize(SharedPreferences prefs, RadioButton smallButton, RadioButton mediumButton, RadioButton largeButton) {
      // Same pattern as the body measurements: a button is set only if it is non-null and its key
      // exists.
      if (prefs.contains("k_rb_frame_small") && smallButton != null) {
         smallButton.setChecked(prefs.getBoolean("k_rb_frame_small", false));
      }
      if (prefs.contains("k_rb_frame_medium") && mediumButton != null) {
         mediumButton.setChecked(prefs.getBoolean("k_rb_frame_medium", false));
      }
      if (prefs.contains("k_rb_frame_large") && largeButton != null) {
         largeButton.setChecked(prefs.getBoolean("k_rb_frame_large", false));
      }
   }

   static String getStringPref(SharedPreferences prefs, String key) {
      // A missing key gives an empty string.
      return prefs.getString(key, "");
   }

   // Values passed in the intent take precedence over the saved ones, unless empty or "--".
   static void restoreHeightWeight(Intent intent, SharedPreferences prefs, TextView heightEdit, TextView weightEdit) {
      String recoverHeight = null;
      String recoverWeight = null;
      if (intent != null) {
         recoverHeight = intent.getStringExtra("k_et_height");
         recoverWeight = intent.getStringExtra("k_et_weight");
      }

      if (recoverHeight == null || recoverHeight.length() == 0 || recoverHeight.equalsIgnoreCase("--")) {
         recoverHeight = getStringPref(prefs, "k_et_height");
      }
      if (recoverWeight == null || recoverWeight.length() == 0 || recoverWeight.equalsIgnoreCase("--")) {
         recoverWeight = getStringPref(prefs, "k_et_weight");
      }

      // Unlike the other restorers, this always writes text. With no usable extra and no saved
      // value, the field is set to an empty string.
      if (heightEdit != null)
         heightEdit.setText(recoverHeight);
      if (weightEdit != null)
         weightEdit.setText(recoverWeight);
   }

   static void restoreSex(SharedPreferences prefs, RadioButton maleButton, RadioButton femaleButton, RadioButton otherSexButton) {
      // A null button is skipped even if its key is stored.
      if (prefs.contains("k_rb_sex_male") && maleButton != null)
         maleButton.setChecked(prefs.getBoolean("k_rb_sex_male", false));
      if (prefs.contains("k_rb_sex_female") && femaleButton != null)
         femaleButton.setChecked(prefs.getBoolean("k_rb_sex_female", false));
      if (prefs.contains("k_rb_sex_other") && otherSexButton != null)
         otherSexButton.setChecked(prefs.getBoolean("k_rb_sex_other", false));
   }

   /**
    * None of the three views is null-checked, so all must exist. Checking a units button can fire
    * a listener set on its RadioGroup.
    */
   static void restoreUnits(SharedPreferences prefs, RadioButton imperialButton, RadioButton metricButton, CheckBox recomputeBox) {
      if (prefs.contains("k_rb_units_imperial")) {
         imperialButton.setChecked(prefs.getBoolean("k_rb_units_imperial", false));
      }
      if (prefs.contains("k_rb_units_metric")) {
         metricButton.setChecked(prefs.getBoolean("k_rb_units_metric", false));
      }
      if (prefs.contains("k_cb_units_recompute")) {
         recomputeBox.setChecked(prefs.getBoolean("k_cb_units_recompute", false));
      }
   }

}
