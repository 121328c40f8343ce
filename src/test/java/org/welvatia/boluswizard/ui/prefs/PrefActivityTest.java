/*
 * Exercises the prefs wizard and its interval editor through the calculator that launches them.
 * Tests walk the wizard's steps with next() and read the dialogs it raises through texts(). They
 * check that saved prefs give the same bolus after an app restart and that Prefs survive Java
 * serialization. They also check that missing units or coefficients block the step and that a unit
 * change clears the coefficients tied to that unit.
 */
package org.welvatia.boluswizard.ui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.welvatia.boluswizard.AppTest;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.ui.CalculatorActivity;
import org.welvatia.boluswizard.ui.IntervalsEditorActivity;
import org.welvatia.boluswizard.utils.Utils;

public class PrefActivityTest extends AppTest {

    @Test
    public void newUserCompletesWizardAndCalculatesAlsoAfterRestart() throws Exception {
        ActivityController<CalculatorActivity> main = startAgreed();
        // mmol/L, exchanges: target 5 until 12:00 and 7 after, 2 mmol/L per U, 1.5 U per exchange
        completeWizard(started(main.get(), PrefActivity.class), 1, 2,
                new float[]{12, 5, 24, 7}, day(2), day(1.5f), 4, 1);
        main.pause().resume();
        // meal 2 * 1.5 = 3.0 and correction (9 - target) / 2
        String expected = Utils.getHourForTime(Utils.getCurrentUnixTime()) < 12 ? "5.0" : "4.0";
        setValue(main.get(), R.id.blood_glucose, 9);
        setValue(main.get(), R.id.carbohydrates, 2);
        assertEquals(expected, text(main.get(), R.id.bolus));

        restartApp();
        CalculatorActivity again = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // No activity is started on this launch: the saved prefs outlive the restart, so the
        // wizard is not opened again.
        assertNull(shadowOf(again).getNextStartedActivity());
        setValue(again, R.id.blood_glucose, 9);
        setValue(again, R.id.carbohydrates, 2);
        assertEquals(expected, text(again, R.id.bolus));
    }

    @Test
    public void prefsStaySerializableAfterTheirMeasuresAreRead() throws Exception {
        Prefs prefs = new Prefs();
        // The value set at index 1 is the one read back as carbohydrates after the round trip.
        prefs.setValue(0, 1);
        prefs.setValue(1, 2);
        // Measures are read before writing, so the object serialized has already built them, and
        // the copy must still answer getMeasures().
        prefs.getMeasures();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(prefs);
        Prefs copy = (Prefs) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(2, copy.getMeasures().carbohydrates);
    }

    @Test
    public void nextWithoutUnitShowsBlockingError() {
        PrefActivity wizard = started(startAgreed().get(), PrefActivity.class);
        // Only the carbohydrates group gets a choice, radio id 1, and blood glucose stays
        // unchosen.
        wizard.findViewById(R.id.measure_ch).findViewById(1).performClick();
        next(wizard);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog blocks: its continue button is hidden, so the step cannot be passed.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(List.of("Please correct:", " \u2022 Blood glucose units are not chosen."), texts(dialog));
        assertEquals(0, ((ViewFlipper) wizard.findViewById(R.id.step_navigator)).getDisplayedChild());
    }

    @Test
    public void editorRefusesPartOfDayAndCancelReturnsNothing() {
        PrefActivity wizard = started(startAgreed().get(), PrefActivity.class);
        wizard.findViewById(R.id.measure_bg).findViewById(1).performClick();
        wizard.findViewById(R.id.measure_ch).findViewById(1).performClick();
        // Both units are chosen, so next() moves on to the coefficients step.
        next(wizard);
        wizard.findViewById(R.id.selector_cf).performClick();
        Intent request = shadowOf(wizard).getNextStartedActivity();
        // The editor is built from the intent the wizard fired, so it receives what the wizard put
        // in it.
        IntervalsEditorActivity editor = Robolectric.buildActivity(IntervalsEditorActivity.class, request)
                .setup().get();
        assertEquals("Correction factor, mmol/L per U", text(editor, R.id.val_description));

        // One interval ending at 12 with 2.5 leaves 12 to 24 uncovered.
        setValue(editor, R.id.interval_ends, 12);
        setValue(editor, R.id.interval_value, 2.5f);
        editor.findViewById(R.id.add).performClick();
        idle();
        ViewGroup rows = (ViewGroup) editor.findViewById(R.id.intervals);
        assertEquals(1, rows.getChildCount());
        assertEquals("2.5", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());
        // After adding, the start field shows 12:00, the end of the last interval, so a next
        // interval would begin there.
        assertEquals(Utils.formatHourTime(editor, 12), text(editor, R.id.interval_srarts));

        editor.findViewById(R.id.btn_save).performClick();
        // Save is refused with a toast while the day is not whole, and the editor stays open.
        assertEquals(editor.getString(R.string.invalid_whole_day_must_be_covered), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        rows.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(0, rows.getChildCount());
        editor.findViewById(R.id.btn_cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Robolectric does not route results between activities itself, so the cancel is delivered
        // to the wizard by hand.
        shadowOf(wizard).receiveResult(request, Activity.RESULT_CANCELED, null);

        // Cancel set nothing, so all three coefficients are still reported missing.
        next(wizard);
        assertEquals(List.of("Please correct:", " \u2022 Target blood glucose is not set.",
                " \u2022 Correction factor is not set.", " \u2022 Meal factor is not set."),
                texts(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void unitChangeWarnsAndDropsTheCoefficientsOfThatUnit() {
        ActivityController<CalculatorActivity> main = startAgreed();
        completeWizard(started(main.get(), PrefActivity.class), 1, 1, day(6), day(2), day(12), 4, 1);
        main.pause().resume();
        shadowOf(main.get()).clickMenuItem(R.id.mi_prefs);
        PrefActivity wizard = started(main.get(), PrefActivity.class);

        // Radio id 2 picks the other blood glucose unit, and carbohydrates keep theirs.
        wizard.findViewById(R.id.measure_bg).findViewById(2).performClick();
        next(wizard);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // Only the two blood glucose coefficients are named; the meal factor is not, and after
        // continuing it is not reported missing either.
        assertEquals(List.of(" \u2022 The target blood glucose will be cleared, as its units change.",
                " \u2022 The correction factor will be cleared, as its units change.", "Continue anyway?"),
                texts(warning));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        next(wizard);
        assertEquals(List.of("Please correct:", " \u2022 Target blood glucose is not set.",
                " \u2022 Correction factor is not set."), texts(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** The heading and the messages of an Analyzer dialog. */
    private static List<String> texts(AlertDialog dialog) {
        // The dialog view's first child holds the heading and the messages as TextViews, in
        // display order.
        ViewGroup messages = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            texts.add(((TextView) messages.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
