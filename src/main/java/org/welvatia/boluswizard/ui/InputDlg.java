/*
 * Shows a one-line text prompt and reports the outcome through a callback instead of a return
 * value, because the dialog answers after show has returned.
 */
package org.welvatia.boluswizard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Asks for one line of text. OK hands the edited text to the handler with RESULT_OK, Cancel with
 * RESULT_CANCELED.
 */
public final class InputDlg {

	public interface DlgHandler {
		/**
		 * resultCode is Activity.RESULT_OK or RESULT_CANCELED; text is the field's content when
		 * the button was pressed, on cancel as well.
		 */
		void OnResult(int resultCode, String text);
	}

	public static void show(Activity activity, String title, String text, final DlgHandler handler) {
		final EditText edit = new EditText(activity);
		edit.setSingleLine(true);
		edit.setText(text);

		// Being cancelable, the dialog also closes on Back, which calls neither listener, so the
		// handler then hears nothing.
		new AlertDialog.Builder(activity).setTitle(title).setView(edit).setCancelable(true)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.OnResult(Activity.RESULT_OK, edit.getText().toString());
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.OnResult(Activity.RESULT_CANCELED, edit.getText().toString());
				}
			}).show();
	}

}
