package org.welvatia.boluswizard.model;

import android.content.Context;

import java.util.Calendar;

import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.values.ValueBundle;

public class Totals extends ValueBundle{
    private static final long serialVersionUID = 7134993806954878565L;

    public void make(Context context){
        DataAdapter da = new DataAdapter( context );
        make(context, da);
    }
    // totals for the previous day
    public void make(Context context, DataAdapter da){
        Calendar cl = Calendar.getInstance();
        cl.set(Calendar.HOUR_OF_DAY, 0);
        cl.set(Calendar.MINUTE, 0);
        cl.set(Calendar.SECOND, 0);
        int time_end = (int) (cl.getTimeInMillis() / 1000);
        cl.add( Calendar.DATE, -1 );
        int time_begin = (int) (cl.getTimeInMillis() / 1000);

        setValue(15, da.loadTotalsValue( time_begin, time_end, 15 ));
        setValue(16, da.loadTotalsValue( time_begin, time_end, 16 ));
        setValue(17, da.loadTotalsValue( time_begin, time_end, 17 ));
        setValue(18, da.loadTotalsValue( time_begin, time_end, 18 ));
        setValue(19, da.loadTotalsValue( time_begin, time_end, 19 ));
        setValue(20, da.loadTotalsValue( time_begin, time_end, 20 ));
        setValue(21, da.loadTotalsValue( time_begin, time_end, 21 ));
    }
}
