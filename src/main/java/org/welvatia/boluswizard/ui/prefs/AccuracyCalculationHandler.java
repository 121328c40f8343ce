/*
 * Wizard step where the user picks how accuracy is calculated, using an enum selector. The
 * constructor fills the selector from its descriptor and preselects the value already in the
 * prefs. analyze registers an error while nothing is chosen, and onStepCompleted writes the choice
 * back into the same prefs.
 */
package org.welvatia.boluswizard.ui.prefs;

import android.view.View;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.ui.analyze.Analyzer;
import org.welvatia.boluswizard.ui.views.EnumValueSelector;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.descriptors.Descriptors;

public class AccuracyCalculationHandler extends StepHandler {

	private final EnumValueSelector mAccuracyCalc;

	public AccuracyCalculationHandler(View view, Prefs prefs) {
		super(view, prefs);
		
		mAccuracyCalc = (EnumValueSelector) view.findViewById(R.id.accuracy_calculation);
		mAccuracyCalc.populate(Descriptors.ACCURACY_CALC);
		mAccuracyCalc.setValue(Value.CODE_ACCURACY_CALC, mPrefs);
	}

	@Override
	public void analyze(Analyzer analyzer) {
		if (!mAccuracyCalc.isSpecified()) {
			analyzer.registerError(R.string.invalid_accuracy_calculation_not_specified);
		}
	}

	@Override
	public void onStepCompleted() {
		mAccuracyCalc.readValue(Value.CODE_ACCURACY_CALC, mPrefs);
	}
	
}
