/*
 * Runs an ordered list of PreCondition checks for an Activity, stopping at the first one that does
 * not pass and remembering whether the last run passed them all; an empty list passes.
 */
package org.welvatia.boluswizard.utils.conditions;

import android.app.Activity;

import java.util.ArrayList;

public class ConditionList {

	private boolean mWasAllConditionsPassed = false;
	private final ArrayList<PreCondition> mConditions = new ArrayList<PreCondition>();

	public void checkAll(Activity activity) {
		for (PreCondition condition : mConditions) {
			int checkResult = condition.check();
			
			// A condition whose action already ran and still fails closes the activity, and the
			// check below then ends the loop too.
			if (checkResult == PreCondition.CHECK_FAILED) {
				activity.finish();
			}
			
			if (checkResult != PreCondition.CHECK_OK) {
				mWasAllConditionsPassed = false;
				return;
			}
		}
		
		mWasAllConditionsPassed = true;
	}

	public void add(PreCondition condition) {
		mWasAllConditionsPassed = false;
		mConditions.add(condition);
	}

	public void lastChange(PreCondition condition) {
		if (mConditions.size() > 0) {
			mConditions.remove(mConditions.size() - 1);
		}
		
		add(condition);
	}

	public boolean wasAllConditionsPassed() {
		return mWasAllConditionsPassed;
	}

}
