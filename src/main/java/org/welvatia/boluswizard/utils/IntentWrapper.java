/*
 * Wraps one Intent to pass values, coefficient codes, measures and events between screens under
 * fixed extra keys. Senders chain the put methods and then start the target activity. The
 * intervals editor is started for a result, which it sets with submitIntervalsReturn. The caller
 * wraps the returned Intent and checks isSubmitIntervalsReturned before reading extras.
 */
package org.welvatia.boluswizard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import org.welvatia.boluswizard.eventlog.Event;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.ui.IntervalsEditorActivity;
import org.welvatia.boluswizard.ui.log.EventActivity;
import org.welvatia.boluswizard.ui.misc.StaticTextActivity;
import org.welvatia.boluswizard.values.Value;

public class IntentWrapper {
	private static final String EXTRA_KEY_COEF_CODE = "coef_code";
	private static final String EXTRA_KEY_VALUE = "value";
	private static final String EXTRA_KEY_MEASURES = "measures";
	private static final String EXTRA_KEY_EVENT = "event";

	private static final int RESULT_CODE_SAVE = 1;

	private static final int REQUEST_CODE_INTERVALS = 1;

	private final Intent mIntent;

	public IntentWrapper() {
		mIntent = new Intent();
	}

	/**
	 * Wraps an existing Intent, such as a received or returned one, so its extras can be read.
	 */
	public IntentWrapper(Intent result) {
		mIntent = result;
	}

	public void startIntervalsEditor(Activity activity) {
		mIntent.setClass(activity, IntervalsEditorActivity.class);

		activity.startActivityForResult(mIntent, REQUEST_CODE_INTERVALS);
	}

	public void startEventActivity(Context context) {
		mIntent.setClass(context, EventActivity.class);

		context.startActivity(mIntent);
	}

	public void startStaticTextActivity(Context context) {
		mIntent.setClass(context, StaticTextActivity.class);

		context.startActivity(mIntent);
	}

	public IntentWrapper putValue(Value value) {
		// The cast selects the Parcelable overload of putExtra.
		mIntent.putExtra(EXTRA_KEY_VALUE, (Parcelable) value);
		return this;
	}

	public IntentWrapper putCoefCode(int coefCode) {
		mIntent.putExtra(EXTRA_KEY_COEF_CODE, coefCode);
		return this;
	}

	public IntentWrapper putMeasures(Measures measures) {
		mIntent.putExtra(EXTRA_KEY_MEASURES, measures);
		return this;
	}

	public IntentWrapper putEvent(Event event) {
		mIntent.putExtra(EXTRA_KEY_EVENT, event);
		return this;
	}

	public void submitIntervalsReturn(Activity activity) {
		activity.setResult(RESULT_CODE_SAVE, mIntent);
	}

	/**
	 * True only when the intervals request ended with the save code; a cancelled activity reports
	 * a different result code.
	 */
	public boolean isSubmitIntervalsReturned(int requestCode, int resultCode) {
		return requestCode == REQUEST_CODE_INTERVALS && resultCode == RESULT_CODE_SAVE;
	}

	public int getCoefCode() {
		// Returns -1 when no code was put.
		return mIntent.getIntExtra(EXTRA_KEY_COEF_CODE, -1);
	}

	public Value getValue() {
		// Null when the extra is absent.
		return mIntent.getParcelableExtra(EXTRA_KEY_VALUE);
	}

	public Measures getMeasures() {
		return mIntent.getParcelableExtra(EXTRA_KEY_MEASURES);
	}

	public Event getEvent() {
		return mIntent.getParcelableExtra(EXTRA_KEY_EVENT);
	}
}
