/*
 * Wizard step that edits the full elimination time with a slide numeric editor. The editor and its
 * label are both configured from one numeric descriptor, and the editor is loaded only when the
 * prefs already hold a value. An empty editor raises only a warning, not an error, so the step can
 * be left empty; in that case onStepCompleted removes the key from the prefs instead of storing a
 * value.
 */
package org.welvatia.boluswizard.ui.prefs;

import android.view.View;
import android.widget.TextView;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.ui.analyze.Analyzer;
import org.welvatia.boluswizard.ui.views.SlideNumericEditor;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.descriptors.Descriptors;
import org.welvatia.boluswizard.values.descriptors.NumericValueDescriptor;

public class ActiveInsulinStepHandler extends StepHandler {

	private final SlideNumericEditor mFullEliminationTimeEditor;

	public ActiveInsulinStepHandler(View view, Prefs prefs) {
		super(view, prefs);
		
		NumericValueDescriptor nvd = Descriptors.FULL_ELIMINATION_TIME;
		
		mFullEliminationTimeEditor = (SlideNumericEditor) view.findViewById(R.id.fet_value);
		mFullEliminationTimeEditor.setDescriptor(nvd);
		
		TextView label = (TextView) view.findViewById(R.id.label_fet);
		// The label text comes from the descriptor with the unit of measure, so it stays
		// consistent with what the editor accepts.
		label.setText(nvd.getTitleWithMeasure(mView.getContext()));
		
		if (prefs.hasValue(Value.CODE_FULL_ELIMINATION_TIME)) {
			mFullEliminationTimeEditor.setValue(prefs.getValue(Value.CODE_FULL_ELIMINATION_TIME));
		}
	}

	@Override
	public void analyze(Analyzer analyzer) {
		if (!mFullEliminationTimeEditor.isSpecified()) {
			analyzer.registerWarning(R.string.warning_fet_empty);
		}
	}

	@Override
	public void onStepCompleted() {
		if (mFullEliminationTimeEditor.isSpecified()) {
			mPrefs.setValue(Value.CODE_FULL_ELIMINATION_TIME, mFullEliminationTimeEditor.getValue());
		} else {
			mPrefs.remove(Integer.valueOf(Value.CODE_FULL_ELIMINATION_TIME));
		}
	}

}
