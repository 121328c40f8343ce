/*
 * Maps integer codes to Values and stores a clone of every Value passed in, so later changes to
 * the caller's object don't reach the bundle.
 */
package org.welvatia.boluswizard.values;

import java.util.HashMap;
import java.util.Map;

public class ValueBundle extends HashMap<Integer, Value> {

	private static final long serialVersionUID = -4502822903615289362L;

	public ValueBundle() {
	}

	public ValueBundle(ValueBundle copy) {
		merge(copy);
	}

	public void addSingleValue(int code, int hour, float value) {
		Value val;

		if (containsKey(code)) {
			val = get(code);
		} else {
			val = new Value();
			put(code, val);
		}

		val.addInterval(hour, value);
	}

	public void setValue(int code, Value value) {
		// An empty Value is skipped and leaves any existing entry for the code untouched.
		if (!value.isEmpty()) {
			put(code, value.clone());
		}
	}
	
	public void setValue(int code, float singleValue){
		Value value = new Value();
		value.setValue(singleValue);
		setValue(code, value);
	}

	/**
	 * Overwrites codes present in other and keeps all the rest.
	 */
	public void merge(ValueBundle other) {
		for (Map.Entry<Integer, Value> entry : other.entrySet()) {
			setValue(entry.getKey(), entry.getValue());
		}
	}

	public void replace(ValueBundle other) {
		clear();
		merge(other);
	}

	public float getValue(int code) {
		// A missing code makes get return null, so this throws NullPointerException.
		return this.get(code).getValue();
	}

	public float getValue(int code, float defaultValue) {
		float value = defaultValue;
		try {
			// Any failure, a missing code or an empty Value, falls back to defaultValue.
			value = this.get(code).getValue();
		} catch (Exception e) {
		}
		return value;
	}

	public float getValue(int code, int hour) {
		return this.get(code).getValue(hour);
	}

	public Value getValueObject(int code) {
		// Hands back a copy or a new empty Value, so callers cannot change stored entries through
		// it.
		return this.containsKey(code) ? this.get(code).clone() : new Value();
	}

	@Override
	public ValueBundle clone() {
		ValueBundle clone = new ValueBundle();

		for (Map.Entry<Integer, Value> entry : entrySet()) {
			clone.setValue(entry.getKey(), entry.getValue());
		}

		return clone;
	}

	public boolean hasValue(int code) {
		return containsKey(code) && !get(code).isEmpty();
	}
}
