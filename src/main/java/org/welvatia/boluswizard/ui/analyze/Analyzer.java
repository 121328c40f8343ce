/*
 * Gathers warning and error messages from string resources and then decides whether an action may
 * go ahead. proceed runs the action at once when nothing was registered. Otherwise it shows a
 * scrollable dialog: errors list their messages with no way to continue, while warnings alone ask
 * yes or no, and yes runs the action. Each message is resolved to text when it is registered, so
 * callers register first and then call proceed.
 */
package org.welvatia.boluswizard.ui.analyze;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.welvatia.boluswizard.R;

public class Analyzer  {

	private final Context mContext;
	/**
	 * Resolved message text, kept in registration order and shown as bullet lines.
	 */
	private final ArrayList<String> mWarnings = new ArrayList<>();
	private final ArrayList<String> mErrors = new ArrayList<>();

	public Analyzer(Context context) {
		mContext = context;
	}

	public void registerWarning(int messageResId) {
		mWarnings.add(mContext.getString(messageResId));
	}

	public void registerError(int messageResId) {
		mErrors.add(mContext.getString(messageResId));
	}

	public void proceed(final Runnable actionContinue) {

		// With nothing registered no dialog appears and the action runs straight away.
		if (mWarnings.size() == 0 && mErrors.size() == 0) {
			actionContinue.run();
		} else {
			final ScrollView sv = new ScrollView(mContext);
			final LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			final int pad = mContext.getResources().getDimensionPixelSize(R.dimen.win_padding_small);
			ll.setPadding(pad, pad, pad, pad);
			sv.addView(ll);
			final TextView mainMessageTextView = new TextView(mContext);
			mainMessageTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
			dialogBuilder.setView(sv);
			// Any error takes precedence: warnings are then not shown and no button runs
			// actionContinue, so the dialog can only be dismissed.
			if (mErrors.size() > 0) {
				populateErrorsMessages(ll, mainMessageTextView);
			} else {
				populateWarningMessages(ll, mainMessageTextView);
				addAskingButtons(dialogBuilder, actionContinue);
			}
			final AlertDialog dialog = dialogBuilder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	private void populateErrorsMessages(LinearLayout ll, TextView mainMessageTextView) {
		mainMessageTextView.setText(R.string.analazing_invalid);
		ll.addView(mainMessageTextView);
		addMessages(ll, mErrors);
	}

	private void populateWarningMessages(LinearLayout ll, TextView mainMessageTextView) {
		// Warnings are listed above the bold question, while the error dialog puts its headline
		// first.
		addMessages(ll, mWarnings);
		mainMessageTextView.setText(R.string.analazing_warning);
		ll.addView(mainMessageTextView);
	}

	private static void addAskingButtons(AlertDialog.Builder dialogBuilder, final Runnable actionContinue) {
		dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				actionContinue.run();
			}
		});
		dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only dismisses the dialog, so the action does not run.
				dialog.cancel();
			}
		});
	}

	private void addMessages(LinearLayout container, ArrayList<String> messages) {
		for (String m : messages) {
			TextView tv = new TextView(mContext);
			// Each message is prefixed with a bullet character.
			tv.setText(" \u2022 " + m);
			container.addView(tv);
		}
	}
}
