/*
 * Gives each check one chance to repair itself: the first failure runs doAction and reports
 * CHECK_ACTION_EXECUTING, and any later failure reports CHECK_FAILED, as the flag is never reset.
 */
package org.welvatia.boluswizard.utils.conditions;

public abstract class PreCondition {
	
	public static final int CHECK_OK = 0;
	public static final int CHECK_ACTION_EXECUTING = 1;
	public static final int CHECK_FAILED = 2;
	
	private boolean mWasActionPerformed = false;
	
	public int check() {
		if ( isPassed() ) {
			return CHECK_OK;
		} 
		
		if (mWasActionPerformed) {
			return CHECK_FAILED;
		}
		
		mWasActionPerformed = true;
		doAction();
		return CHECK_ACTION_EXECUTING;
	}

	protected abstract boolean isPassed();

	protected abstract void doAction();

}
