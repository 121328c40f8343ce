/*
 * Describes a numeric value by its title, display format, range, step and unit resource. It
 * formats values through its ValueFormat and can append the unit to the title.
 */
package org.welvatia.boluswizard.values.descriptors;

import android.content.Context;

import org.welvatia.boluswizard.values.ValueFormat;

public class NumericValueDescriptor extends ValueDescriptor {
    public final float minimum;
    public final float maximum;
    public final float stepStart;
    public final int unitsResId;

    private final ValueFormat mFormat;

    public NumericValueDescriptor(int titleResId,
                                  ValueFormat format,
                                  float minimum,
                                  float maximum,
                                  float stepStart,
                                  int unitsResId) {
        super(titleResId);
        mFormat = format;
        this.minimum = minimum;
        this.maximum = maximum;
        this.stepStart = stepStart;
        this.unitsResId = unitsResId;
    }

    @Override
    public String toString(float v, Context context) {
        return mFormat.toString(v, context);
    }

    @Override
    public String getTitleWithMeasure(Context context) {
        // Joins the title and the unit with a comma and a space, whereas the base class returns
        // the title alone.
        return getTitle(context) + ", " + context.getString(unitsResId);
    }

    /**
     * Return text suitable for measure (units)
     * Note that {@link #getTitle(android.content.Context)} will return the title
     */
    @Override
    public String getMeasureText(Context context) {
        return context.getString(unitsResId);
    }

    /**
     * Returns the largest multiple of stepStart not above a tenth of maximum. For CARB_EXCH, 99 /
     * 10 = 9.9, and 9.9 / 0.5 = 19.8, which floors to 19, giving 9.5.
     */
    public float getStepMaxValue() {
        float v = maximum / 10;
        v = (float)Math.floor(v / stepStart) * stepStart;
        return v;
    }
}
