/*
 * Radio group that shows one button per code of an enum descriptor and moves the chosen code
 * between the buttons and a ValueBundle entry. Each button's view id is its code, so populate must
 * run before setValue or readValue, because both look buttons up by that id.
 */
package org.welvatia.boluswizard.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.values.ValueBundle;
import org.welvatia.boluswizard.values.descriptors.EnumValueDescriptor;

public class EnumValueSelector extends RadioGroup {
	public EnumValueSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clears the old buttons first, so repeated calls rebuild the group rather than append to it;
	 * codes and resIds are read in pairs by index.
	 */
	public void populate(EnumValueDescriptor descriptor) {
		removeAllViews();

		Context context = getContext();

		for (int i = 0; i < descriptor.codes.size(); ++i)  {
			int code = descriptor.codes.get(i);
			RadioButton rb = new RadioButton(context);
			float size = rb.getTextSize();
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 5);
			rb.setId(code);
			rb.setText(context.getString(descriptor.resIds.get(i)));
			rb.setTextColor(context.getResources().getColor(R.color.value));
			addView(rb);
		}
	}
	
	public void readValue(int valueCode, ValueBundle values) {	
		final int val = getCheckedRadioButtonId();
		
		// With no button checked the id is -1, so the bundle entry is removed instead of being
		// stored.
		if (val < 0)
			values.remove(Integer.valueOf(valueCode));
		else
			values.setValue(valueCode, val);
	}

	public void setValue(int valueCode, ValueBundle values) {	
		if (values.hasValue(valueCode)) {
			final int code = (int)values.getValue(valueCode);
			final RadioButton rb = (RadioButton)findViewById(code);
			if (rb != null)
				rb.setChecked(true);
		} else {
			// Not specified some or all values
			final RadioButton rb = (RadioButton)findViewById(getCheckedRadioButtonId());
			if (rb != null)
				rb.setChecked(false);
		}
	}

	public boolean isSpecified() {
		return getCheckedRadioButtonId() >= 0;
	}
}
