/*
 * Horizontal wheel for picking a number between a descriptor's minimum and maximum in fixed steps,
 * with faded shadows drawn over both edges. The inner adapter reports an effectively endless item
 * count and folds each position back onto the step range, so the wheel wraps around. It starts at
 * a middle position that maps to the minimum. A selection counter records whether a value has
 * really been chosen: until then getValue returns the minimum and the minimum item is shown as
 * empty text. setDescriptor must be called before any method that reads the descriptor's bounds.
 */
package org.welvatia.boluswizard.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.values.descriptors.NumericValueDescriptor;
import org.welvatia.boluswizard.values.descriptors.ValueDescriptor;

public class SlideNumericEditor extends Gallery {
	/**
	 * Gradient from opaque black to fully transparent, shared by both edge shadows.
	 */
	private static final int[] SHADOWS_COLORS = new int[] {
		0xff000000, 
		0x00aaaaaa
	};

	/**
	 * Selection events since the last reset; a count above 1 means the value counts as specified.
	 */
	private int mSelectionCount;
	private NumericValueDescriptor mValueDescriptor;
	private GradientDrawable leftShadow;
	private GradientDrawable rightShadow;

    private Runnable mOnChangeListener = null;
    public void setOnChangeListener(Runnable l) {
    	mOnChangeListener = l;
    }

	public SlideNumericEditor(Context context) {
		this(context, null);
	}
	
	public SlideNumericEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.wheel_bg);
		setSpacing(6);
	    setUnselectedAlpha(.2f);  
	    leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, SHADOWS_COLORS);
	    rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, SHADOWS_COLORS);

	    setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// At count 1 this event is the one that makes the value specified, so the adapter
				// is refreshed and the minimum item can stop showing empty text.
				if (mSelectionCount == 1)
					((BaseAdapter)getAdapter()).notifyDataSetChanged();
				++mSelectionCount;
				if (mOnChangeListener != null)
					mOnChangeListener.run();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do not support null values
			}
	    });
	}

	public void setDescriptor(NumericValueDescriptor valueDescriptor) {
		mValueDescriptor = valueDescriptor;
		init(mValueDescriptor.minimum, mValueDescriptor.maximum, mValueDescriptor.stepStart);
	}

	/**
	 * cleanSpecified resets the count to 0 after the adapter is set; a range with one value starts
	 * at 1, so a single selection event makes it specified.
	 */
	public void init(final float min, final float max, final float step) {
		final NumericAdapter adapter = new NumericAdapter(min, max, step);
		setAdapter(adapter);
		setSelection(adapter.getStartPosition());
		cleanSpecified();
		if (adapter.size() == 1)
			++mSelectionCount;
	}
	
	public boolean isSpecified() {
		return mSelectionCount > 1;
	}

	/**
	 * Clamping keeps calculatePosition from throwing. The position is the start position plus the
	 * step index: minimum 0, step 0.5 and value 2.5 give start + 5.
	 */
	public void setValue(float value) {
		if (value < mValueDescriptor.minimum)
			value = mValueDescriptor.minimum;
		if (value > mValueDescriptor.maximum)
			value = mValueDescriptor.maximum;
		++mSelectionCount;
		final NumericAdapter adapter = (NumericAdapter)getAdapter();
		if (adapter != null) {
			setSelection(adapter.getStartPosition() + adapter.calculatePosition(value));
			if (mOnChangeListener != null)
				mOnChangeListener.run();
		}
	}

	public float getValue() {
		return isSpecified() ? ((Float)getSelectedItem()).floatValue() : mValueDescriptor.minimum;
	}

	/**
	 * When nothing is specified, a positive diff yields the minimum and any other diff yields the
	 * maximum. With cyclic set, passing one bound jumps to the other, so maximum 10 with value 10
	 * and diff 1 gives the minimum; without cyclic the result can lie outside the range.
	 */
	public float getModifiedValue(float diff, boolean cyclic) {
		if (isSpecified()) {
			float value = getValue() + diff;
			if (cyclic) {
				if (value > mValueDescriptor.maximum)
					value = mValueDescriptor.minimum;
				else if (value < mValueDescriptor.minimum)
					value = mValueDescriptor.maximum;
			}
			return value;
		} else {
			return diff > 0.0f ? mValueDescriptor.minimum : mValueDescriptor.maximum;
		}
	}

	public float getModifiedValue(float diff) {
		return getModifiedValue(diff, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawShadows(canvas);
	}

	private void cleanSpecified() {
		final NumericAdapter adapter = (NumericAdapter)getAdapter();
		if (adapter != null) {
			setSelection(adapter.getStartPosition());
			mSelectionCount = 0;
		}
	}
	
	/**
	 * Each shadow covers a quarter of the width at its own edge.
	 */
	private void drawShadows(Canvas canvas) {
		leftShadow.setBounds(0, 0, getWidth() / 4, getHeight());
		leftShadow.draw(canvas);
		rightShadow.setBounds(getWidth() - getWidth() / 4, 0, getWidth(), getHeight());
		rightShadow.draw(canvas);
	}
	
	private class NumericAdapter extends BaseAdapter {
		protected final float min;
		protected final float max;
		protected final float step;	

		public NumericAdapter(float min, float max, float step) {
			this.min = min;
			this.max = max;
			this.step = (step == 0) ? 1 : step;
		}

		@Override
		public int getCount() {
			// Effectively endless, so the wheel scrolls in both directions; preparePosition folds
			// positions back into the range.
			return Integer.MAX_VALUE;
		}

		public int size() {
			// Steps including both ends: min 0, max 10 and step 0.5 give 21.
			return Math.round((max - min) / step + 1);
		}
		
		public int calculatePosition(float val) {
			if (val < min || val > max) {
				throw new ArithmeticException(String.format("min: %f, max: %f, val: %f", min, max, val));
			}
			return Math.round((val - min) / step);
		}

		public int getStartPosition() {
			// A multiple of size near the middle, so it maps to index 0, the minimum. For size 10
			// this is 1073741823 - 3 = 1073741820.
			return size() != 0 ? (Integer.MAX_VALUE / 2 /*1073741823*/ - Integer.MAX_VALUE/2 % size()) : Integer.MAX_VALUE / 2 /*1073741823*/;   // start val
		}

		@Override
		public Object getItem(int position) { 
			int preparePosition = preparePosition(position);
			// Rounded to two decimals to hide float drift from multiplying the step.
			return Math.round((min + step * preparePosition) * 100.0f) / 100.0f;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView tv;
			if (convertView != null)
				tv = (TextView)convertView;
			else {
		        final float scale = getContext().getResources().getDisplayMetrics().density;
				tv = new TextView(parent.getContext());
	
				tv.setTypeface(Typeface.DEFAULT_BOLD);  
				tv.setTextColor(Color.BLACK);  
				tv.setTextSize(32); 
				tv.setPadding((int)(7 * scale), (int)(6 * scale), (int)(7 * scale), (int)(6 * scale));
			}
			// Until a value is chosen the minimum shows empty text, unless it is the only value in
			// the range.
			if (!isSpecified() && ((Float)getItem(position)).floatValue() == min && size() > 1)
				tv.setText(ValueDescriptor.EMPTY_TEXT);
			else
				tv.setText(mValueDescriptor.toString(((Float)getItem(position)).floatValue(), getContext()));
			return tv;
		}

		protected int preparePosition(int position) {
			return position >= size() ? position % size() : position;
		}
	}
}
