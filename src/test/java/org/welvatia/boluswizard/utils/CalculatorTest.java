/*
 * Checks the bolus arithmetic of Calculator without any screen, for fixed coefficients and a fixed
 * current time. Each case runs the same sequence in bolus(): units, accuracy, input, coefficients
 * and optional injection history, then meal, correction and active insulin before the total.
 */
package org.welvatia.boluswizard.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.model.lastinjections.LastInjections;
import org.welvatia.boluswizard.values.ValueBundle;

public class CalculatorTest {
    /**
     * Current time in seconds; injections are placed whole multiples of 3600 before it.
     */
    private static final int NOW = 1_000_000;

    @Test
    public void bolusIsRoundedToTheChosenAccuracy() {
        // meal 12 / 12 = 1.0, correction (7.2 - 6) / 2 = 0.6
        assertEquals(1.6f, bolus(Calculation.ACCURACY_01, Measures.CARBOHYDRATES_GRAMS, 7.2f, 12, null), 0.001f);
        // 1.6 rounds to the nearest 0.5 and to the nearest whole unit, giving 1.5 and 2.
        assertEquals(1.5f, bolus(Calculation.ACCURACY_05, Measures.CARBOHYDRATES_GRAMS, 7.2f, 12, null), 0.001f);
        assertEquals(2f, bolus(Calculation.ACCURACY_10, Measures.CARBOHYDRATES_GRAMS, 7.2f, 12, null), 0.001f);
    }

    @Test
    public void exchangesMultiplyTheMealFactorAndLowGlucoseGivesNoCorrection() {
        // 3 exchanges * 12 U, blood glucose under the target of 6
        assertEquals(36f, bolus(Calculation.ACCURACY_01, Measures.CARBOHYDRATES_EXCHANGES, 4, 3, null), 0.001f);
    }

    @Test
    public void activeInsulinDecaysOverEliminationTimeAndNeverLowersTheMealBolus() {
        LastInjections last = new LastInjections();
        last.add(NOW - 5 * 3600, 2f);
        last.add(NOW - 3600, 4f);
        // correction (10 - 6) / 2 = 2.0 less 3.0 still active of 4.0 an hour ago; the older one is gone
        assertEquals(0f, bolus(Calculation.ACCURACY_01, Measures.CARBOHYDRATES_GRAMS, 10, 0, last), 0.001f);
        // With 60 g the meal adds 5.0 on top, and the surplus active insulin does not reduce it.
        assertEquals(5f, bolus(Calculation.ACCURACY_01, Measures.CARBOHYDRATES_GRAMS, 10, 60, last), 0.001f);

        LastInjections older = new LastInjections();
        older.add(NOW - 3 * 3600, 4f);
        // 1.0 still active after 3 of 4 hours
        assertEquals(6f, bolus(Calculation.ACCURACY_01, Measures.CARBOHYDRATES_GRAMS, 10, 60, older), 0.001f);
    }

    /** Target 6, correction factor 2, meal factor 12, 4 h elimination time. */
    private static float bolus(int accuracy, int carbohydratesUnit, float bloodGlucose, float carbohydrates,
                               LastInjections last) {
        ValueBundle units = new ValueBundle();
        units.setValue(0, Measures.BG_MMOL_L);
        units.setValue(1, carbohydratesUnit);
        Calculator calculator = new Calculator();
        calculator.setAccuracy(accuracy);
        calculator.setMeasures(new Measures(units));
        calculator.setUserInput(NOW, bloodGlucose, carbohydrates);
        calculator.setCoefficients(6, 2, 12);
        // Without history no injection info is set, so nothing is deducted.
        if (last != null) {
            calculator.setLastInjectionInfo(last, 4);
        }
        // The three parts are computed in this order before calculateBolus combines them.
        calculator.calculateMealBolus();
        calculator.calculateCorrectionBolus();
        calculator.calculateActiveInsulin();
        return calculator.calculateBolus();
    }
}
