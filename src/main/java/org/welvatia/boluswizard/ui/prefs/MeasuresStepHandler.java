/*
 * Wizard step that selects the blood glucose and carbohydrate units. The selectors are filled from
 * a descriptor provider obtained through MetaDataManager and are preselected from the prefs.
 * Changing a unit discards the stored coefficients that depend on it. analyze warns about each
 * such reset, and onStepCompleted applies the same checks to remove them, then invalidates the
 * measures and stores the new selections.
 */
package org.welvatia.boluswizard.ui.prefs;

import android.view.View;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.ui.analyze.Analyzer;
import org.welvatia.boluswizard.ui.views.EnumValueSelector;
import org.welvatia.boluswizard.utils.MetaDataManager;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.descriptors.Descriptors;
import org.welvatia.boluswizard.values.descriptors.EnumValueDescriptor;

public class MeasuresStepHandler extends StepHandler {

	private final EnumValueSelector mMeasureBg;
	private final EnumValueSelector mMeasureCh;

	public MeasuresStepHandler(View view, Prefs prefs) {
		super(view, prefs);
		
		mMeasureBg = (EnumValueSelector) view.findViewById(R.id.measure_bg);
		mMeasureCh = (EnumValueSelector) view.findViewById(R.id.measure_ch);
		
		MetaDataManager mdm = new MetaDataManager(view.getContext());
		ValueDescriptorsProvider vdp = mdm.getUnitsValueDescriptorsProvider();

		mMeasureBg.populate(vdp.getBloodGlucoseUnitsValueDescriptor());
		mMeasureCh.populate(vdp.getCarbohydratesUnitsValueDescriptor());
		
		mMeasureBg.setValue(Value.CODE_MEASURE_BLOOD_GLUCOSE, mPrefs);
		mMeasureCh.setValue(Value.CODE_MEASURE_CARBOHYDRATES, mPrefs);
	}
	
	@Override
	public void analyze(final Analyzer analyzer) {
		if (!mMeasureBg.isSpecified()) {
			analyzer.registerError(R.string.invalid_measure_bg_not_specified);
		}
		if (!mMeasureCh.isSpecified()) {
			analyzer.registerError(R.string.invalid_measure_ch_not_specified);
		}
		if (needResetTbg()) {
			analyzer.registerWarning(R.string.warning_tbg_reset);
		}
		if (needResetCf()) {
			analyzer.registerWarning(R.string.warning_cf_reset);
		}
		if (needResetMf()) {
			analyzer.registerWarning(R.string.warning_mf_reset);
		}
	}

	@Override
	public void onStepCompleted() {
		// The checks compare the measures currently held in the prefs with the selectors, so they
		// run before the new units are read into the prefs.
		if (needResetTbg()) {
			mPrefs.remove(Integer.valueOf(Value.CODE_TARGET_BLOOD_GLUCOSE));
		}
		if (needResetCf()) {
			mPrefs.remove(Integer.valueOf(Value.CODE_CORRECTION_FACTOR));
		}
		if (needResetMf()) {
			mPrefs.remove(Integer.valueOf(Value.CODE_MEAL_FACTOR));
		}
		mPrefs.invalidateMeasures();
		mMeasureBg.readValue(Value.CODE_MEASURE_BLOOD_GLUCOSE, mPrefs);
		mMeasureCh.readValue(Value.CODE_MEASURE_CARBOHYDRATES, mPrefs);
	}

	/**
	 * The reset applies only if measures were saved before, a value is stored, and the saved unit
	 * differs from the checked radio button id. Target and correction factor follow the blood
	 * glucose selector, and the meal factor follows the carbohydrate selector.
	 */
	private boolean needResetTbg() {
		return checkHasValue(2) && 
			mPrefs.getMeasures().bloodGlucose != mMeasureBg.getCheckedRadioButtonId(); 
	}

	private boolean needResetCf() {
		return checkHasValue(3) && 
			mPrefs.getMeasures().bloodGlucose != mMeasureBg.getCheckedRadioButtonId();
	}

	private boolean needResetMf() {
		return checkHasValue(4) && 
			mPrefs.getMeasures().carbohydrates != mMeasureCh.getCheckedRadioButtonId();
	}
	
	/**
	 * False while no measures are stored, so a first setup never triggers warnings or resets.
	 */
	private boolean checkHasValue(int valueCode) {
		return mPrefs.hasMeasures() && mPrefs.hasValue(valueCode);
	}
	
	/**
	 * Supplies the unit descriptors. This class returns the fixed ones from Descriptors, and the
	 * step obtains its instance from MetaDataManager rather than creating it.
	 */
	public static class ValueDescriptorsProvider {

		public EnumValueDescriptor getBloodGlucoseUnitsValueDescriptor() {
			return Descriptors.MEASURE_BG;
		}

		public EnumValueDescriptor getCarbohydratesUnitsValueDescriptor() {
			return Descriptors.MEASURE_CH;
		}
		
	}

}
