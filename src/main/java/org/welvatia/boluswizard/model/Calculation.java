/*
 * Keeps the bolus calculation state for the current profile: its preferences, the Injection being
 * built, and a cache of recent injections used for active insulin. setEnteredParameters builds a
 * Calculator from per-hour preferences and the user's input, runs its steps and copies the results
 * into the injection. acceptBolus gives Analyzer a callback that saves the injection, caches it,
 * shows a toast and resets.
 */
package org.welvatia.boluswizard.model;

import android.content.Context;
import android.widget.Toast;

import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.R;
import org.welvatia.boluswizard.database.DataAdapter;
import org.welvatia.boluswizard.model.lastinjections.LastInjections;
import org.welvatia.boluswizard.ui.analyze.Analyzer;
import org.welvatia.boluswizard.utils.Calculator;
import org.welvatia.boluswizard.utils.MetaDataManager;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.values.Value;

/**
 * Singleton implementation
 */
public class Calculation {

    public static final int ACCURACY_01 = 1;
    public static final int ACCURACY_05 = 2;
    public static final int ACCURACY_10 = 3;

    private static Calculation sInstance;

    /**
     * Recent injections, first loaded from the oldest time still affecting active insulin; pruned
     * in prepareCalculator and appended in logInjection.
     */
    private final LastInjections mLastInjections;
    private Runnable mOnCalculationReset;
    public final Prefs preferences;
    public final Injection injection;

    /**
     * Loads the current profile's preferences and the injections recent enough to affect active
     * insulin as of now; the injection starts reset to zeros.
     */
    public Calculation(Context context){
        DataAdapter da = new DataAdapter(context);
        preferences = da.loadPrefs(CommonApp.get().getCurrentProfile());
        injection = new Injection();

        int current = Utils.getCurrentUnixTime();
        int theOldest = Utils.theOldestInjectionTimeAffectingActiveInsulin(current);
        mLastInjections = da.loadLastInjections(theOldest);
    }
    public static synchronized Calculation getInstance(Context context){
        return sInstance == null ? createInstance(context) : sInstance;
    }
    /**
     * Always builds a new instance and replaces the shared one, so a previously set reset listener
     * and the injection in progress are not carried over.
     */
    public static synchronized Calculation createInstance(Context context){
        MetaDataManager mdm = new MetaDataManager(context);
        CalculationBuilder builder = mdm.createCalculationBuilder();
        sInstance = builder.build();
        return sInstance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public void setOnCalculationReset(Runnable r){
        mOnCalculationReset = r;
    }
    /**
     * Measures are invalidated so the next getMeasures rebuilds them from the preferences; the
     * listener runs last, after the state is cleared.
     */
    public void invokeCalculationReset(){
        preferences.invalidateMeasures();
        injection.reset();
        if(mOnCalculationReset != null)
            mOnCalculationReset.run();
    }

    /**
     * Runs the meal, correction and active insulin steps before the final bolus step, then stores
     * inputs, coefficients and results in the injection.
     */
    public void setEnteredParameters(int timeStamp, float bloodGlucose, float carbohydrates) {
        Calculator calc = prepareCalculator(timeStamp, bloodGlucose, carbohydrates);
        calc.calculateMealBolus();
        calc.calculateCorrectionBolus();
        calc.calculateActiveInsulin();
        calc.calculateBolus();
        saveCalculationToInjection(calc);
    }
    public void acceptBolus(final Context context){
        Analyzer a = new Analyzer( context );
        a.proceed(new Runnable() {
            @Override
            public void run() {
                // Logging must come before invokeCalculationReset, which clears the injection that
                // logInjection saves.
                logInjection(context);
                Toast.makeText(context, context.getString( R.string.injection_logged ), Toast.LENGTH_LONG).show();
                invokeCalculationReset();
            }
        });
    }

    protected Calculator prepareCalculator(int timeStamp, float bloodGlucose, float carbohydrates){
        // The hour comes from the calculation's time stamp, not the clock, so per-hour values
        // match the time being calculated.
        int hour= Utils.getHourForTime(timeStamp);
        // per-hour target blood glucose, meal factor and correction factor
        float targetBloodGlucose = preferences.getValue( Value.CODE_TARGET_BLOOD_GLUCOSE, hour );
        float mealFactor = preferences.getValue( Value.CODE_MEAL_FACTOR, hour );
        float correctionFactor = preferences.getValue( Value.CODE_CORRECTION_FACTOR, hour );
        // The stored accuracy is a float; the cast truncates it to the int passed to the
        // calculator.
        int accuracy = (int)preferences.getValue( Value.CODE_ACCURACY_CALC );

        Calculator c = new Calculator();
        c.setAccuracy( accuracy );
        c.setMeasures( preferences.getMeasures() );
        c.setUserInput(timeStamp, bloodGlucose, carbohydrates);
        c.setCoefficients( targetBloodGlucose, correctionFactor, mealFactor );
        // Changes the shared cache, pruning relative to the earlier of the calculation's time stamp
        // and the current time, so a later time stamp keeps the injections still active now.
        mLastInjections.removeOlderThan(Utils.theOldestInjectionTimeAffectingActiveInsulin(Math.min(timeStamp, Utils.getCurrentUnixTime())));

        if( preferences.hasFullEliminationTime() ){
            c.setLastInjectionInfo(mLastInjections, preferences.getValue( Value.CODE_FULL_ELIMINATION_TIME ));
        }

        return c;
    }
    protected void saveCalculationToInjection(Calculator calc){
        injection.setValue( Value.CODE_BLOOD_GLUCOSE,  calc.getBloodGlucose() );
        injection.setValue( Value.CODE_CARBOHYDRATES,  calc.getCarbohydrates() );

        injection.setTimeStamp(calc.getTimeStamp());
        injection.setValue( Value.CODE_TARGET_BLOOD_GLUCOSE,  calc.getTargetBloodGlucose() );
        injection.setValue( Value.CODE_MEAL_FACTOR,  calc.getMealFactor() );
        injection.setValue( Value.CODE_CORRECTION_FACTOR,  calc.getCorrectionFactor() );
        injection.setValue( Value.CODE_MEAL_BOLUS,  calc.getMealBolus() );
        injection.setValue( Value.CODE_CORRECTION_BOLUS, calc.getCorrectionBolus() );
        // With the entered bolus removed below, getFinalBolus returns this calculated value until
        // the user enters one.
        injection.setValue( Value.CODE_CALCULATED_BOLUS, calc.getBolus() );
        // drop any bolus entered by the user
        injection.remove( Value.CODE_ENTERED_BOLUS );

        // Active insulin is stored under the same condition used to pass injection history to the
        // calculator.
        if( preferences.hasFullEliminationTime() ) {
            injection.setValue( Value.CODE_ACTIVE_INSULIN, calc.getActiveInsulin() );
        }
    }
    /**
     * Saves the injection tagged with the current profile id, then caches its time and final bolus
     * so later calculations count it as active insulin.
     */
    protected void logInjection(Context context){
        DataAdapter da = new DataAdapter(context);
        injection.setValue(Value.CODE_PROFILE, CommonApp.get().getCurrentProfile().id);
        da.saveInjection(injection);

        mLastInjections.add(injection.getTimeStamp(), injection.getFinalBolus());
    }
}
