/*
 * Fills a table with one label and value row for each bundle entry, using the measures to find
 * each code's descriptor for titles and formatting. A value split into several hourly intervals
 * gets a header row with an empty value, followed by one indented row per interval.
 */
package org.welvatia.boluswizard.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueBundle;
import org.welvatia.boluswizard.values.descriptors.ValueDescriptor;

public class ValuesTable extends TableLayout {
	public ValuesTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Widens the right padding to leave room for a scrollbar and keeps the other three sides.
		setPadding(getPaddingLeft(), getPaddingTop(), 
			context.getResources().getDimensionPixelSize(R.dimen.padding_for_scrollbar), 
			getPaddingBottom());
	}

	public void setValues(ValueBundle values, Measures measures) {
		// Old rows are dropped, so each call shows only the given bundle.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Map.Entry<Integer, Value> record : values.entrySet()) {
			final int code = record.getKey();
			final Value value = record.getValue();
			final ValueDescriptor descriptor = measures.getDescriptor(code);
			final String label = descriptor.getTitleWithMeasure(getContext());
			if (value.intervals.size() == 1) {
				final String valueStr = descriptor.toString(value, getContext());
				appendPair(inflater, label, valueStr);
			} else {
				appendPair(inflater, label, "");
				// Each interval runs from the previous interval's hour, starting at 0: hours 6, 12
				// and 24 give rows 0–6, 6–12 and 12–24.
				int lastHour = 0;
				for (Value.Interval interval : value.intervals) {
					final String intervalStr = "  " + Utils.formatInterval(getContext(), lastHour, interval.hour);
					final String valStr = descriptor.toString(interval.value, getContext());
					appendPair(inflater, intervalStr, valStr);
					lastHour = interval.hour;
				}
			}
		}
	}

	private void appendPair(LayoutInflater inflater, String label, String value) {
		final TableRow row = (TableRow)inflater.inflate(R.layout.row_value, this, false);
		((TextView)row.findViewById(R.id.label_value)).setText(label);
		((TextView)row.findViewById(R.id.value)).setText(value);
		addView(row);
	}
}
