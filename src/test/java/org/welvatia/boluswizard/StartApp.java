/*
 * Prints the title and every visible text of the main screen on a first start, and of the activity
 * it opens next, to show the screens without a device.
 */
package org.welvatia.boluswizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.welvatia.boluswizard.ui.CalculatorActivity;

/**
 * Starts the launcher activity as on a first start and prints what the screen shows and which
 * screen it opens next. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.setupActivity(CalculatorActivity.class);
        print(main);
        // On a first start the agreement check fails, so this is the disclaimer screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("Opens next: " + next.getComponent().getClassName());
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown needs the view and all its ancestors to be visible, so hidden panels are
        // skipped; buttons print too, as they are TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Walks depth-first, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
