/*
 * Shows every logged event as a tappable table row that opens EventActivity for that event. The
 * options menu either exports the injections to a CSV file under a name the user chooses, or
 * writes a fixed file name and offers it through a share chooser. Both routes use saveToFile,
 * which writes into a folder on external storage and returns the absolute path, or null when
 * writing fails. The CSV starts with a header row, adds a single-cell date row each time the date
 * changes, and then writes one row per injection.
 */
package org.welvatia.boluswizard.ui.log;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.List;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.eventlog.Event;
import org.welvatia.boluswizard.ui.InputDlg;
import org.welvatia.boluswizard.utils.CSVWriter;
import org.welvatia.boluswizard.utils.IntentWrapper;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueBundle;

public class LogActivity extends Activity {

    /**
     * Holds one row per event and is cleared and refilled by init.
     */
    private TableLayout mTblLogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        mTblLogs = (TableLayout) findViewById(R.id.tlLogs);
        DataAdapter da = new DataAdapter(this);
        // Events are loaded once at creation, and nothing else in this class calls init again.
        init(da.loadAllEvents());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.log, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case R.id.mi_export:
                exportDlg();
                break;
            case R.id.mi_share:
                share();
                break;
            default:
                // Menu items not handled here go to the default handling.
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    private void exportDlg() {
        // java.sql.Date prints only the day, in year-month-day form, so exports made on the same
        // day propose the same name.
        String name = "log-" + new Date(System.currentTimeMillis()).toString() + ".csv";
        InputDlg.show(this, getString(R.string.export), name, new InputDlg.DlgHandler() {
            @Override
            public void OnResult(int resultCode, String text) {
                // Only a confirmed dialog writes the file, and the returned path is not used here.
                if (resultCode == RESULT_OK) {
                    saveToFile(text);
                }
            }
        });
    }

    private String saveToFile(String filename) {
        File dir = new File(Environment.getExternalStorageDirectory(), "InsulinBolusCalculator");
        if (!dir.exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            dir.mkdir();
        }
        File file = new File(dir, filename);
        if (file.exists()) {
            // An existing file with the same name is deleted first, so an export overwrites it.
            file.delete();
        }
        if (file.exists() && !file.canWrite()) {
            throw new RuntimeException("Cannot write: " + file.getAbsolutePath());
        }

        try (FileOutputStream output = new FileOutputStream(file)) {
            CSVWriter csv = new CSVWriter(this, output);
            csv.addRow(getString(R.string.label_date), getString(R.string.label_time),
                    getString(R.string.label_blood_glucose), getString(R.string.label_meal_bolus),
                    getString(R.string.label_calculate_bolus), getString(R.string.label_active_insulin),
                    getString(R.string.label_entered_bolus));

            DataAdapter da = new DataAdapter(this);
            List<ValueBundle> items = da.loadAllInjections();
            String old_date = null;
            for (ValueBundle item : items) {
                // The same value feeds both the date and the time, cast to int before formatting.
                String date = Utils.formatDate(this, (int) item.getValue(9999));
                // A date row is written whenever the date differs from the previous item's, so
                // each date gets one heading only if loadAllInjections returns items grouped by
                // date.
                if (!date.equals(old_date)) {
                    old_date = date;
                    csv.addRow(date);
                }
                // Values an injection lacks are written as 0.
                csv.addRow(date, Utils.formatTime(this, (int) item.getValue(9999)),
                        Utils.formatFloat(this, item.getValue(Value.CODE_BLOOD_GLUCOSE, 0f)),
                        Utils.formatFloat(this, item.getValue(Value.CODE_MEAL_BOLUS, 0f)),
                        Utils.formatFloat(this, item.getValue(Value.CODE_CALCULATED_BOLUS, 0f)),
                        Utils.formatFloat(this, item.getValue(Value.CODE_ACTIVE_INSULIN, 0f)),
                        Utils.formatFloat(this, item.getValue(Value.CODE_ENTERED_BOLUS, 0f)));
            }

            // Closing the writer here flushes the CSV, and try-with-resources then closes the
            // stream again.
            csv.close();

        } catch (IOException e) {
            // On failure the error is logged and shown, and the null path makes share() do
            // nothing.
            Log.e("SAVE_TO_FILE", e.getLocalizedMessage(), e);
            Toast.makeText(this, getString(R.string.error_save_to_file, e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
            file = null;
        }
        return file != null ? file.getAbsolutePath() : null;
    }

    private void share() {
        // Sharing always writes the same file name, so each share replaces the previous file.
        String file_path = saveToFile("InsulinBolusLog.csv");
        if (!TextUtils.isEmpty(file_path)) {
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("application/csv");
            share_intent.putExtra(Intent.EXTRA_SUBJECT, "Insulin Bolus Log");
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file_path));
            startActivity(Intent.createChooser(share_intent, "Insulin Bolus Log"));
        }
    }

    private void init(List<Event> allEvents) {
        // Old rows are removed so repeated calls do not duplicate entries.
        mTblLogs.removeAllViews();
        for (final Event event : allEvents) {
            addRow(event);
        }
    }

    private void addRow(final Event event) {
        // The row is inflated with the table as parent but not attached, so it gets the table's
        // layout params, and it is added explicitly further down.
        View row = LayoutInflater.from(this).inflate(R.layout.row_log, mTblLogs, false);

        TextView viewDate = (TextView) row.findViewById(R.id.tvLogDate);
        TextView viewTime = (TextView) row.findViewById(R.id.tvLogTime);
        TextView viewType = (TextView) row.findViewById(R.id.tvLogType);

        viewDate.setText(Utils.formatDate(this, event.begin));
        viewTime.setText(Utils.formatTime(this, event.begin));
        viewType.setText(event.getEventTypeTxt(this));

        // The final event is captured so each row opens its own event.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEventActivity(event);
            }
        });
        mTblLogs.addView(row);
    }

    private void startEventActivity(Event event) {
        // The event travels in the intent, where EventActivity reads it back with getEvent.
        IntentWrapper iw = new IntentWrapper();
        iw.putEvent(event);
        iw.startEventActivity(this);
    }
}
