package org.welvatia.boluswizard.model;

import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueBundle;

/**
 * The Injection is a ValueBundle holding the values of a single injection together with its time stamp.
 * reset() clears all values and sets blood glucose, carbohydrates and calculated bolus to 0.
 */

public class Injection extends ValueBundle{

    private static final long serialVersionUID = 2547129178450509357L;
    private int mTimeStamp;

    /**
     * A new injection starts with zero glucose, carbohydrates and bolus, and a time stamp of 0
     * until one is set.
     */
    public Injection(){
        reset();
    }
    /**
     * Copies the values from b but takes the time stamp from the argument.
     */
    public Injection(ValueBundle b, int timeStamp){
        super(b);
        mTimeStamp = timeStamp;
    }

    public void setTimeStamp(int timeStamp){
        mTimeStamp = timeStamp;
    }
    public int getTimeStamp(){
        return mTimeStamp;
    }

    // Shortcuts to access values
    public float getBloodGlucose(){      return getValue(Value.CODE_BLOOD_GLUCOSE); }
    public float getCarbohydrates(){
        return getValue(Value.CODE_CARBOHYDRATES);
    }

    /**
     * The time stamp is not a bundle value, so it is copied here separately from the values.
     */
    public void replace(Injection injection){
        mTimeStamp = injection.getTimeStamp();
        super.replace(injection);
    }
    /**
     * The time stamp is left unchanged.
     */
    public void reset(){
        clear();

        setValue(Value.CODE_BLOOD_GLUCOSE, 0.0F);
        setValue(Value.CODE_CARBOHYDRATES, 0.0F);
        setValue(Value.CODE_CALCULATED_BOLUS, 0.0F);
    }

    public float getFinalBolus(){
        return getFinalBolus(this);
    }
    // the user-entered bolus takes precedence over the calculated one
    public static float getFinalBolus(ValueBundle b){
        if(b.hasValue(Value.CODE_ENTERED_BOLUS))
            return b.getValue(Value.CODE_ENTERED_BOLUS);
        else
            return b.getValue(Value.CODE_CALCULATED_BOLUS);
    }
}
