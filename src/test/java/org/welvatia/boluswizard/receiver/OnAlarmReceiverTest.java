/*
 * Checks the midnight alarm from end to end: the main screen schedules it, two injections are
 * logged for yesterday and one for now, and firing it stores exactly one totals event built from
 * yesterday's figures, which the log screen then lists.
 */
package org.welvatia.boluswizard.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import org.welvatia.boluswizard.AppTest;
import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.eventlog.Event;
import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.ui.CalculatorActivity;
import org.welvatia.boluswizard.ui.log.LogActivity;
import org.welvatia.boluswizard.ui.prefs.PrefActivity;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.values.ValueBundle;

public class OnAlarmReceiverTest extends AppTest {

    @Test
    public void startSchedulesMidnightAlarmThatStoresYesterdaysTotals() throws Exception {
        ActivityController<CalculatorActivity> main = startAgreed();
        // 2 h full elimination time: no injection below is active at the next one
        completeWizard(started(main.get(), PrefActivity.class), 1, 1, day(6), day(2), day(12), 2, 1);
        Context app = CommonApp.get();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DATE, 1);
        assertTrue(Math.abs(alarm.getTriggerAtMs() - midnight.getTimeInMillis()) < 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        Calculation calculation = Calculation.getInstance(app);
        // midnight is tomorrow's 00:00, so two days back is yesterday's 00:00, and the entries
        // below fall at 08:00 and 20:00 of that day.
        int yesterday = (int) (midnight.getTimeInMillis() / 1000) - 2 * 24 * 3600;
        // meal 2.0 + correction 1.0; meal 3.0 + no correction; today's is left out
        accept(calculation, yesterday + 8 * 3600, 8, 24);
        accept(calculation, yesterday + 20 * 3600, 5, 36);
        accept(calculation, Utils.getCurrentUnixTime(), 12, 60);

        // a device whose language writes other digits
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            // Sends the alarm's PendingIntent as the system would at midnight; idle lets the
            // broadcast it sends be handled.
            alarm.operation.send();
            idle();
        } finally {
            // Restored in finally, so a failing send cannot leave later tests in that locale.
            Locale.setDefault(locale);
        }

        DataAdapter da = new DataAdapter(app);
        List<Event> totals = new ArrayList<>();
        for (Event event : da.loadAllEvents()) {
            // 2 is the totals type, the same index as in Event's label table.
            if (event.type == 2) {
                totals.add(event);
            }
        }
        // Exactly one, as only the alarm stores totals.
        assertEquals(1, totals.size());
        ValueBundle values = da.loadValues(totals.get(0).id);
        // The expected figures come only from yesterday's two entries, for example 24 + 36 = 60
        // and 3.0 + 3.0 = 6; counting the entry made now would change them.
        assertEquals(6.5f, values.getValue(15), 0.001f);
        assertEquals(5f, values.getValue(16), 0.001f);
        assertEquals(8f, values.getValue(17), 0.001f);
        assertEquals(6f, values.getValue(18), 0.001f);
        assertEquals(60f, values.getValue(19), 0.001f);
        assertEquals(5f, values.getValue(20), 0.001f);
        assertEquals(1f, values.getValue(21), 0.001f);

        ViewGroup log = (ViewGroup) Robolectric.buildActivity(LogActivity.class).setup().get().findViewById(R.id.tlLogs);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < log.getChildCount(); i++) {
            types.add(((TextView) log.getChildAt(i).findViewById(R.id.tvLogType)).getText().toString());
        }
        // Matches on label text, so it relies on the English string for the totals type.
        assertTrue(types.contains("Daily total"));
    }

    private static void accept(Calculation calculation, int time, float bloodGlucose, float carbohydrates) {
        // Uses an explicit time, so the injection is logged at that moment of yesterday and not
        // now.
        calculation.setEnteredParameters(time, bloodGlucose, carbohydrates);
        calculation.acceptBolus(CommonApp.get());
    }
}
