/*
 * Multi-step settings wizard for the current profile. It copies the live prefs into an editing
 * copy and lets WizardStepsBuilder inflate one ViewFlipper page per StepHandler. Next runs the
 * current handler's analyze into an Analyzer, which is given this activity as its Runnable. run
 * then commits the step; on the last page it stamps the profile id, copies the edits into the live
 * prefs, saves them and resets the calculation. Previous moves back without validating or
 * committing.
 */
package org.welvatia.boluswizard.ui.prefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import java.util.List;

import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.ui.analyze.Analyzer;
import org.welvatia.boluswizard.utils.IntentWrapper;
import org.welvatia.boluswizard.utils.MetaDataManager;
import org.welvatia.boluswizard.values.Value;

public class PrefActivity extends Activity implements Runnable {

	private ViewFlipper mStepNavigator;
	private Button mBtnPrev;
	private Button mBtnNext;
	/**
	 * All handlers write into this copy, so the live prefs stay untouched until the last step
	 * finishes.
	 */
	private Prefs mEditingPrefs;
	private Prefs mCurrentPrefs;
	private List<StepHandler> mStepHandlers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pref);
		setTitle(String.format("%s (%s)", getTitle(), CommonApp.get().getCurrentProfile().getName()));

		mCurrentPrefs = Calculation.getInstance(this).preferences;
		
		mEditingPrefs = new Prefs(mCurrentPrefs);

		setFields();

		bindListeners();

		MetaDataManager mdm = new MetaDataManager(this);
		WizardStepsBuilder wsb = mdm.createWizardStepsBuilder(this);
		
		// The list order must match the flipper's child order, because getCurrentStepHandler
		// indexes the list by the displayed child.
		mStepHandlers = wsb.build(mEditingPrefs);
		
		initNavigatorForStep();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the intervals editor that CoefsStepHandler launched go into the editing
		// copy under the returned coefficient code.
		IntentWrapper result = new IntentWrapper(data); 
	    if (result.isSubmitIntervalsReturned(requestCode, resultCode)) {
	        Value value = result.getValue();
	        int coefCode = result.getCoefCode();
	        mEditingPrefs.setValue(coefCode, value);
	    } else {
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	private void setFields() {
		mStepNavigator = (ViewFlipper) findViewById(R.id.step_navigator);
		mBtnPrev= (Button) findViewById(R.id.btn_prev);
		mBtnNext = (Button) findViewById(R.id.btn_next);
	}

	private void bindListeners() {
		mBtnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStepNavigator.showPrevious();
				initNavigatorForStep();
			}
		});

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analyzer analyzer = new Analyzer(PrefActivity.this);
				getCurrentStepHandler().analyze(analyzer);
				analyzer.proceed(PrefActivity.this);
			}
		});
	}

	private StepHandler getCurrentStepHandler() {
		return mStepHandlers.get(mStepNavigator.getDisplayedChild());
	}

	@Override
	public void run() {
		StepHandler stepHandler = getCurrentStepHandler();
		stepHandler.onStepCompleted();
		if (isLastStep()) {
			mEditingPrefs.setValue(Value.CODE_PROFILE, CommonApp.get().getCurrentProfile().id);
			// The edits are copied in before saving, so the saved object holds them. finish only
			// schedules closing, so the lines after it still run.
			mCurrentPrefs.replace(mEditingPrefs);
			finish();
			DataAdapter da = new DataAdapter(this);
			da.savePrefs(mCurrentPrefs);
			Calculation.getInstance(this).invokeCalculationReset();
		} else {
			mStepNavigator.showNext();
			initNavigatorForStep();
		}
	}

	private void initNavigatorForStep() {
		mBtnPrev.setVisibility(mStepNavigator.getDisplayedChild() > 0 ? 
				View.VISIBLE : View.INVISIBLE);
		mBtnNext.setText(isLastStep() ? 
				R.string.pref_btn_finish : R.string.pref_btn_next);
	}

	private boolean isLastStep() {
		// With four steps, child index 3 is the last, because 3 >= 4 - 1.
		return mStepNavigator.getDisplayedChild() >= mStepNavigator.getChildCount() - 1;
	}

}
