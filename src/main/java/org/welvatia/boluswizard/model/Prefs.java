package org.welvatia.boluswizard.model;

import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueBundle;

/**
 * Prefs class is a collection of Profile preferences(or Profile parameters).<br>
 * It is derived from ValueBundle.<br>
 * hasFullEliminationTime() - determines if the preferences contain the FullEliminationTime parameter.<br>
 * hasMeasures() - determines if the preferences contain selected measures data.<br>
 */

public class Prefs extends ValueBundle{

    private static final long serialVersionUID = -4789350909776846760L;

    // values that must be present for the preferences to be complete
    private static final int[] all_code = new int[]{
            Value.CODE_MEASURE_BLOOD_GLUCOSE,
            Value.CODE_MEASURE_CARBOHYDRATES,
            Value.CODE_TARGET_BLOOD_GLUCOSE,
            Value.CODE_CORRECTION_FACTOR,
            Value.CODE_MEAL_FACTOR,
            Value.CODE_ACCURACY_CALC
    };

    private transient Measures mMeasures;

    public Prefs(){
    }
    public Prefs(ValueBundle b){
        super(b);
    }

    public boolean hasMeasures(){
        return hasValue( Value.CODE_MEASURE_BLOOD_GLUCOSE ) && hasValue( Value.CODE_MEASURE_CARBOHYDRATES );
    }
    /**
     * Cached after the first call. It stays stale after values 0 or 1 change until
     * invalidateMeasures is called, and it throws if either value is missing.
     */
    public Measures getMeasures(){
        if(mMeasures == null)
            mMeasures = new Measures(this);
        return mMeasures;
    }
    public void invalidateMeasures(){
        mMeasures = null;
    }

    public boolean hasFullEliminationTime(){
        return hasValue( Value.CODE_FULL_ELIMINATION_TIME );
    }
    /**
     * False for an empty bundle or when any code in all_code is missing. The full elimination time
     * (5) is not required.
     */
    public boolean arePreferencesSetCondition(){
        if(isEmpty())
            return false;
        for (int code : all_code)
            if( !hasValue(code) )
                return false;
        return true;
    }
}
