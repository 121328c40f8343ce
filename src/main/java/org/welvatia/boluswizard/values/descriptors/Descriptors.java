/*
 * Holds one shared descriptor for each value the app labels or edits, built once when the class
 * loads and never replaced. Enum descriptors pair stored integer codes with string resources for
 * choice lists. Numeric descriptors fix the title, display format, allowed range, step and unit
 * resource. PROFILE turns a stored profile id into the profile's name. Paired fields such as
 * BG_MMOL_L and BG_MG_DL describe the same quantity in the two units that MEASURE_BG lists.
 */
package org.welvatia.boluswizard.values.descriptors;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.values.ValueFormat;

/**
 * Shared descriptors for every value shown in the app. Numeric entries pass label, format,
 * minimum, maximum, step and unit in that order. Each mmol/L or exchange variant uses
 * ONE_DECIMAL_PLACE with a 0.1 or 0.5 step. Each mg/dL or gram variant uses INT with a step of
 * 1.
 */
public final class Descriptors {
    /**
     * Its toString shows Measures.BG_MMOL_L or Measures.BG_MG_DL as the full unit name and throws
     * IllegalStateException for any other code.
     */
    public static final EnumValueDescriptor MEASURE_BG = new EnumValueDescriptor(
            R.string.label_bg,
            Measures.BG_MMOL_L, R.string.measure_mmol_l,
            Measures.BG_MG_DL, R.string.measure_mg_dl);

    /**
     * The full unit strings name the choice here, while CARB_G and CARB_EXCH use the short
     * measure_g and measure_exch resources as unit suffixes.
     */
    public static final EnumValueDescriptor MEASURE_CH = new EnumValueDescriptor(
            R.string.label_ch,
            Measures.CARBOHYDRATES_GRAMS, R.string.measure_g_full,
            Measures.CARBOHYDRATES_EXCHANGES, R.string.measure_exch_full);

    /**
     * Three code and resource pairs, so codes and resIds each hold three entries in this order.
     */
    public static final EnumValueDescriptor ACCURACY_CALC = new EnumValueDescriptor(
            R.string.label_accuracy_calculation,
            Calculation.ACCURACY_01, R.string.accuracy_01,
            Calculation.ACCURACY_05, R.string.accuracy_05,
            Calculation.ACCURACY_10, R.string.accuracy_10);

    /**
     * Runs from 0 to 40 in tenths; BG_MG_DL below also starts at 0 but allows whole numbers up to
     * 500.
     */
    public static final NumericValueDescriptor BG_MMOL_L = new NumericValueDescriptor(
            R.string.label_blood_glucose,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, 40, .1f,
            R.string.measure_mmol_l);

    public static final  NumericValueDescriptor BG_MG_DL = new NumericValueDescriptor(
            R.string.label_blood_glucose,
            ValueFormat.INT,
            0, 500, 1,
            R.string.measure_mg_dl);

    /**
     * getStepMaxValue gives 999 / 10 = 99.9, and floor(99.9 / 1) * 1 = 99.
     */
    public static final NumericValueDescriptor CARB_G = new NumericValueDescriptor(
            R.string.label_carbohydrates,
            ValueFormat.INT,
            0, 999, 1,
            R.string.measure_g);

    public static final NumericValueDescriptor CARB_EXCH = new NumericValueDescriptor(
            R.string.label_carbohydrates,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, 99, .5f,
            R.string.measure_exch);

    /**
     * Only the title differs from BG_MMOL_L, so a target has the same limits as a measured
     * reading; TBG_MG_DL matches BG_MG_DL the same way.
     */
    public static final NumericValueDescriptor TBG_MMOL_L = new NumericValueDescriptor(
            R.string.label_target_blood_glucose,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, 40, 0.1f,
            R.string.measure_mmol_l);

    public static final  NumericValueDescriptor TBG_MG_DL = new NumericValueDescriptor(
            R.string.label_target_blood_glucose,
            ValueFormat.INT,
            0, 500, 1f,
            R.string.measure_mg_dl);

    /**
     * The minimum is 0.1 here and 1 in CF_MG_DL_U, so zero lies outside the allowed range for
     * either correction factor.
     */
    public static final NumericValueDescriptor CF_MMOL_L_U = new NumericValueDescriptor(
            R.string.label_correction_factor,
            ValueFormat.ONE_DECIMAL_PLACE,
            .1f, 99, 0.1f,
            R.string.measure_mmol_l_u);

    public static final NumericValueDescriptor CF_MG_DL_U = new NumericValueDescriptor(
            R.string.label_correction_factor,
            ValueFormat.INT,
            1, 99, 1,
            R.string.measure_mg_dl_u);

    /**
     * Starts at 1, while MF_U_EXCH below allows 0.
     */
    public static final NumericValueDescriptor MF_G_U = new NumericValueDescriptor(
            R.string.label_meal_factor,
            ValueFormat.INT,
            1, 999, 1,
            R.string.measure_g_u);

    public static final NumericValueDescriptor MF_U_EXCH = new NumericValueDescriptor(
            R.string.label_meal_factor,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, 99, 0.1f,
            R.string.measure_u_exch);

    /**
     * Whole hours from 2 to 10; getStepMaxValue gives 10 / 10 = 1, and floor(1 / 1) * 1 = 1.
     */
    public static final NumericValueDescriptor FULL_ELIMINATION_TIME = new NumericValueDescriptor(
            R.string.label_full_elimination_time,
            ValueFormat.INT,
            2, 10, 1,
            R.string.measure_hr);

    /**
     * Active insulin and the meal, correction and calculated boluses share the range 0.1 to 99
     * units in tenths.
     */
    public static final NumericValueDescriptor ACTIVE_INSULIN = new NumericValueDescriptor(
            R.string.label_active_insulin,
            ValueFormat.ONE_DECIMAL_PLACE,
            0.1f, 99, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor MEAL_BOLUS = new NumericValueDescriptor(
            R.string.label_meal_bolus,
            ValueFormat.ONE_DECIMAL_PLACE,
            0.1f, 99, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor CORRECTION_BOLUS = new NumericValueDescriptor(
            R.string.label_correction_bolus,
            ValueFormat.ONE_DECIMAL_PLACE,
            0.1f, 99, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor CALCULATED_BOLUS = new NumericValueDescriptor(
            R.string.label_calculate_bolus,
            ValueFormat.ONE_DECIMAL_PLACE,
            0.1f, 99, 0.1f,
            R.string.measure_u);

    /**
     * The only bolus descriptor whose minimum is 0 rather than 0.1.
     */
    public static final NumericValueDescriptor ENTERED_BOLUS = new NumericValueDescriptor(
            R.string.label_entered_bolus,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, 99, 0.1f,
            R.string.measure_u);

    /**
     * Takes no format or range, because its values are profile ids shown by name.
     */
    public static final ProfileDescriptor PROFILE = new ProfileDescriptor(
            R.string.label_profile
    );

    /**
     * This and the six descriptors after it use Float.MAX_VALUE as the maximum, so they have no
     * practical upper bound. All seven share the format, the 0 minimum, the 0.1 step and the
     * measure_u resource, and differ only in title.
     */
    public static final NumericValueDescriptor BLOOD_GLUCOSE_AVG = new NumericValueDescriptor(
            R.string.label_blood_glucose_avg,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, Float.MAX_VALUE, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor BLOOD_GLUCOSE_MIN = new NumericValueDescriptor(
            R.string.label_blood_glucose_min,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, Float.MAX_VALUE, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor BLOOD_GLUCOSE_MAX = new NumericValueDescriptor(
            R.string.label_blood_glucose_max,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, Float.MAX_VALUE, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor BOLUS_SUM = new NumericValueDescriptor(
            R.string.label_bolus_sum,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, Float.MAX_VALUE, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor CARBOHYDRATES_SUM = new NumericValueDescriptor(
            R.string.label_carbohydrates_sum,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, Float.MAX_VALUE, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor MEAL_BOLUS_SUM = new NumericValueDescriptor(
            R.string.label_meal_bolus_sum,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, Float.MAX_VALUE, 0.1f,
            R.string.measure_u);

    public static final NumericValueDescriptor CORRECTION_BOLUS_SUM = new NumericValueDescriptor(
            R.string.label_correction_bolus_sum,
            ValueFormat.ONE_DECIMAL_PLACE,
            0, Float.MAX_VALUE, 0.1f,
            R.string.measure_u);
}
