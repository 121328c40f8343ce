/*
 * Base for Robolectric tests that work the real screens through clicks and wheel values and pass
 * results between activities by hand. Helpers get past the disclaimer, fill the preferences wizard
 * page by page and read texts back, and every action is followed by idle so work posted to the
 * main looper has run before the next check. After each test the static singleton fields are set
 * to null by reflection, so the next test builds them anew.
 */
package org.welvatia.boluswizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.welvatia.boluswizard.database.ProfilesHelper;
import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.ui.AgreementActivity;
import org.welvatia.boluswizard.ui.CalculatorActivity;
import org.welvatia.boluswizard.ui.IntervalsEditorActivity;
import org.welvatia.boluswizard.ui.prefs.PrefActivity;
import org.welvatia.boluswizard.ui.views.SlideNumericEditor;
import org.welvatia.boluswizard.utils.Settings;

/**
 * Drives the app as a user does, from its launcher activity. The app's singletons are dropped
 * after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void dropSingletons() throws Exception {
        // The names must match the private static fields of these classes; a renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        setStatic(Settings.class, "instance");
        setStatic(ProfilesHelper.class, "instance");
        setStatic(Calculation.class, "sInstance");
    }

    /** The app's process ends and starts again: the same data, new singletons, no screens. */
    protected void restartApp() throws Exception {
        // Empties the queue of started activities, so later started calls see only activities
        // started after the restart.
        while (shadowOf(CommonApp.get()).getNextStartedActivity() != null) {
        }
        dropSingletons();
        CommonApp.get().onCreate();
    }

    /** Starts the app and agrees to the disclaimer; the main screen has then checked its prefs. */
    protected ActivityController<CalculatorActivity> startAgreed() {
        // setup runs create, start and resume, and that first check starts AgreementActivity;
        // after accept, pause and resume check again and, with no preferences yet, start
        // PrefActivity.
        ActivityController<CalculatorActivity> main = Robolectric.buildActivity(CalculatorActivity.class).setup();
        started(main.get(), AgreementActivity.class).findViewById(R.id.accept).performClick();
        main.pause().resume();
        return main;
    }

    /** Shows the activity that `from` started last, which must be of the class given. */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the next start is of another class, and with a NullPointerException when
        // nothing was started.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Goes through the wizard: units (codes of Measures), the three coefficients as pairs of end
     * hour and value, full elimination time and accuracy (codes of Calculation).
     */
    protected static void completeWizard(PrefActivity wizard, int bgUnit, int chUnit, float[] tbg, float[] cf,
                                         float[] mf, float fet, int accuracy) {
        // Unit and accuracy codes are looked up as view ids inside their groups, so each choice's
        // id must equal its code.
        wizard.findViewById(R.id.measure_bg).findViewById(bgUnit).performClick();
        wizard.findViewById(R.id.measure_ch).findViewById(chUnit).performClick();
        next(wizard);
        editIntervals(wizard, R.id.selector_tbg, tbg);
        editIntervals(wizard, R.id.selector_cf, cf);
        editIntervals(wizard, R.id.selector_mf, mf);
        next(wizard);
        setValue(wizard, R.id.fet_value, fet);
        next(wizard);
        wizard.findViewById(R.id.accuracy_calculation).findViewById(accuracy).performClick();
        next(wizard);
    }

    /** Opens the intervals editor from the wizard, adds each (end hour, value) and saves. */
    protected static IntervalsEditorActivity editIntervals(PrefActivity wizard, int selectorId, float... hourValues) {
        wizard.findViewById(selectorId).performClick();
        Intent request = shadowOf(wizard).getNextStartedActivity();
        IntervalsEditorActivity editor = Robolectric.buildActivity(IntervalsEditorActivity.class, request)
                .setup().get();
        // Reads (end hour, value) pairs, so hourValues needs an even length; 8, 5, 24, 6 gives
        // 00–08 at 5 and 08–24 at 6.
        for (int i = 0; i < hourValues.length; i += 2) {
            setValue(editor, R.id.interval_ends, hourValues[i]);
            setValue(editor, R.id.interval_value, hourValues[i + 1]);
            editor.findViewById(R.id.add).performClick();
            idle();
        }
        editor.findViewById(R.id.btn_save).performClick();
        // Passes the editor's result to the wizard with the wizard's own request intent, so the
        // request code matches the one it used.
        shadowOf(wizard).receiveResult(request, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        return editor;
    }

    protected static float[] day(float value) {
        // One interval that ends at 24, so it covers the whole day and save accepts it.
        return new float[]{24, value};
    }

    protected static void next(PrefActivity wizard) {
        wizard.findViewById(R.id.btn_next).performClick();
        idle();
    }

    /** A user's choice on a sliding wheel. */
    protected static void setValue(Activity activity, int editorId, float value) {
        ((SlideNumericEditor) activity.findViewById(editorId)).setValue(value);
        idle();
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
