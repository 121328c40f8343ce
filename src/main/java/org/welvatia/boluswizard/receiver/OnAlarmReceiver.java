/*
 * Builds the totals from the data reached through a new DataAdapter and saves them as a totals
 * event each time the alarm broadcast arrives.
 */
package org.welvatia.boluswizard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.model.Totals;

/**
 * Runs at midnight (see Utils.registerAlarm4Totals) and stores the totals of the day that ended.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DataAdapter da = new DataAdapter(context);
        Totals totals = new Totals();
        // make must run before saveTotals, since it fills the object that is then saved.
        totals.make(context, da);
        da.saveTotals(totals);
    }
}
