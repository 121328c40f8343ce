/*
 * Base for one wizard page. It holds the page's inflated view and the editing prefs shared by all
 * pages; analyze reports problems before moving on, and onStepCompleted commits the page.
 */
package org.welvatia.boluswizard.ui.prefs;

import android.view.View;

import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.ui.analyze.Analyzer;

public abstract class StepHandler {

	protected final View mView;
	protected final Prefs mPrefs;

	public StepHandler(View view, Prefs prefs) {
		mView = view;
		mPrefs = prefs;
	}
	
	public abstract void analyze(Analyzer analyzer);

	public abstract void onStepCompleted();

}
