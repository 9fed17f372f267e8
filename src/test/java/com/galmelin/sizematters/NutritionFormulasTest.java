/*
 * Checks NutritionFormulas' static calculations against fixed expected values, age counting
 * against today's date, and convertFieldUnit's in-place rewrite of a TextView. Robolectric runs
 * the file so a real TextView can be built for the conversion test.
 */
package com.galmelin.sizematters;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static com.galmelin.sizematters.NutritionFormulas.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NutritionFormulasTest {
    /**
     * Tolerance for every double comparison, so expected values only need to match to two
     * decimals.
     */
    private static final double E = 0.005;

    @Test
    public void estimatesWithWorkedValues() {
        assertEquals(22.09, bmi(70, 154), E);
        // The same body as the line above in the other units: 70 × 2.54 = 177.8 and 154 lb is
        // about 70 kg, though the two expected results differ slightly.
        assertEquals(22.14, bmiImperial(177.8, 70), E);
        assertEquals(1664.78, bmr(70, 154, 30, true), E);
        assertEquals(1500.25, bmrMetric(177.8, 70, 30, false), E);
        assertEquals(2001.54, estimateDailyCalories(177.8, 70, 30, 1.2, true), E);
        assertEquals(1501.95, estimateDailyCalories(177.8, 70, 30, 1, false), E);
        assertEquals(2059.02, estimateEnergyExpenditure(177.8, 70, 30, 1.2, true), E);
        assertEquals(1513.16, estimateEnergyExpenditure(177.8, 70, 30, 1, false), E);
        assertEquals(166, idealWeightByFrame(70, 0, true), E);
        assertEquals(81, idealWeightByFrame(58, -1, false), E);
        assertEquals(75.30, idealWeightByFrameMetric(177.8, 0, true), E);
        assertEquals(16.72, bodyFatPercent(154, 32, 0, 0, 0, true), E);
        assertEquals(25.46, bodyFatPercent(140, 28, 6, 36, 10, false), E);
        assertEquals(25.46, bodyFatPercentImperial(63.503, 71.12, 15.24, 91.44, 25.4, false), E);
    }

    @Test
    public void schofieldAgeBandEdges() {
        int[] ages = {2, 3, 9, 10, 17, 18, 30, 31, 60, 61};
        double[] male = {564.72, 731.36, 835.06, 842.77, 987.82, 704.81};
        double[] female = {552.072, 689.05, 826.44, 634.78, 926.86, 749.32};
        for (int i = 0; i < ages.length; i++) {
            // (i + 1) / 2 puts age 2 alone in band 0 and then pairs each band's two edges: 3 and 9
            // map to 1, 10 and 17 to 2, and 61 sits alone in 5. Both ends of a band must give the
            // same estimate at weight 10.
            int band = (i + 1) / 2;
            assertEquals("male " + ages[i], male[band], estimateBmrByAge(ages[i], 10, true), E);
            assertEquals("female " + ages[i], female[band], estimateBmrByAge(ages[i], 10, false), E);
        }
    }

    private static int age(LocalDate d) {
        return ageInYears(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    @Test
    public void ageTurnsOnTheBirthday() {
        // 1 to 4 years back covers leap and common birth years.
        for (int n = 1; n <= 4; n++) {
            LocalDate b = LocalDate.now().minusYears(n);
            assertEquals("born " + b, n, age(b));
            // A day earlier the birthday has already passed, so the age is still n; a day later it
            // has not come yet, so the age is n - 1.
            assertEquals("born " + b.minusDays(1), n, age(b.minusDays(1)));
            assertEquals("born " + b.plusDays(1), n - 1, age(b.plusDays(1)));
        }
    }

    @Test
    public void convertFieldUnitBothWaysRounded() {
        TextView v = new TextView(RuntimeEnvironment.getApplication());
        String[][] cases = {{"70", "178"}, {"178", "70"}, {"abc", "abc"}};
        for (int i = 0; i < cases.length; i++) {
            v.setText(cases[i][0]);
            // i != 1 multiplies for cases 0 and 2 and divides for case 1. 70 × 2.54 = 177.8 shows
            // as "178", 178 / 2.54 ≈ 70.08 shows as "70", and non-numeric text is left unchanged.
            convertFieldUnit(v, i != 1, 2.54);
            assertEquals(cases[i][1], v.getText().toString());
        }
        v.setText("154");
        // 154 × 0.453592 ≈ 69.85, which rounds to "70".
        convertFieldUnit(v, true, 0.453592);
        assertEquals("70", v.getText().toString());
    }
}
