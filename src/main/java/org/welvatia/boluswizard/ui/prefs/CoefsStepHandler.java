/*
 * Wizard step for target blood glucose, correction factor and meal factor. Each is a clickable
 * text view that opens an intervals editor with the coefficient code, its current value object and
 * the current measures. The edited value comes back through the parent activity's onActivityResult
 * and is stored there, so onStepCompleted has nothing to write. analyze only checks that the prefs
 * already hold all three values.
 */
package org.welvatia.boluswizard.ui.prefs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.ui.analyze.Analyzer;
import org.welvatia.boluswizard.utils.IntentWrapper;
import org.welvatia.boluswizard.values.Value;

public class CoefsStepHandler extends StepHandler {

	private final TextView mTargetBloodGlucoseView;
	private final TextView mCorrectionFactorView;
	private final TextView mMealFactorView;
	/**
	 * Used both to look up label strings and to start the editor, so the editor's result is
	 * delivered to this activity.
	 */
	private final Activity mParentActivity;

	public CoefsStepHandler(View view, final Prefs prefs, Activity parentActivity) {
		super(view, prefs);
		
		mParentActivity = parentActivity;

		mTargetBloodGlucoseView = (TextView) view.findViewById(R.id.selector_tbg);
		mCorrectionFactorView = (TextView) view.findViewById(R.id.selector_cf);
		mMealFactorView = (TextView) view.findViewById(R.id.selector_mf);
		
		initUi();
	}

	@Override
	public void analyze(Analyzer analyzer) {
		if (!mPrefs.hasValue(Value.CODE_TARGET_BLOOD_GLUCOSE)) {
			analyzer.registerError(R.string.invalid_tbg_not_specified);
		}
		if (!mPrefs.hasValue(Value.CODE_CORRECTION_FACTOR)) {
			analyzer.registerError(R.string.invalid_cf_not_specified);
		}
		if (!mPrefs.hasValue(Value.CODE_MEAL_FACTOR)) {
			analyzer.registerError(R.string.invalid_mf_not_specified);
		}
	}

	@Override
	public void onStepCompleted() {
	}

	private void initUi() {
		setEditor(mTargetBloodGlucoseView, 2, R.string.label_target_blood_glucose);
		setEditor(mCorrectionFactorView, 3, R.string.label_correction_factor);
		setEditor(mMealFactorView, 4, R.string.label_meal_factor);
	}

	private void setEditor(final TextView coefTextView, final int coefCode, int textResId) {
		coefTextView.setText(mParentActivity.getString(textResId));
		
		coefTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Measures are read at click time, so a unit change made in the previous step is
				// what the editor receives.
				Measures measures = mPrefs.getMeasures();
				
				IntentWrapper starter = new IntentWrapper()
					.putCoefCode(coefCode)
					.putValue(mPrefs.getValueObject(coefCode))
					.putMeasures(measures);
				
				starter.startIntervalsEditor(mParentActivity);
			}
		});
	}

}
