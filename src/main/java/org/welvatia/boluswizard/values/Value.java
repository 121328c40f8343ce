/*
 * Holds a per-hour daily setting as an ordered list of Intervals, each keeping the exclusive end
 * hour of its span and the value used within it; a span starts where the previous one ends, or at
 * 0. addInterval keeps the ends strictly rising up to 24, getValue(hour) searches the spans, and a
 * Parcel carries a count followed by hour and value pairs.
 */
package org.welvatia.boluswizard.values;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Value implements Parcelable, Serializable {
	private static final long serialVersionUID = 2934750189273645101L;

	public static final int CODE_MEASURE_BLOOD_GLUCOSE = 0;
	public static final int CODE_MEASURE_CARBOHYDRATES = 1;
	public static final int CODE_TARGET_BLOOD_GLUCOSE = 2;
	public static final int CODE_CORRECTION_FACTOR = 3;
	public static final int CODE_MEAL_FACTOR = 4;
	public static final int CODE_FULL_ELIMINATION_TIME = 5;
	public static final int CODE_BLOOD_GLUCOSE = 6;
	public static final int CODE_CARBOHYDRATES = 7;
	public static final int CODE_ACTIVE_INSULIN = 8;
	public static final int CODE_MEAL_BOLUS = 9;
	public static final int CODE_CORRECTION_BOLUS = 10;
	public static final int CODE_CALCULATED_BOLUS = 11;
	public static final int CODE_ENTERED_BOLUS = 12;
	public static final int CODE_PROFILE = 13;
	public static final int CODE_ACCURACY_CALC = 14;
	public static final int CODE_BLOOD_GLUCOSE_AVG = 15;
	public static final int CODE_BLOOD_GLUCOSE_MIN = 16;
	public static final int CODE_BLOOD_GLUCOSE_MAX = 17;
	public static final int CODE_BOLUS_SUM = 18;
	public static final int CODE_CARBOHYDRATES_SUM = 19;
	public static final int CODE_MEAL_BOLUS_SUM = 20;
	public static final int CODE_CORRECTION_BOLUS_SUM = 21;

    /**
     * The copy constructor shares this same list object, so changes made through either Value show
     * in both, while clone() copies it.
     */
    public final ArrayList<Interval> intervals;

	public Value() {
		intervals = new ArrayList<Interval>();
	}

	public Value(Value orig) {
		intervals = orig.intervals;
	}
	
	private Value(ArrayList<Interval> intervals) {
		this.intervals = intervals;
	}
	
	private Value(Parcel in) {
		// Reads in the exact order writeToParcel writes: the count, then an int hour and a float
		// value per interval.
		int count = in.readInt();
		intervals = new ArrayList<Interval>(count);
		for (int i = 0; i < count; i++) {
			Interval rec = new Interval(in.readInt(), in.readFloat());
			intervals.add(rec);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(intervals.size());
		
		for (Interval rec : intervals) {
			dest.writeInt(rec.hour);
			dest.writeFloat(rec.value);
		}
	}

	public static final Parcelable.Creator<Value> CREATOR = new Creator<Value>() {
		
		@Override
		public Value[] newArray(int size) {
			return new Value[size];
		}
		
		@Override
		public Value createFromParcel(Parcel in) {
			return new Value(in);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public Value clone() {
		// Copies only the list; the Interval objects are shared, and their fields are final.
		return new Value((ArrayList<Interval>)this.intervals.clone());
	}

	public float getValue() {
		return getValue(0);
	}

	/**
	 * Example: intervals ending at 6 with 1.0 and at 24 with 1.5 give 1.0 for hours 0-5 and 1.5
	 * for 6-23, and throw for 24 or beyond the last end.
	 */
	public float getValue(int hour) {
		if (isEmpty()) {
			throw new IllegalStateException("The value is not specified");
		}

		// intervals are ordered by their end hour; the first one ending after the hour covers it
		for (Interval interval : intervals) {
			if (interval.hour > hour) {
				return interval.value;
			}
		}

		throw new IllegalArgumentException("Incorrect hour passed");
	}

	public void setValue(float val) {
		clear();
		// A single interval ending at 24 covers the whole day.
		Interval rec = new Interval(24, val);
		intervals.add(rec);
	}
	
	public void setValue(Value from) {
		clear();
		
		for (Interval interval : from.intervals) {
			intervals.add(new Interval(interval.hour, interval.value));
		}
	}

	public void clear() {
		intervals.clear();
	}
	
	public boolean isEmpty() {
		return intervals.size() == 0;		
	}

	public void addInterval(int endInterval, float value) {
		if (endInterval > 24) {
			throw new IllegalStateException(String.format(
					"endInterval %d is not allowed (must be <=24)",
					endInterval));
		}

		int lastHour = getCoveredToHour();

		// From empty, lastHour is 0, so the first end must be 1 to 24; after an interval ending at
		// 6, an end of 6 or less throws.
		if (endInterval <= lastHour) {
			throw new IllegalStateException(
					String.format(
							"New endInterval value (%d) must be more that the last end interval value (%d)",
							endInterval, lastHour));
		}

		Interval rec = new Interval(endInterval, value);
		intervals.add(rec);
	}

	public void removeLast() {
		if (!isEmpty()) {
			intervals.remove(intervals.size() - 1);
		}
	}

	public Interval getLast() {
		// Throws IndexOutOfBoundsException on an empty list; getCoveredToHour checks the size
		// first.
		return intervals.get(intervals.size() - 1);
	}

	public boolean isWholeDayCovered() {
		return getCoveredToHour() == 24;
	}

	public int getCoveredToHour() {
		return intervals.size() == 0 ? 0 : getLast().hour;
	}

	/**
	 * An inner class, so each Interval keeps a reference to the Value that made it, and
	 * serializing one also writes that Value.
	 */
	public class Interval implements Serializable {
		private static final long serialVersionUID = -6120548309375126728L;

		public final int hour;
		public final float value;

		private Interval(int hour, float value) {
			this.hour = hour;
			this.value = value;
		}
	}
}
