/*
 * Shows a single logged event. It reads the Event passed in the intent through IntentWrapper and
 * shows its start time and type text. It then loads the values stored under the event's id and the
 * current profile's preferences, and hands both to ValuesTable. The preferences are wrapped in
 * Measures so the table can present the values.
 */
package org.welvatia.boluswizard.ui.log;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.eventlog.Event;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.ui.views.ValuesTable;
import org.welvatia.boluswizard.utils.IntentWrapper;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.values.ValueBundle;

public class EventActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_event);
        IntentWrapper iw = new IntentWrapper(getIntent());
        Event event = iw.getEvent();

        TextView viewDate = (TextView) findViewById(R.id.tvLogDate);
        TextView viewType = (TextView) findViewById(R.id.tvLogType);

        viewDate.setText(Utils.formatTimestamp(this, event.begin));
        viewType.setText(event.getEventTypeTxt(this));

        DataAdapter adapter = new DataAdapter(this);
        ValueBundle records = adapter.loadValues(event.id);
        // Preferences come from the profile that is current now, not from the one in use when the
        // event was logged.
        ValueBundle prefs = adapter.loadPrefs(CommonApp.get().getCurrentProfile());
        Measures measures = new Measures(prefs);

        ValuesTable table = (ValuesTable) findViewById(R.id.values);
        table.setValues(records, measures);
    }

}
