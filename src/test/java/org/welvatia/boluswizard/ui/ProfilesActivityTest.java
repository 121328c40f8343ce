/*
 * Checks the profiles screen through its row menus and name dialog: a profile that is added and
 * renamed survives a restart with the current one marked, and selecting a profile makes the main
 * screen use that profile's own preferences, asking for them when it has none.
 */
package org.welvatia.boluswizard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.welvatia.boluswizard.AppTest;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.ui.prefs.PrefActivity;

public class ProfilesActivityTest extends AppTest {

    @Test
    public void addAndRenameStayAfterRestart() throws Exception {
        ProfilesActivity profiles = profilesWithSportAdded(startAgreed());
        assertEquals(List.of("Default profile", "Sport"), names(profiles));
        rowMenu(profiles, 1, "Edit");
        enterName("Evening");
        assertEquals(List.of("Default profile", "Evening"), names(profiles));
        TextView current = (TextView) row(profiles, 0);
        // The current profile's row is bold and has a drawable at index 0, the left side.
        assertEquals(Typeface.BOLD, current.getTypeface().getStyle());
        assertTrue(current.getCompoundDrawables()[0] != null);

        // Reopening after the restart reads the names back from storage, not from the old
        // singletons.
        restartApp();
        ProfilesActivity again = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        assertEquals(List.of("Default profile", "Evening"), names(again));
    }

    @Test
    public void selectingProfileUsesItsOwnPrefs() {
        ActivityController<CalculatorActivity> main = startAgreed();
        select(main, profilesWithSportAdded(main), 1);
        // Sport has no preferences yet, so the resume after selecting it opens the wizard, titled
        // with the profile's name.
        PrefActivity wizard = started(main.get(), PrefActivity.class);
        assertEquals("Preferences (Sport)", wizard.getTitle().toString());
        completeWizard(wizard, 1, 1, day(6), day(2), day(10), 4, 1);
        main.pause().resume();
        // At 6 mmol/L, equal to the target, there is no correction, so the bolus is 60 / 10 = 6.0;
        // the default profile's 12 g per U later gives 60 / 12 = 5.0.
        assertEquals("6.0", bolusFor60g(main.get()));

        select(main, openProfiles(main.get()), 0);
        // The default profile's preferences are complete, so no wizard opens.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("5.0", bolusFor60g(main.get()));
    }

    /** The first profile's prefs saved (12 g per U), then a profile added from the main screen. */
    private static ProfilesActivity profilesWithSportAdded(ActivityController<CalculatorActivity> main) {
        completeWizard(started(main.get(), PrefActivity.class), 1, 1, day(6), day(2), day(12), 4, 1);
        main.pause().resume();
        ProfilesActivity profiles = openProfiles(main.get());
        profiles.findViewById(R.id.add).performClick();
        enterName("Sport");
        return profiles;
    }

    private static ProfilesActivity openProfiles(CalculatorActivity main) {
        shadowOf(main).clickMenuItem(R.id.mi_profiles);
        return started(main, ProfilesActivity.class);
    }

    /** Selects a row and hands the result back to the main screen, which then resumes. */
    private static void select(ActivityController<CalculatorActivity> main, ProfilesActivity profiles, int position) {
        rowMenu(profiles, position, "Select");
        assertTrue(profiles.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profiles).getResultCode());
        // profiles.getIntent() is the request the main screen started, so the profiles request
        // code reaches onActivityResult.
        shadowOf(main.get()).receiveResult(profiles.getIntent(), Activity.RESULT_OK, null);
        // onActivityResult only rebuilds the calculation; pause and resume make onResume check the
        // selected profile's preferences.
        main.pause().resume();
    }

    private static String bolusFor60g(CalculatorActivity main) {
        setValue(main, R.id.blood_glucose, 6);
        setValue(main, R.id.carbohydrates, 60);
        return text(main, R.id.bolus);
    }

    /** Taps a row and picks an item of the menu that it opens. */
    private static void rowMenu(ProfilesActivity profiles, int position, String item) {
        ListView list = profiles.getListView();
        // Passes the row view, position and id the way a real tap would.
        list.performItemClick(row(profiles, position), position, list.getItemIdAtPosition(position));
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            items.add(menu.getListView().getItemAtPosition(i).toString());
        }
        // Finds the item by its label rather than its position, so the test does not depend on the
        // menu's order.
        shadowOf(menu).clickOnItem(items.indexOf(item));
        idle();
    }

    private static void enterName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the first child of the dialog's custom view as the name field.
        EditText edit = (EditText) ((ViewGroup) shadowOf((AlertDialog) dialog).getView()).getChildAt(0);
        edit.setText(name);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View row(ProfilesActivity profiles, int position) {
        // Idles first so the list has laid out its rows; getChildAt counts visible rows, which
        // match positions only while the list shows its top.
        idle();
        return profiles.getListView().getChildAt(position);
    }

    private static List<String> names(ProfilesActivity profiles) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < profiles.getListView().getCount(); i++) {
            names.add(((TextView) row(profiles, i)).getText().toString());
        }
        return names;
    }
}
