/*
 * Edits a day-long coefficient held in a Value whose intervals store only their end hours, each
 * starting where the one before it ended. The coefficient code, the Value and the units come in
 * through IntentWrapper. Add appends an interval, the last one can be removed, and showIntervals
 * rebuilds the rows and the add panel after every change. Save returns the code and Value through
 * IntentWrapper only when isWholeDayCovered holds.
 */
package org.welvatia.boluswizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.ui.views.SlideNumericEditor;
import org.welvatia.boluswizard.utils.IntentWrapper;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueFormat;
import org.welvatia.boluswizard.values.descriptors.NumericValueDescriptor;

/**
 * Edits a coefficient's value over the day as intervals that follow each other from 00:00. Save
 * returns the code and the value once they reach 24:00; Cancel returns nothing.
 */
public class IntervalsEditorActivity extends Activity {

	/**
	 * Returned on save so the caller knows which coefficient the intervals belong to.
	 */
	private int mCoefCode;
	/**
	 * Edited in place and returned whole on save.
	 */
	private Value mValue;
	private NumericValueDescriptor mDescriptor;
	private ViewGroup mIntervals;
	private View mAddContainer;
	private TextView mIntervalStarts;
	private SlideNumericEditor mIntervalEnds;
	private SlideNumericEditor mIntervalValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intervals_editor);

		IntentWrapper iw = new IntentWrapper(getIntent());
		mCoefCode = iw.getCoefCode();
		mValue = iw.getValue();
		mDescriptor = iw.getMeasures().getNvDescriptor(mCoefCode);

		mIntervals = (ViewGroup) findViewById(R.id.intervals);
		mAddContainer = findViewById(R.id.add_container);
		mIntervalStarts = (TextView) findViewById(R.id.interval_srarts);
		mIntervalEnds = (SlideNumericEditor) findViewById(R.id.interval_ends);
		mIntervalValue = (SlideNumericEditor) findViewById(R.id.interval_value);

		((TextView) findViewById(R.id.val_description)).setText(mDescriptor.getTitleWithMeasure(this));
		mIntervalValue.setDescriptor(mDescriptor);

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end wheel is set to whole hours from the covered hour + 1 to 24, so the cast
				// keeps its value, and the new interval starts at the covered hour.
				mValue.addInterval((int) mIntervalEnds.getValue(), mIntervalValue.getValue());
				showIntervals();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without a result reports RESULT_CANCELED to the caller, as Android
				// does when none is set.
				finish();
			}
		});

		showIntervals();
	}

	private void save() {
		// Keeps the screen open with an error, so a partial day never reaches the caller.
		if (!mValue.isWholeDayCovered()) {
			org.welvatia.boluswizard.ui.Utils.showError(this, getString(R.string.invalid_whole_day_must_be_covered));
			return;
		}
		new IntentWrapper().putCoefCode(mCoefCode).putValue(mValue).submitIntervalsReturn(this);
		finish();
	}

	/**
	 * Lists the intervals, the last one with its remove button, and sets the add panel up to start
	 * where they end.
	 */
	private void showIntervals() {
		mIntervals.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Tracks each row's start: 0 for the first row, then the previous row's end hour; for
		// example ends 8 and 24 show 00–08 and 08–24.
		int start = 0;
		for (int i = 0; i < mValue.intervals.size(); ++i) {
			Value.Interval interval = mValue.intervals.get(i);
			View row = inflater.inflate(R.layout.row_interval, mIntervals, false);
			((TextView) row.findViewById(R.id.number)).setText(String.valueOf(i + 1));
			((TextView) row.findViewById(R.id.interval)).setText(Utils.formatInterval(this, start, interval.hour));
			((TextView) row.findViewById(R.id.value)).setText(mDescriptor.toString(interval.value, this));

			View remove = row.findViewById(R.id.remove);
			// Only the last interval can be removed, so the intervals always run on without a gap
			// from 0.
			if (i == mValue.intervals.size() - 1) {
				remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mValue.removeLast();
						showIntervals();
					}
				});
			} else {
				remove.setVisibility(View.INVISIBLE);
			}
			mIntervals.addView(row);
			start = interval.hour;
		}

		// Below 24 the panel offers ends from covered + 1 to 24 in one-hour steps, so covered 8
		// gives 9–24 and every interval lasts at least an hour; at 24 the panel is hidden and
		// nothing more can be added.
		int covered = mValue.getCoveredToHour();
		mAddContainer.setVisibility(covered < 24 ? View.VISIBLE : View.GONE);
		if (covered < 24) {
			mIntervalStarts.setText(Utils.formatHourTime(this, covered));
			mIntervalEnds.setDescriptor(new NumericValueDescriptor(R.string.time_interval,
					ValueFormat.TIME, covered + 1, 24, 1, R.string.measure_hr));
		}
	}
}
