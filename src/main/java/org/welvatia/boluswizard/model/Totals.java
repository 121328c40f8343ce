/*
 * Fills itself with seven statistics for the previous calendar day, each loaded by a separate
 * DataAdapter query over the same start and end times in Unix seconds; the one-argument make
 * creates the DataAdapter itself.
 */
package org.welvatia.boluswizard.model;

import android.content.Context;

import java.util.Calendar;

import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueBundle;

public class Totals extends ValueBundle{
    private static final long serialVersionUID = 7134993806954878565L;

    public void make(Context context){
        DataAdapter da = new DataAdapter( context );
        make(context, da);
    }
    // totals for the previous day
    public void make(Context context, DataAdapter da){
        // Local midnight today; milliseconds are left as they are but the division by 1000 drops
        // them.
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.HOUR_OF_DAY, 0);
        cl.set(Calendar.MINUTE, 0);
        cl.set(Calendar.SECOND, 0);
        int time_end = (int) (cl.getTimeInMillis() / 1000);
        // Stepping back one calendar day, e.g. from 00:00:00 on day D to 00:00:00 on day D-1,
        // keeps the range aligned to local midnights.
        cl.add( Calendar.DATE, -1 );
        int time_begin = (int) (cl.getTimeInMillis() / 1000);

        setValue(Value.CODE_BLOOD_GLUCOSE_AVG, da.loadTotalsValue( time_begin, time_end, Value.CODE_BLOOD_GLUCOSE_AVG ));
        setValue(Value.CODE_BLOOD_GLUCOSE_MIN, da.loadTotalsValue( time_begin, time_end, Value.CODE_BLOOD_GLUCOSE_MIN ));
        setValue(Value.CODE_BLOOD_GLUCOSE_MAX, da.loadTotalsValue( time_begin, time_end, Value.CODE_BLOOD_GLUCOSE_MAX ));
        setValue(Value.CODE_BOLUS_SUM, da.loadTotalsValue( time_begin, time_end, Value.CODE_BOLUS_SUM ));
        setValue(Value.CODE_CARBOHYDRATES_SUM, da.loadTotalsValue( time_begin, time_end, Value.CODE_CARBOHYDRATES_SUM ));
        setValue(Value.CODE_MEAL_BOLUS_SUM, da.loadTotalsValue( time_begin, time_end, Value.CODE_MEAL_BOLUS_SUM ));
        setValue(Value.CODE_CORRECTION_BOLUS_SUM, da.loadTotalsValue( time_begin, time_end, Value.CODE_CORRECTION_BOLUS_SUM ));
    }
}
