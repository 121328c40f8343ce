/*
 * Small helpers that show a message or a string resource as a toast.
 */
package org.welvatia.boluswizard.ui;

import android.content.Context;
import android.widget.Toast;

public final class Utils {
	
	/**
	 * Errors use the long toast duration, while both info variants use the short one.
	 */
	public static void showError(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static void showInfo(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void showInfo(Context context, int resid) {
		Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
	}

}
