/*
 * Drives the main screen: a declined disclaimer closes it, an agreed one opens the preferences
 * wizard, a finished wizard gives bolus values that are worked out by hand, and the help and about
 * menu items open their texts.
 */
package org.welvatia.boluswizard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.welvatia.boluswizard.AppTest;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.ui.misc.StaticTextActivity;
import org.welvatia.boluswizard.ui.prefs.PrefActivity;
import org.welvatia.boluswizard.utils.Settings;
import org.welvatia.boluswizard.utils.Utils;

public class CalculatorActivityTest extends AppTest {

    @Test
    public void firstStartShowsAgreementAndDeclineClosesApp() {
        ActivityController<CalculatorActivity> main = Robolectric.buildActivity(CalculatorActivity.class).setup();
        AgreementActivity agreement = started(main.get(), AgreementActivity.class);
        assertEquals("Disclaimer", agreement.getTitle().toString());

        agreement.findViewById(R.id.decline).performClick();
        assertTrue(agreement.isFinishing());
        main.pause().resume();

        assertTrue(main.get().isFinishing());
        // Decline stores nothing, so the value is still the one Settings gives before any
        // agreement.
        assertEquals(-1, Settings.get().getLastAgreedVersionCode());
    }

    @Test
    public void agreeLeadsToWizard() {
        ActivityController<CalculatorActivity> main = startAgreed();

        started(main.get(), PrefActivity.class);
        assertFalse(main.get().isFinishing());
        // Accept stored the app's current version code, which is 1 here.
        assertEquals(1, Settings.get().getLastAgreedVersionCode());
    }

    @Test
    public void bolusIsMealPlusCorrectionLessActiveInsulin() {
        ActivityController<CalculatorActivity> main = startAgreed();
        // mmol/L, grams: target 6, 2 mmol/L per U, 12 g per U, 4 h, accuracy 0.5 U
        completeWizard(started(main.get(), PrefActivity.class), 1, 1, day(6), day(2), day(12), 4, 2);
        // Finishing the wizard does not resume the main screen by itself, so pause and resume run
        // the checks again; they now pass and call init.
        main.pause().resume();
        CalculatorActivity calculator = main.get();
        assertEquals("Bolus, U", text(calculator, R.id.label_bolus));
        assertEquals("Blood glucose, mmol/L", text(calculator, R.id.label_blood_glucose));

        // meal 12 / 12 = 1.0, correction (7.2 - 6) / 2 = 0.6: 1.6, rounded to 0.5 U
        setValue(calculator, R.id.blood_glucose, 7.2f);
        setValue(calculator, R.id.carbohydrates, 12);
        assertEquals("1.5", text(calculator, R.id.bolus));

        calculator.findViewById(R.id.accept).performClick();
        assertEquals("The injection is logged.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DataAdapter(calculator).loadAllInjections().size());
        // Accepting resets the calculation, whose callback runs init again, so the shown bolus
        // returns to 0.0.
        assertEquals("0.0", text(calculator, R.id.bolus));

        // a calculation for a later time keeps the injections active now
        Calculation.getInstance(calculator).setEnteredParameters(Utils.getCurrentUnixTime() + 11 * 3600, 10, 60);
        // meal 5.0, correction 2.0 less 1.5 still active: 5.5
        setValue(calculator, R.id.blood_glucose, 10);
        setValue(calculator, R.id.carbohydrates, 60);
        // With the wizard's values, 60 / 12 = 5.0 and (10 - 6) / 2 = 2.0 before the active amount
        // is taken off.
        assertEquals("5.5", text(calculator, R.id.bolus));
    }

    @Test
    public void helpAndAboutShowTheirTexts() {
        CalculatorActivity main = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Drops the disclaimer start, so the next started call sees the help screen.
        shadowOf(main).getNextStartedActivity();

        // clickMenuItem goes through onOptionsItemSelected, the same path as a real tap.
        shadowOf(main).clickMenuItem(R.id.mi_help);
        StaticTextActivity help = started(main, StaticTextActivity.class);
        assertEquals(main.getString(R.string.header_help), text(help, R.id.header));
        assertEquals(main.getString(R.string.text_help), text(help, R.id.text));

        shadowOf(main).clickMenuItem(R.id.mi_about);
        StaticTextActivity about = started(main, StaticTextActivity.class);
        assertEquals(main.getString(R.string.header_about), text(about, R.id.header));
    }
}
