/*
 * Builds the wizard pages. Each step layout is inflated into the activity's ViewFlipper and
 * wrapped in its handler, and all handlers share the given prefs. The list order equals the order
 * the children are added, which PrefActivity relies on to map the displayed child to its handler.
 * The activity's content view must be set before construction, because the constructor looks up
 * the flipper.
 */
package org.welvatia.boluswizard.ui.prefs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Prefs;

public class WizardStepsBuilder {

	private final Activity mActivity;
	protected final ViewGroup mRoot;
	protected final LayoutInflater mInflater;

	public WizardStepsBuilder(Activity activity) {
		mActivity = activity;		
		mRoot = (ViewGroup) activity.findViewById(R.id.step_navigator);
		mInflater = LayoutInflater.from(activity);
	}

	public List<StepHandler> build(Prefs prefs) {
		ArrayList<StepHandler> handlers = new ArrayList<StepHandler>();
	
		MeasuresStepHandler measuresStepHandler = new MeasuresStepHandler(
			inflateStep(R.layout.step_measures), prefs
		);
		handlers.add(measuresStepHandler);

		CoefsStepHandler coefsStepHandler = new CoefsStepHandler(
			inflateStep(R.layout.step_coefs), prefs, mActivity
		);
		handlers.add(coefsStepHandler);

		ActiveInsulinStepHandler activeInsulinStepHandler = new ActiveInsulinStepHandler(
			inflateStep(R.layout.step_active_insulin), prefs
		);
		handlers.add(activeInsulinStepHandler);
		
		AccuracyCalculationHandler accuracyCalculationHandler = new AccuracyCalculationHandler(
			inflateStep(R.layout.step_accuracy_calc), prefs		
		);
		handlers.add(accuracyCalculationHandler);
		
		return handlers;
	}

	protected final View inflateStep(int resId) {
		// The root is passed for layout params but not attached, so the inflated view itself is
		// returned. It is then added explicitly.
		View v = mInflater.inflate(resId, mRoot, false);
		mRoot.addView(v);
		return v;
	}

}
