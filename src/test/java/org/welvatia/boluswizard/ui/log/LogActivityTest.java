/*
 * Drives the log screen end to end under Robolectric. A shared setup saves prefs through the
 * wizard, accepts two injections from the calculator and opens the log from its menu. Each test
 * then checks one output of that log against numbers derived from target 6, correction factor 2
 * and meal factor 12. The outputs are the event list, its detail screen, and the CSV export and
 * share actions; a separate test checks the CSV quoting rule.
 */
package org.welvatia.boluswizard.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import org.welvatia.boluswizard.AppTest;
import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.ui.CalculatorActivity;
import org.welvatia.boluswizard.ui.prefs.PrefActivity;
import org.welvatia.boluswizard.utils.CSVWriter;

public class LogActivityTest extends AppTest {

    @Test
    public void listsEventsNewestFirstAndRowOpensItsValues() throws Exception {
        LogActivity log = logWithTwoInjections();
        ViewGroup rows = (ViewGroup) log.findViewById(R.id.tlLogs);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            types.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvLogType)).getText().toString());
        }
        // Newest first: the Preferences event from the wizard is the oldest, so it ends the list.
        assertEquals(List.of("Injection", "Injection", "Preferences"), types);

        // Index 1 is the older injection, accepted with blood glucose 8 and 30 g, so the values
        // checked below come from that first calculation.
        View injection = rows.getChildAt(1);
        injection.performClick();
        EventActivity event = started(log, EventActivity.class);
        // The detail screen joins the row's date and time, with one space between them, in a
        // single field.
        assertEquals(((TextView) injection.findViewById(R.id.tvLogDate)).getText() + " "
                + ((TextView) injection.findViewById(R.id.tvLogTime)).getText(), text(event, R.id.tvLogDate));
        assertEquals("Injection", text(event, R.id.tvLogType));
        // Each row of the values table is a label cell followed by a value cell, and they are
        // collected into a map by label.
        ViewGroup table = (ViewGroup) event.findViewById(R.id.values);
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            values.put(((TextView) row.getChildAt(0)).getText().toString(),
                    ((TextView) row.getChildAt(1)).getText().toString());
        }
        assertEquals("8.0", values.get("Blood glucose, mmol/L"));
        assertEquals("30", values.get("Carbohydrates, g"));
        assertEquals("2.5", values.get("Meal bolus, U"));
        assertEquals("1.0", values.get("Correction bolus, U"));
        assertEquals("3.5", values.get("Bolus, U"));
        assertEquals("Default profile", values.get("Profile"));
    }

    @Test
    public void exportAndShareWriteTheInjectionsAsCsv() throws Exception {
        LogActivity log = logWithTwoInjections();

        // Export first asks for a file name in a dialog whose only view is this EditText,
        // prefilled with a name beginning "log-".
        shadowOf(log).clickMenuItem(R.id.mi_export);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertTrue(name.getText().toString().startsWith("log-"));
        name.setText("mine.csv");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List<String> lines = Files.readAllLines(
                new File(Environment.getExternalStorageDirectory(), "InsulinBolusCalculator/mine.csv").toPath());
        // There are four lines: the header, a line read below as the date, and one line per
        // injection, so the Preferences event gets no row.
        assertEquals(4, lines.size());
        assertEquals("Date;Time;Blood glucose;Meal bolus;Bolus;Active insulin;Entered bolus", lines.get(0));
        // The whole second line becomes the prefix that both injection rows must start with, so
        // each row begins with that same date cell.
        String date = lines.get(1);
        // newest first: blood glucose, meal bolus, bolus, active insulin, entered bolus
        assertTrue(lines.get(2), lines.get(2).startsWith(date + ";") && lines.get(2).endsWith(";7;3;3;3,5;0"));
        // Fractions use a decimal comma and whole numbers carry no decimals. In the newer row
        // above, the 0.5 correction is covered by 3,5 active insulin, so the bolus equals the meal
        // 3.
        assertTrue(lines.get(3), lines.get(3).startsWith(date + ";") && lines.get(3).endsWith(";8;2,5;3,5;0;0"));

        // Share offers a file with the same lines under a fixed name, passed as the stream of a
        // SEND intent wrapped in a chooser.
        shadowOf(log).clickMenuItem(R.id.mi_share);
        Intent chooser = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("InsulinBolusLog.csv", shared.getName());
        assertEquals(lines, Files.readAllLines(shared.toPath()));
    }

    @Test
    public void csvQuotesCellsWithSeparatorQuoteOrLineBreak() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CSVWriter csv = new CSVWriter(CommonApp.get(), out);
        csv.addRow("a;b", "\"x\" y", "two\nlines", "plain");
        csv.close();
        // Cells holding the separator, a quote or a line break are wrapped in quotes with inner
        // quotes doubled. The plain cell stays bare, cells join with ';' and the row ends with a
        // line feed.
        assertEquals("\"a;b\";\"\"\"x\"\" y\";\"two\nlines\";plain\n", out.toString("UTF-8"));
    }

    /** Prefs saved, two injections accepted a second apart, then the log opened from the menu. */
    private LogActivity logWithTwoInjections() throws Exception {
        // Units 1 and 1 are mmol/L and grams here, and the three day() values are the target 6,
        // correction factor 2 and meal factor 12 used in the comments below.
        ActivityController<CalculatorActivity> main = startAgreed();
        completeWizard(started(main.get(), PrefActivity.class), 1, 1, day(6), day(2), day(12), 4, 1);
        main.pause().resume();
        CalculatorActivity calculator = main.get();
        // meal 30 / 12 = 2.5, correction (8 - 6) / 2 = 1.0
        accept(calculator, 8, 30);
        // meal 3.0, correction 0.5 all covered by 3.5 still active
        accept(calculator, 7, 36);
        shadowOf(calculator).clickMenuItem(R.id.mi_log);
        return started(calculator, LogActivity.class);
    }

    private static void accept(CalculatorActivity calculator, float bloodGlucose, float carbohydrates)
            throws InterruptedException {
        // events are ordered by their second
        Thread.sleep(1000);
        // The sleep runs before each entry, the first one too, so neither injection shares a
        // second with the prefs save or with the other.
        setValue(calculator, R.id.blood_glucose, bloodGlucose);
        setValue(calculator, R.id.carbohydrates, carbohydrates);
        calculator.findViewById(R.id.accept).performClick();
    }
}
