/*
 * Runs the bolus calculator screen. onCreate builds the preconditions, first the disclaimer
 * agreement and then complete preferences, and schedules the daily totals alarm. Every onResume
 * checks them and calls init only when all pass; a failing check's action opens AgreementActivity
 * or PrefActivity. init binds the two slide editors to the shared Calculation's units and
 * recomputes the bolus on each change, and the calculation's reset callback runs init again. A
 * profile chosen elsewhere comes back through onActivityResult, which rebuilds the Calculation
 * before the next resume checks again.
 */
package org.welvatia.boluswizard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.ui.log.LogActivity;
import org.welvatia.boluswizard.ui.misc.StaticTextActivity;
import org.welvatia.boluswizard.ui.prefs.PrefActivity;
import org.welvatia.boluswizard.ui.views.SlideNumericEditor;
import org.welvatia.boluswizard.utils.Settings;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.utils.conditions.ConditionList;
import org.welvatia.boluswizard.utils.conditions.PreCondition;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.descriptors.NumericValueDescriptor;

/**
 * The main screen. Each resume checks that the disclaimer is agreed and the current profile's
 * preferences are complete; then blood glucose and carbohydrates give the bolus.
 */
public class CalculatorActivity extends Activity {

	/**
	 * Differs from IntentWrapper's request code of the intervals editor.
	 */
	private static final int REQUEST_CODE_PROFILES = 2;

	/**
	 * Lives as long as the activity, because onResume runs the same checks again every time.
	 */
	private final ConditionList mConditions = new ConditionList();
	private SlideNumericEditor mBloodGlucose;
	private SlideNumericEditor mCarbohydrates;
	private TextView mBolus;
	/**
	 * Assigned only in init, so it is the instance current at the last init and is replaced
	 * whenever the calculation resets.
	 */
	private Calculation mCalculation;
	private NumericValueDescriptor mBolusDescriptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);

		mBloodGlucose = (SlideNumericEditor) findViewById(R.id.blood_glucose);
		mCarbohydrates = (SlideNumericEditor) findViewById(R.id.carbohydrates);
		mBolus = (TextView) findViewById(R.id.bolus);

		findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCalculation.acceptBolus(CalculatorActivity.this);
			}
		});

		mConditions.add(new PreCondition() {
			@Override
			protected boolean isPassed() {
				Settings settings = Settings.get();
				return settings.getLastAgreedVersionCode() == settings.getAppCurrentVersionCode();
			}

			@Override
			protected void doAction() {
				startActivity(new Intent(CalculatorActivity.this, AgreementActivity.class));
			}
		});
		mConditions.add(createPrefsCondition());

		// Schedules the repeating midnight alarm whose broadcast stores the totals of the day that
		// ended.
		Utils.registerAlarm4Totals(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mConditions.checkAll(this);
		// init is skipped while a check fails, so the editors stay unbound until agreement and
		// preferences are both in place.
		if (mConditions.wasAllConditionsPassed()) {
			init();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Another profile was selected: its preferences are loaded and checked again.
		if (requestCode == REQUEST_CODE_PROFILES && resultCode == RESULT_OK) {
			// Android delivers onActivityResult before onResume, so the rebuilt Calculation and
			// the new preferences check are ready when onResume runs the checks.
			Calculation.createInstance(this);
			mConditions.lastChange(createPrefsCondition());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		switch (item.getItemId()) {
		case R.id.mi_profiles:
			// Only the profiles screen is started for a result, since a new selection has to
			// reload the calculation in onActivityResult.
			startActivityForResult(new Intent(this, ProfilesActivity.class), REQUEST_CODE_PROFILES);
			break;
		case R.id.mi_log:
			startActivity(new Intent(this, LogActivity.class));
			break;
		case R.id.mi_prefs:
			startActivity(new Intent(this, PrefActivity.class));
			break;
		case R.id.mi_help:
			StaticTextActivity.show(this, R.string.header_help, R.string.text_help);
			break;
		case R.id.mi_about:
			StaticTextActivity.show(this, R.string.header_about, R.string.text_about);
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		return isHandled;
	}

	private PreCondition createPrefsCondition() {
		return new PreCondition() {
			@Override
			protected boolean isPassed() {
				// Reads the singleton at check time, so after createInstance it tests the newly
				// selected profile's preferences.
				return Calculation.getInstance(CalculatorActivity.this).preferences.arePreferencesSetCondition();
			}

			@Override
			protected void doAction() {
				startActivity(new Intent(CalculatorActivity.this, PrefActivity.class));
			}
		};
	}

	/**
	 * Sets the editors up for the current profile's units. Also runs after each reset of the
	 * calculation: an accepted bolus or new preferences.
	 */
	private void init() {
		mCalculation = Calculation.getInstance(this);
		// A reset swaps descriptors and listeners through init; after an accepted bolus, for
		// example, the shown bolus goes back to 0.0.
		mCalculation.setOnCalculationReset(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});

		Measures measures = mCalculation.preferences.getMeasures();
		// Descriptors come from the current profile's measures, so labels and ranges follow its
		// units.
		mBolusDescriptor = measures.getNvDescriptor(Value.CODE_CALCULATED_BOLUS);
		setEditor(mBloodGlucose, R.id.label_blood_glucose, measures.getNvDescriptor(Value.CODE_BLOOD_GLUCOSE));
		setEditor(mCarbohydrates, R.id.label_carbohydrates, measures.getNvDescriptor(Value.CODE_CARBOHYDRATES));
		((TextView) findViewById(R.id.label_bolus)).setText(mBolusDescriptor.getTitleWithMeasure(this));
		showBolus();

		// Set once both editors have their descriptors, as each change reads both.
		Runnable onChange = new Runnable() {
			@Override
			public void run() {
				calculate();
			}
		};
		mBloodGlucose.setOnChangeListener(onChange);
		mCarbohydrates.setOnChangeListener(onChange);
	}

	private void setEditor(SlideNumericEditor editor, int labelId, NumericValueDescriptor descriptor) {
		((TextView) findViewById(labelId)).setText(descriptor.getTitleWithMeasure(this));
		editor.setDescriptor(descriptor);
	}

	private void calculate() {
		// Stamps the entry with the current time, which the calculation uses to judge which
		// earlier injections are still active; with target 6, 2 mmol/L per U and 12 g per U,
		// entering 7.2 and 12 g gives 1.0 + 0.6 = 1.6, which is shown as 1.5 at 0.5 U accuracy.
		mCalculation.setEnteredParameters(Utils.getCurrentUnixTime(),
				mBloodGlucose.getValue(), mCarbohydrates.getValue());
		showBolus();
	}

	private void showBolus() {
		// Formats the calculated bolus from the injection values with the current profile's bolus
		// descriptor.
		mBolus.setText(mBolusDescriptor.toString(mCalculation.injection.getValue(Value.CODE_CALCULATED_BOLUS), this));
	}
}
