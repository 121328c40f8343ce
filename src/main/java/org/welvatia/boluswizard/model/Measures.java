/*
 * Holds the chosen units for blood glucose and carbohydrates as int codes, built from a
 * preferences bundle or restored from a Parcel, and maps each value code to its descriptor.
 * Descriptors for blood glucose, target blood glucose, correction factor, meal factor and
 * carbohydrates depend on the units; the rest are fixed.
 */
package org.welvatia.boluswizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueBundle;
import org.welvatia.boluswizard.values.descriptors.Descriptors;
import org.welvatia.boluswizard.values.descriptors.NumericValueDescriptor;
import org.welvatia.boluswizard.values.descriptors.ValueDescriptor;

public class Measures implements Parcelable {
    /**
     * Unit codes stored in the two fields; blood glucose uses the first pair, carbohydrates the
     * second.
     */
    public static final int BG_MMOL_L=1, BG_MG_DL=2;
    public static final int CARBOHYDRATES_GRAMS=1, CARBOHYDRATES_EXCHANGES=2;

    public final int bloodGlucose;
    public final int carbohydrates;

    /**
     * Rebuilds Measures through the private Parcel constructor when Android unparcels them.
     */
    public static final Creator<Measures> CREATOR = new Creator<Measures>() {
        @Override
        public Measures createFromParcel(Parcel in) {
            return new Measures(in);
        }

        @Override
        public Measures[] newArray(int size) {
            return new Measures[size];
        }
    };

    /**
     * Throws unless both unit values are present; the stored floats are truncated to int, so 2.0
     * becomes BG_MG_DL for blood glucose.
     */
    public Measures(ValueBundle b){
        if (!b.hasValue( Value.CODE_MEASURE_BLOOD_GLUCOSE ) || !b.hasValue( Value.CODE_MEASURE_CARBOHYDRATES ))
            throw new IllegalArgumentException("Bundle must contain values for both bg and ch measures");
        bloodGlucose = (int)b.getValue( Value.CODE_MEASURE_BLOOD_GLUCOSE );
        carbohydrates = (int)b.getValue( Value.CODE_MEASURE_CARBOHYDRATES );
    }

    /**
     * Reads the fields in the order writeToParcel writes them, blood glucose then carbohydrates;
     * changing one order without the other swaps the units.
     */
    private Measures(Parcel in) {
        bloodGlucose = in.readInt();
        carbohydrates = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bloodGlucose);
        dest.writeInt(carbohydrates);
    }

    /**
     * Throws ClassCastException when the descriptor for code is not a NumericValueDescriptor.
     */
    public NumericValueDescriptor getNvDescriptor(int code){
        return (NumericValueDescriptor) getDescriptor(code);
    }
    /**
     * Every case assigns a descriptor and unknown codes throw IllegalArgumentException, so the
     * result is never null.
     */
    public ValueDescriptor getDescriptor(int code){
        ValueDescriptor desc = null;
        switch (code){
            case Value.CODE_PROFILE:
                desc = Descriptors.PROFILE;
                break;
            case Value.CODE_TARGET_BLOOD_GLUCOSE:
                // Any blood glucose code other than BG_MMOL_L selects the mg/dL descriptor; for
                // example bloodGlucose 2 gives TBG_MG_DL.
                desc = bloodGlucose == BG_MMOL_L ? Descriptors.TBG_MMOL_L : Descriptors.TBG_MG_DL;
                break;
            case Value.CODE_CORRECTION_FACTOR:
                desc = bloodGlucose == BG_MMOL_L ? Descriptors.CF_MMOL_L_U : Descriptors.CF_MG_DL_U;
                break;
            case Value.CODE_FULL_ELIMINATION_TIME:
                desc = Descriptors.FULL_ELIMINATION_TIME;
                break;
            case Value.CODE_ACCURACY_CALC:
                desc = Descriptors.ACCURACY_CALC;
                break;
            case Value.CODE_MEAL_FACTOR:
                // Any carbohydrate code other than CARBOHYDRATES_GRAMS selects the exchanges
                // descriptor, as in the carbohydrates case below.
                desc = carbohydrates == CARBOHYDRATES_GRAMS ? Descriptors.MF_G_U : Descriptors.MF_U_EXCH;
                break;
            case Value.CODE_BLOOD_GLUCOSE:
                desc = bloodGlucose == BG_MMOL_L ? Descriptors.BG_MMOL_L : Descriptors.BG_MG_DL;
                break;
            // The unit settings themselves use fixed descriptors independent of the current units.
            case Value.CODE_MEASURE_BLOOD_GLUCOSE:
                desc = Descriptors.MEASURE_BG;
                break;
            case Value.CODE_MEASURE_CARBOHYDRATES:
                desc = Descriptors.MEASURE_CH;
                break;
            case Value.CODE_CARBOHYDRATES:
                desc = carbohydrates == CARBOHYDRATES_GRAMS ? Descriptors.CARB_G : Descriptors.CARB_EXCH;
                break;
            case Value.CODE_MEAL_BOLUS:
                desc = Descriptors.MEAL_BOLUS;
                break;
            case Value.CODE_CORRECTION_BOLUS:
                desc = Descriptors.CORRECTION_BOLUS;
                break;
            case Value.CODE_ACTIVE_INSULIN:
                desc = Descriptors.ACTIVE_INSULIN;
                break;
            case Value.CODE_CALCULATED_BOLUS:
                desc = Descriptors.CALCULATED_BOLUS;
                break;
            case Value.CODE_ENTERED_BOLUS:
                desc = Descriptors.ENTERED_BOLUS;
                break;
            // Statistics codes used by the daily totals resolve to fixed descriptors.
            case Value.CODE_BLOOD_GLUCOSE_AVG:
                desc = Descriptors.BLOOD_GLUCOSE_AVG;
                break;
            case Value.CODE_BLOOD_GLUCOSE_MIN:
                desc = Descriptors.BLOOD_GLUCOSE_MIN;
                break;
            case Value.CODE_BLOOD_GLUCOSE_MAX:
                desc = Descriptors.BLOOD_GLUCOSE_MAX;
                break;
            case Value.CODE_BOLUS_SUM:
                desc = Descriptors.BOLUS_SUM;
                break;
            case Value.CODE_CARBOHYDRATES_SUM:
                desc = Descriptors.CARBOHYDRATES_SUM;
                break;
            case Value.CODE_MEAL_BOLUS_SUM:
                desc = Descriptors.MEAL_BOLUS_SUM;
                break;
            case Value.CODE_CORRECTION_BOLUS_SUM:
                desc = Descriptors.CORRECTION_BOLUS_SUM;
                break;
            default:
                throw new IllegalArgumentException("Cannot resolve value type " + code);
        }
        return desc;
    }
}
