/*
 * Builds a Calculation from the given context; createInstance obtains one from MetaDataManager to
 * make the shared instance.
 */
package org.welvatia.boluswizard.model;

import android.content.Context;

public class CalculationBuilder {
    protected final Context mContext;
    public CalculationBuilder(Context context){
        mContext = context;
    }
    public Calculation build(){
        return new Calculation( mContext );
    }
}
