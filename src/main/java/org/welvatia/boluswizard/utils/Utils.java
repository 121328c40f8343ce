/*
 * Static helpers for time and numbers: scheduling a daily wake-up broadcast to OnAlarmReceiver at
 * local midnight, turning second-based Unix timestamps into hours and locale-formatted strings,
 * and printing floats with one decimal and a comma. The format methods share three lazily built
 * static formatters, made from the first caller's Context.
 */
package org.welvatia.boluswizard.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.welvatia.boluswizard.receiver.OnAlarmReceiver;
import org.welvatia.boluswizard.values.descriptors.Descriptors;

public final class Utils {
	
	public static void registerAlarm4Totals(Context context) {
		// Example: called at 15:30, the calendar moves to 15:30 tomorrow, and the three set calls
		// bring it to 00:00 tomorrow.
		Calendar cl = Calendar.getInstance(); 
		cl.add(Calendar.DATE, 1);
		// at 00:00 on next day
		cl.set(Calendar.SECOND, 0);
		cl.set(Calendar.MINUTE, 0);
		cl.set(Calendar.HOUR_OF_DAY, 0);
		
		Log.i("ALARM_SERVICE", "Next Alarm: " + cl.getTime().toLocaleString());
		
		// Request code 0 and an Intent naming the same receiver give a matching PendingIntent on
		// each call, and AlarmManager cancels any alarm already set for it, so re-registering
		// keeps one alarm.
		PendingIntent pending_intent=PendingIntent.getBroadcast(context, 0, new Intent(context, OnAlarmReceiver.class), 0);
		
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cl.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending_intent);
	}
	
    public static int getCurrentUnixTime() {
        // Divide by a thousand because Java's time is in milliseconds
        return (int)(System.currentTimeMillis() / 1000);
    }
    
    public static int getHourForTime(int timestamp) {
        GregorianCalendar calendar = new GregorianCalendar();
        // Widened to long before multiplying, since a timestamp near 1,700,000,000 times 1000
        // would overflow int; the hour follows the default time zone.
        calendar.setTimeInMillis((long)timestamp * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String formatTimestamp(Context context, int timestamp) {
    	initFormats(context);
    	
    	final Date date = new Date((long)timestamp * 1000);
    	
    	return new StringBuilder()
    	.append(sDateFormat.format(date))
    	.append(" ")
    	.append(sTimeFormat.format(date))
    	.toString();
    }
    
    public static String formatHourTime(Context context, int hour) {
        initFormats(context);
    	    	
    	// Uses today's date in local time with the hour replaced; Date rolls hour 24 over to 00:00
    	// of the next day, so it prints as midnight.
    	Date date = new Date();
    	date.setHours(hour);
    	date.setMinutes(0); 
    	date.setSeconds(0);
    	
    	return sTimeFormat.format(date);
    }

    public static String formatDate(Context context, int timestamp) {
        initFormats(context);
        
        Date date = new Date((long)timestamp * 1000);
        return sDateFormat.format(date);
    }
    
    public static String formatTime(Context context, int timestamp) {
        initFormats(context);
        
        Date date = new Date((long)timestamp * 1000);
        return sTimeFormat.format(date);
    }

    public static String formatFloat(Context context, float value) {
    	initFormats(context);
    	
    	return sDecimalFormat.format(value);
    }

    public static String formatInterval(Context context, int start, int end) {
        return String.format("%s-%s", formatHourTime(context, start), formatHourTime(context, end));     
    }
    
    public static int theOldestInjectionTimeAffectingActiveInsulin(int time) {
        // Steps back by the whole-hour part of the maximum elimination time, in seconds: a maximum
        // of 5 gives time - 18000.
        return time - (int)(Descriptors.FULL_ELIMINATION_TIME.maximum)*3600;
    }

    private static void initFormats(Context context) {    	
    	// Each formatter is built once, so later calls keep the first Context's format settings.
    	if (sDateFormat == null) {
    		sDateFormat = android.text.format.DateFormat.getDateFormat(context);
    	}
    	
    	if (sTimeFormat == null) {
    		sTimeFormat = android.text.format.DateFormat.getTimeFormat(context);
    	}
    	
    	if (sDecimalFormat == null) {
    		// "0.#" prints at most one fraction digit and drops a zero fraction; with the comma
    		// set below, 3.0 becomes "3" and 1.47 becomes "1,5".
    		sDecimalFormat = new DecimalFormat("0.#");
    		sDecimalFormat.setGroupingUsed(false);
    		sDecimalFormat.setDecimalSeparatorAlwaysShown(false);
    		
    		DecimalFormatSymbols symb = sDecimalFormat.getDecimalFormatSymbols();
    		symb.setDecimalSeparator(',');
    		sDecimalFormat.setDecimalFormatSymbols(symb);
    	}
    	
    }
    
    private static DecimalFormat sDecimalFormat;
    private static DateFormat sDateFormat; 
    private static DateFormat sTimeFormat;
}
