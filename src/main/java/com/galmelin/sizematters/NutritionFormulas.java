/*
 * Static formulas for basal metabolic rate, ideal weight, BMI, body fat and daily energy needs,
 * plus age from a birth date and in-place unit conversion of a text field. The unit-variant
 * methods convert their inputs with fixed factors and delegate to the base formula. There is no
 * shared state. ageInYears reads the current date, and convertFieldUnit rewrites the given view.
 */
package com.galmelin.sizematters;

import android.widget.TextView;

import java.util.Calendar;

class NutritionFormulas {

   /**
    * Gives a linear value in weight for each age band, where each bound is inclusive: up to 2,
    * 3–9, 10–17, 18–30, 31–60, then over 60. Example: male, age 25, 70 kg gives 70 × 15.057 +
    * 692.2 = 1746.19.
    */
   static double estimateBmrByAge(int age, double weightKg, boolean isMale) {
      if (isMale) {
         if (age <= 2)
            return (weightKg * 59.512) - 30.4;
         else if (age <= 9)
            return (weightKg * 22.706) + 504.3;
         else if (age <= 17)
            return (weightKg * 17.686) + 658.2;
         else if (age <= 30)
            return (weightKg * 15.057) + 692.2;
         else if (age <= 60)
            return (weightKg * 11.472) + 873.1;
         else
            return (weightKg * 11.711) + 587.7;
      } else {
         if (age <= 2)
            return (weightKg * 58.3172) - 31.1;
         else if (age <= 9)
            return (weightKg * 20.315) + 485.9;
         else if (age <= 17)
            return (weightKg * 13.384) + 692.6;
         else if (age <= 30)
            return (weightKg * 14.818) + 486.6;
         else if (age <= 60)
            return (weightKg * 8.126) + 845.6;
         else
            return (weightKg * 9.082) + 658.5;
      }
   }

   /**
    * Starts from the weight at 60 inches and adds a per-inch increment; heights under 60 in
    * subtract. Example: male, 70 in gives 106 + 6 × 10 = 166 lb before the frame term.
    */
   static double idealWeightByFrame(double heightInches, int frameModifier, boolean isMale) {
      final int startHeightFeet = 5;
      int startWeightAt5Feet = 100, incrementPerInch = 5;
      if (isMale) {
         startWeightAt5Feet = 106;
         incrementPerInch = 6;
      }
      double weightLb = startWeightAt5Feet + (incrementPerInch * (heightInches - (12 * startHeightFeet)));
      // Each frame step adds or removes 10% of the height-based weight. For 166 lb, a modifier of
      // 1 gives 182.6 and −1 gives 149.4.
      return weightLb + ((frameModifier) * (0.1 * weightLb));
   }

   static double idealWeightByFrameMetric(double heightCm, int frameModifier, boolean isMale) {
      // Centimetres become inches for the imperial formula, and the pound result becomes
      // kilograms. For a male, 177.8 cm → 70 in → 166 lb → about 75.3 kg.
      double idealWeightLb = NutritionFormulas.idealWeightByFrame(heightCm / 2.54, frameModifier, isMale);
      return idealWeightLb * 0.453592;
   }

   /**
    * Weight, height and age are weighted per sex, then scaled by stressFactor. Example: male, 70
    * kg, 175 cm, age 30 gives 1701.845, and × 1.2 gives about 2042.2.
    */
   static double estimateEnergyExpenditure(double heightCm, double weightKg, double age, double stressFactor, boolean isMale) {
      double tee;
      if (isMale)
         tee = 66.47 + (13.75 * weightKg) + (5.003 * heightCm) - (6.755 * age);
      else
         tee = 655.1 + (9.563 * weightKg) + (1.850 * heightCm) - (4.676 * age);

      return tee * stressFactor;
   }

   /**
    * Inches and pounds are converted inline, so the result matches bmrMetric for the same person.
    * The sex term is +5 or −161.
    */
   static double bmr(double heightInches, double weightLb, int age, boolean isMale) {
      return (10 * (weightLb * 0.453592)) + (6.25 * (heightInches * 2.54)) - (5 * (age)) + ((isMale) ? 5 : -161);
   }

   static double bmrMetric(double heightCm, double weightKg, int age, boolean isMale) {
      // Example: male, 70 kg, 175 cm, age 30 gives 700 + 1093.75 − 150 + 5 = 1648.75.
      return (10 * weightKg) + (6.25 * heightCm) - (5 * (age)) + ((isMale) ? 5 : -161);
   }

   /**
    * Takes centimetres and kilograms and converts them for bmi. 175 cm and 70 kg become 68.9 in
    * and 154.3 lb, giving about 22.86.
    */
   static double bmiImperial(double heightCm, double weightKg) {
      double inches = heightCm / 2.540;
      double pounds = weightKg * 2.20462;
      return bmi(inches, pounds);
   }

   static double bmi(double heightInches, double weightLb) {
      // 703 turns lb/in² into kg/m². A zero height divides by zero and yields Infinity or NaN
      // instead of throwing.
      return weightLb * 703.0 / Math.pow(heightInches, 2);
   }

   static double bodyFatPercentImperial(double weightKg, double waistCm, double wristCm, double hipCm, double armCm, boolean isMale) {
      // Reassigns the parameters in place: kilograms to pounds and each centimetre length to
      // inches.
      weightKg *= 2.20462;
      waistCm /= 2.540;
      hipCm /= 2.540;
      wristCm /= 2.540;
      armCm /= 2.540;
      return NutritionFormulas.bodyFatPercent(weightKg, waistCm, wristCm, hipCm, armCm, isMale);
   }

   static double bodyFatPercent(double weightLb, double waistInches, double wristInches, double hipInches, double armInches, boolean isMale) {
      // Both lean-mass estimates are always computed, but only the one for isMale is used. The
      // male estimate depends only on weight and waist.
      double maleLeanMass = 94.42 + (1.082 * weightLb) - (4.15 * waistInches);
      double femaleLeanMass = 8.987 + (0.732 * weightLb) + (wristInches / 3.14) - (0.157 * waistInches) - (0.249 * hipInches) + (0.434 * armInches);
      // Fat percent = (weight − lean mass) / weight × 100. Example: male, 180 lb, waist 34 in
      // gives lean 148.08 and fat 31.92 lb, about 17.73%.
      double bodyFatPct = (weightLb - ((isMale) ? maleLeanMass : femaleLeanMass));
      bodyFatPct *= 100.0;
      bodyFatPct /= weightLb;
      return bodyFatPct;
   }


   static double estimateDailyCalories(double heightCm, double weightKg, double age, double stressFactor, boolean isMale) {
      // Example: male, 70 kg, 175 cm, age 30 gives 1650.45, and with a stress factor of 1.2 the
      // result is 1980.54.
      double bmr = (9.99 * weightKg) + (6.25 * heightCm) - (4.92 * age) + ((isMale) ? 5 : -161);
      return bmr * stressFactor;
   }

   static int ageInYears(int year, int month, int day) {
      // Both calendars start at the current instant. Calendar is lenient by default, so an
      // out-of-range month or day rolls over instead of failing, and a future birth date gives 0
      // or a negative age.
      Calendar birthDate = Calendar.getInstance();
      Calendar now = Calendar.getInstance();

      // month counts from 1, as the MM fields take it; Calendar counts months from 0.
      birthDate.set(year, month - 1, day);


      int birthYear = birthDate.get(Calendar.YEAR);
      int todayYear = now.get(Calendar.YEAR);
      // Month and day, not day of year, which shifts by one when only one year is a leap year.
      int birthMonthDay = birthDate.get(Calendar.MONTH) * 100 + birthDate.get(Calendar.DAY_OF_MONTH);
      // Day of month is below 100, so month × 100 + day keeps calendar order. Born 15 June (515),
      // today 10 June (510): 510 < 515, so one year is taken off.
      int todaysMonthDay = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);

      // One year less until today's month and day reach the birth month and day.
      return (todayYear - birthYear) - (todaysMonthDay < birthMonthDay ? 1 : 0);
   }

   // Converts the field's value in place, rounded to a whole number; non-numeric text is left as is.
   static void convertFieldUnit(TextView field, boolean isMetric, double factor) {
      String currentVal = field.getText().toString();
      try {
         double d = Double.parseDouble(currentVal);
         // Metric multiplies by factor and imperial divides by it. For example, 150 lb × 0.453592
         // = 68.04 kg, shown as 68.
         d = (isMetric) ? d * factor : d / factor;
         // Adding 0.5 then truncating rounds half up for positive values. A negative value
         // truncates toward zero, so −2.7 becomes −2.
         String newVal = String.valueOf((int) (d + 0.5));
         field.setText(newVal);

      } catch (Exception ex) {
      }
   }
}
