/*
 * Computes an insulin dose from user input, coefficients and recent injections, keeping each
 * intermediate result in a field. Callers set the input, coefficients, measures, accuracy and
 * injections. They then run calculateActiveInsulin, calculateMealBolus and
 * calculateCorrectionBolus before calculateBolus, which only reads the values those three stored.
 */
package org.welvatia.boluswizard.utils;

import org.welvatia.boluswizard.model.Calculation;
import org.welvatia.boluswizard.model.Measures;
import org.welvatia.boluswizard.model.lastinjections.InjectionBasicInfo;

public class Calculator {
	private Iterable<InjectionBasicInfo> mLastInjections = null;	
	private float mFullActiveInsulinEliminationTime;
	private float mActiveInsulin = 0;
	private int mTimeStamp;
	private float mBloodGlucose;
	private float mCarbohydrates;
	private float mTargetBloodGlucose;
	private float mCorrectionFactor;
	private float mMealFactor;
	private float mMealBolus;
	private float mCorrectionBolus;
	private float mBolus;
	private int mAccuracy;
	private Measures mMeasures;

	/**
	 * The correction adds only what active insulin does not already cover: meal 5.0, correction
	 * 2.0 and active 3.0 give a delta of -1, so the bolus stays 5.0 before rounding to the
	 * accuracy step.
	 */
	public float calculateBolus() {
		mBolus = mMealBolus;
		final float delta = mCorrectionBolus - mActiveInsulin;
		if (delta > 0)
			mBolus += delta;
		mBolus = roundToAccuracy(mBolus, mAccuracy);
		return mBolus;
	}

	public float calculateMealBolus() {	
		// With grams the factor divides the carbohydrates (60 / 12 = 5.0), otherwise it multiplies
		// them.
		if (mMeasures.carbohydrates == Measures.CARBOHYDRATES_GRAMS)
			mMealBolus = mCarbohydrates / mMealFactor;
		else
			mMealBolus = mCarbohydrates * mMealFactor;
		mMealBolus = roundToOneDecimalPlace(mMealBolus);
		return mMealBolus;
	}

	public float calculateCorrectionBolus() {
		// This is negative when glucose is below target, so it is floored at 0; glucose 10, target
		// 6 and factor 2 give 2.0.
		mCorrectionBolus = (mBloodGlucose - mTargetBloodGlucose) / mCorrectionFactor;
		if (mCorrectionBolus < 0)
			mCorrectionBolus = 0;
		mCorrectionBolus = roundToOneDecimalPlace(mCorrectionBolus);
		return mCorrectionBolus;
	}

	/**
	 * Each injection's bolus decays linearly to zero over the elimination time, with timestamp
	 * differences in seconds turned into hours. A bolus of 4 with a 4-hour elimination time and 1
	 * hour elapsed contributes 3.0. Injections at or past that time add nothing, and a null list
	 * gives 0.
	 */
	public float calculateActiveInsulin() {
		mActiveInsulin = 0;
		if (mLastInjections != null)
			for (final InjectionBasicInfo ibi : mLastInjections) {
				final float lastedHours = (mTimeStamp - ibi.timestamp) / 3600.0f;
				if (mFullActiveInsulinEliminationTime > lastedHours) {
					mActiveInsulin += ibi.bolus * (mFullActiveInsulinEliminationTime - lastedHours) / mFullActiveInsulinEliminationTime;
				}		
			}
		mActiveInsulin = roundToOneDecimalPlace(mActiveInsulin);
		return mActiveInsulin;
	}

	/**
	 * The timestamp is in seconds, the unit calculateActiveInsulin compares with injection
	 * timestamps.
	 */
	public void setUserInput(int timeStamp, float bloodGlucose, float carbohydrates) {
		mTimeStamp = timeStamp;
		mBloodGlucose = bloodGlucose;
		mCarbohydrates = carbohydrates;
	}

	public void setAccuracy(int accuracy) {
		mAccuracy = accuracy;
	}

	public void setMeasures(Measures measures) {
		mMeasures = measures;
	}

	public void setCoefficients(float targetBloodGlucose, float correctionFactor, float mealFactor) {
		mTargetBloodGlucose = targetBloodGlucose;
		mCorrectionFactor = correctionFactor;
		mMealFactor = mealFactor;
	}

	public void setLastInjectionInfo(Iterable<InjectionBasicInfo> lastInjections, float fullActiveInsulinEliminationTime) {
		mLastInjections = lastInjections;
		mFullActiveInsulinEliminationTime = fullActiveInsulinEliminationTime;
	}

	public int getTimeStamp() {
		return mTimeStamp;
	}

	public float getBloodGlucose() {
		return mBloodGlucose;
	}

	public float getCarbohydrates() {
		return mCarbohydrates;
	}

	public float getTargetBloodGlucose() {
		return mTargetBloodGlucose;
	}

	public float getCorrectionFactor() {
		return mCorrectionFactor;
	}

	public float getMealFactor() {
		return mMealFactor;
	}

	public float getMealBolus() {
		return mMealBolus;
	}

	public float getCorrectionBolus() {
		return mCorrectionBolus;
	}

	public float getActiveInsulin() {
		return mActiveInsulin;
	}
	
	public float getBolus() {
		return mBolus;
	}
	
	private static float roundToAccuracy(float val, int accuracy) {
		switch(accuracy) {
		// Any unknown accuracy falls through to 0.1 steps. ACCURACY_05 rounds to halves, so 2.3
		// becomes 2.5.
		default:
		case Calculation.ACCURACY_01:
			val = Math.round(val * 10) / 10.0f;	// 0.1
			break;
		case Calculation.ACCURACY_05:
			val = Math.round(val * 2) / 2.0f;	// 0.5
			break;
		case Calculation.ACCURACY_10:
			val = Math.round(val);
			break;
		}
		return val;
	}

	/**
	 * Used for the intermediate amounts; only the final bolus goes through roundToAccuracy.
	 */
	private static float roundToOneDecimalPlace(float val) {	
		return Math.round(val * 10) / 10.0f;
	}
}
