/*
 * Three shared ways to print a float: INT truncates toward zero, so 2.9 gives "2",
 * ONE_DECIMAL_PLACE always prints one fraction digit with the default locale's separator, and TIME
 * truncates to a whole hour shown through Utils.formatHourTime.
 */
package org.welvatia.boluswizard.values;

import android.content.Context;

import java.text.DecimalFormat;

import org.welvatia.boluswizard.utils.Utils;

public interface ValueFormat {
	String toString(float value, Context context);
	
	public static final ValueFormat INT = new ValueFormat() {
		@Override
		public String toString(float value, Context context) {
			return Integer.toString((int) value);
		}
	};

	public static final ValueFormat ONE_DECIMAL_PLACE = new ValueFormat() {
		private DecimalFormat DF = new DecimalFormat("#0.0");

		@Override
		public String toString(float value, Context context) {
			return DF.format(value);
		}
	};
	
	public static final ValueFormat TIME = new ValueFormat() {
		@Override
		public String toString(float value, Context context) {
			return Utils.formatHourTime(context, (int)value);
		}
	};
}
