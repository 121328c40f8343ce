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
    public String getTitle(Context cnt) {
        return cnt.getString(mTitleResId);
    }

    /** Return text suitable for title (including measure) */
    public String getTitleWithMeasure(Context cnt) {
        return getTitle(cnt);
    }

    /**
     * Return text suitable for measure (units)
     * Note that {@link #getTitle(android.content.Context)} will return the title
     */
    public abstract String getMeasureText(Context cnt);

    public abstract String toString(float v, Context cnt);

    /**
     * Empty values produce EMPTY_TEXT and never reach the float overload, so subclasses never
     * format them.
     */
    public String toString(Value v, Context cnt) {
        if (v.isEmpty()) {
            return EMPTY_TEXT;
        }
        return toString(v.getValue(), cnt);
    }

    /**
     * This field is not final, so assigning it changes the empty text for every descriptor.
     */
    public static String EMPTY_TEXT = "--";
}
