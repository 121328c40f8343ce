/*
 * Maps a fixed set of integer codes to string resources, so that a stored code can be shown as its
 * label.
 */
package org.welvatia.boluswizard.values.descriptors;

import android.content.Context;

import java.util.ArrayList;

public class EnumValueDescriptor extends ValueDescriptor {
    public final ArrayList<Integer> codes = new ArrayList<>();
    public final ArrayList<Integer> resIds = new ArrayList<>();

    /**
     * Arguments alternate code, then resource id. Integer division drops an unpaired last
     * argument, so five ints give two pairs.
     */
    public EnumValueDescriptor(int titleResId, int... keyValuePairs) {
        super(titleResId);
        for (int i = 0; i < (keyValuePairs.length /2); ++i) {
            codes.add(keyValuePairs[i*2]);
            resIds.add(keyValuePairs[i*2 + 1]);
        }
    }

    @Override
    public String getMeasureText(Context context) {
        return "";
    }

    @Override
    public String toString(float v, Context context) {
        for(int n = 0; n < codes.size(); ++n) {
            // The float is truncated to int before the linear search, so 1.9 matches code 1.
            if ((int)v == codes.get(n)) {
                return context.getString(resIds.get(n));
            }
        }
        throw new IllegalStateException("Unknown code");
    }
}
