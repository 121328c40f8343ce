package org.welvatia.boluswizard.values.descriptors;

import android.content.Context;

import org.welvatia.boluswizard.values.Value;

/**
 * Provides text resource ids for value
 */
public abstract class ValueDescriptor {
    private final int mTitleResId;

    public ValueDescriptor(int titleResId) {
        mTitleResId = titleResId;
    }

    /** Return text suitable for title */
    public String getTitle(Context context) {
        return context.getString(mTitleResId);
    }

    /** Return text suitable for title (including measure) */
    public String getTitleWithMeasure(Context context) {
        return getTitle(context);
    }

    /**
     * Return text suitable for measure (units)
     * Note that {@link #getTitle(android.content.Context)} will return the title
     */
    public abstract String getMeasureText(Context context);

    public abstract String toString(float v, Context context);

    /**
     * Empty values produce EMPTY_TEXT and never reach the float overload, so subclasses never
     * format them.
     */
    public String toString(Value v, Context context) {
        if (v.isEmpty()) {
            return EMPTY_TEXT;
        }
        return toString(v.getValue(), context);
    }

    /**
     * This field is not final, so assigning it changes the empty text for every descriptor.
     */
    public static String EMPTY_TEXT = "--";
}
