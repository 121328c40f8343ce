/*
 * Creates the calculation builder, the wizard steps builder and the units descriptor provider,
 * letting the app manifest's meta-data substitute another class by name. The meta-data is read
 * once in the constructor. Each factory method returns the default class when the bundle is
 * missing or lacks its key. Otherwise it builds the named class by reflection with the same
 * constructor arguments the default would get.
 */
package org.welvatia.boluswizard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Constructor;

import org.welvatia.boluswizard.model.CalculationBuilder;
import org.welvatia.boluswizard.ui.prefs.MeasuresStepHandler;
import org.welvatia.boluswizard.ui.prefs.WizardStepsBuilder;

public final class MetaDataManager {
	private static final String KEY_CALCULATION_BUILDER = "calculationBuilder";
	private static final String KEY_WIZARD_STEPS_BUILDER = "wizardStepsBuilder";
	private static final String KEY_UNITS_VALUE_DESCR_PROVIDER = "unitsValueDesctProvider";

	private final Context mContext;
	private final Bundle mBundle;

	public MetaDataManager(Context context) {
		mContext = context;
		final Context applicationContext = mContext.getApplicationContext();
		ApplicationInfo ai;
	    try {
	        ai = applicationContext.getPackageManager()
	        		.getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e) {
	        // Failing to find this app's own package is reported as an unchecked state error.
	        throw new IllegalStateException(e);
	    }
		// Null when the manifest declares no meta-data, which each factory method checks.
		mBundle = ai.metaData;
	}

	public CalculationBuilder createCalculationBuilder() {
		if (mBundle == null || !mBundle.containsKey(KEY_CALCULATION_BUILDER)) {
			return new CalculationBuilder(mContext);
		} else {
			return (CalculationBuilder)createBuilder(KEY_CALCULATION_BUILDER,
				new Class<?>[] { Context.class }, new Object[] { mContext });
		}
	}

	public WizardStepsBuilder createWizardStepsBuilder(Activity activity) {
		if (mBundle == null || !mBundle.containsKey(KEY_WIZARD_STEPS_BUILDER)) {
			return new WizardStepsBuilder(activity);
		} else {
			return (WizardStepsBuilder)createBuilder(KEY_WIZARD_STEPS_BUILDER,
				new Class<?>[] { Activity.class }, new Object[] { activity });
		}
	}

	public MeasuresStepHandler.ValueDescriptorsProvider getUnitsValueDescriptorsProvider() {
		if (mBundle == null || !mBundle.containsKey(KEY_UNITS_VALUE_DESCR_PROVIDER)) {
			return new MeasuresStepHandler.ValueDescriptorsProvider();
		} else {
			// Null types and arguments select the public no-argument constructor.
			return (MeasuresStepHandler.ValueDescriptorsProvider)createBuilder(KEY_UNITS_VALUE_DESCR_PROVIDER,
				null, null);
		}		
	}

	/**
	 * The named class must have a public constructor with exactly these parameter types, and each
	 * lookup or construction failure becomes an IllegalStateException with the cause attached. The
	 * caller's cast fails if the class is not of the expected type.
	 */
	private Object createBuilder(String key, Class<?>[] paramTypes, Object[] params) {
		final String className = mBundle.getString(key);
		Class<?> c;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Unknown class specified in manifest for " + key, e);
		}

		Constructor<?> constr;
		try {
			constr = c.getConstructor(paramTypes);
		} catch (SecurityException e) {
			throw new IllegalStateException("Cannot access constructor", e);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("Appropriate constructor not found", e);
		}

		try {
			return constr.newInstance(params);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to instantiate builder", e);
		}
	}
}
