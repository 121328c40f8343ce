/*
 * Keeps preferences, injections and totals as an append-only event log. Each save inserts an
 * events row with a begin time, an open end of Integer.MAX_VALUE and a type code, plus one
 * daily_values row per code and hour interval of the bundle. Before inserting, a save closes the
 * newest event of the same type whose span contains the new time, by setting its end to that time.
 * Loads go through loadEvents, which returns events newest first, and then loadValues for each
 * event id. Every method opens and closes its own database handle, so no connection is shared
 * between calls.
 */
package org.welvatia.boluswizard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.welvatia.boluswizard.CommonApp;
import org.welvatia.boluswizard.eventlog.Event;
import org.welvatia.boluswizard.model.Injection;
import org.welvatia.boluswizard.model.Prefs;
import org.welvatia.boluswizard.model.Profile;
import org.welvatia.boluswizard.model.Totals;
import org.welvatia.boluswizard.model.lastinjections.LastInjections;
import org.welvatia.boluswizard.utils.Utils;
import org.welvatia.boluswizard.values.Value;
import org.welvatia.boluswizard.values.ValueBundle;

public class DataAdapter {
    /**
     * Matches events of one type whose half-open span [begin, end) contains a time. For example,
     * an event with begin 100 and end MAX_VALUE matches time 200, because 100 <= 200 and MAX_VALUE
     * > 200. Its arguments come from getLastEventSelectionArgs as type, time, time.
     */
    private static final String LAST_EVENT_SELECTION = Contract.EventsColumns.EVENT_TYPE + " = ? AND " +
            Contract.EventsColumns.EVENT_BEGIN + " <= ? AND " +
            Contract.EventsColumns.EVENT_END + " > ?";

    private static final String BOLUS_EVENT_SELECTION = Contract.EventsColumns.EVENT_TYPE + " = ?";
    /**
     * Matches events of one type that began strictly after the given time.
     */
    private static final String AFTER_EVENT_SELECTION = BOLUS_EVENT_SELECTION + " AND " +
            Contract.EventsColumns.EVENT_BEGIN + " > ?";
    private static final String ID_EVENT_SELECTION = "_id = ?";

    /**
     * Only the helper is kept; each call below gets a fresh handle from it and closes that handle
     * before returning.
     */
    private final Database mDatabaseHelper;

    public DataAdapter(Context context) {
        mDatabaseHelper = new Database(context);
    }

    // Event types: 0 = preferences, 1 = injection, 2 = totals
    public void savePrefs(Prefs preferences) {
        // The new event id goes to the current profile, so loadPrefs can later fetch exactly this
        // snapshot.
        long event_id = appendEvent(0, preferences, Utils.getCurrentUnixTime());
        CommonApp.get().getCurrentProfile().setEventId(event_id);
    }

    public void saveInjection(Injection injection) {
        // Injections are dated by their own timestamp, not by the clock, so the event closed is
        // whichever open injection event spans that timestamp.
        appendEvent(1, injection, injection.getTimeStamp());
    }

    public void saveTotals(Totals totals) {
        appendEvent(2, totals, Utils.getCurrentUnixTime());
    }

    public Prefs loadPrefs(Profile profile) {
        List<Event> events = loadEvents(ID_EVENT_SELECTION,  new String[] {
                String.valueOf(profile.getEventId())
        });

        // If no event has the profile's id, for example a fresh profile whose event id is 0,
        // default Prefs are returned.
        return (events.size() == 0) ? new Prefs() : new Prefs(loadValues(events.get(0).id));
    }

    public List<ValueBundle> loadAllInjections() {
        // Type 1 selects injections; the list comes back newest first.
        List<Event> events = loadEvents(BOLUS_EVENT_SELECTION, new String[]{
                Integer.toString(1)
        });

        List<ValueBundle> result = new ArrayList<>(events.size());
        for (Event event : events) {
            ValueBundle values = loadValues(event.id);
            // The event time is stored under code 9999
            values.setValue(9999, event.begin);

            result.add(values);
        }

        return result;
    }

    /**
     * till is an exclusive lower bound on event begin.
     */
    public LastInjections loadLastInjections(int till) {
        LastInjections li = new LastInjections();

        List<Event> events = loadEvents(AFTER_EVENT_SELECTION, new String[]{
                Integer.toString(1),
                Integer.toString(till)
        });

        for (Event event : events) {
            ValueBundle values = loadValues(event.id);
            // Events arrive newest first, so li is filled in descending time order.
            li.add(event.begin, Injection.getFinalBolus(values));
        }

        return li;
    }

    public List<Event> loadAllEvents() {
        return loadEvents(null, null);
    }

    public ValueBundle loadValues(long eventId) {
        ValueBundle vr = new ValueBundle();

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // Sorting by hour makes each code's intervals reach the bundle in ascending hour order.
        Cursor cursor = db.query(Database.Tables.VALUES, null,
                Contract.ValuesColumns.VALUE_EVENT_ID + "=?", new String[]{Long.toString(eventId)}, null, null,
                Contract.ValuesColumns.VALUE_HOUR);

        // The fields are read before the cursor advances. On an empty cursor, isAfterLast is
        // already true, so the loop body never runs and an empty bundle is returned.
        for(cursor.moveToFirst(); !cursor.isAfterLast(); ) {
            int code = cursor.getInt(Contract.ValuesColumns.COLUMN_CODE);
            int hour = cursor.getInt(Contract.ValuesColumns.COLUMN_HOUR);
            float val = cursor.getFloat(Contract.ValuesColumns.COLUMN_VALUE);

            cursor.moveToNext();

            vr.addSingleValue(code, hour, val);
        }

        cursor.close();
        db.close();

        return vr;
    }

    // Codes 15..21 pick the aggregate function and the value codes it runs over
    public float loadTotalsValue(int time_begin, int time_end, int code) {
        // Each case picks an aggregate and the value codes it covers, then fills the same query
        // template.
        String sql = null;

        switch (code) {
            case Value.CODE_BLOOD_GLUCOSE_AVG: {
                String field = String.format("avg(v.%s)", Contract.ValuesColumns.VALUE_VALUE);

                String and_param = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_BLOOD_GLUCOSE);

                // The template joins values to their events and keeps events whose begin lies in
                // [time_begin, time_end). For example, with 1000 and 2000, an event begun at 1000
                // counts and one begun at 2000 does not. The last clause filters on value code.
                sql = String.format(Locale.US, "select %s from %s v inner join %s e on (v.%s = e.%s)\nwhere e.%s >= %d and e.%s < %d\nand (%s)",
                        field,
                        Database.Tables.VALUES,
                        Database.Tables.EVENTS,
                        Contract.ValuesColumns.VALUE_EVENT_ID,
                        BaseColumns._ID,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_begin,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_end,
                        and_param);
                break;
            }
            case Value.CODE_BLOOD_GLUCOSE_MIN: {
                String field = String.format("min(v.%s)", Contract.ValuesColumns.VALUE_VALUE);

                String and_param = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_BLOOD_GLUCOSE);

                sql = String.format(Locale.US, "select %s from %s v inner join %s e on (v.%s = e.%s)\nwhere e.%s >= %d and e.%s < %d\nand (%s)",
                        field,
                        Database.Tables.VALUES,
                        Database.Tables.EVENTS,
                        Contract.ValuesColumns.VALUE_EVENT_ID,
                        BaseColumns._ID,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_begin,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_end,
                        and_param);

                break;
            }
            case Value.CODE_BLOOD_GLUCOSE_MAX: {
                String field = String.format("max(v.%s)", Contract.ValuesColumns.VALUE_VALUE);

                String and_param = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_BLOOD_GLUCOSE);

                sql = String.format(Locale.US, "select %s from %s v inner join %s e on (v.%s = e.%s)\nwhere e.%s >= %d and e.%s < %d\nand (%s)",
                        field,
                        Database.Tables.VALUES,
                        Database.Tables.EVENTS,
                        Contract.ValuesColumns.VALUE_EVENT_ID,
                        BaseColumns._ID,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_begin,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_end,
                        and_param);

                break;
            }
            case Value.CODE_BOLUS_SUM: {
                String c1 = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_ENTERED_BOLUS);
                String c2 = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_CALCULATED_BOLUS);
                // Both bolus codes are summed together. The template puts this clause in
                // parentheses, so the OR stays inside it and does not bypass the time filter.
                String and_param = c1 + " or  " + c2;

                String field = String.format("sum(v.%s)", Contract.ValuesColumns.VALUE_VALUE);
                sql = String.format(Locale.US, "select %s from %s v inner join %s e on (v.%s = e.%s)\nwhere e.%s >= %d and e.%s < %d\nand (%s)",
                        field,
                        Database.Tables.VALUES,
                        Database.Tables.EVENTS,
                        Contract.ValuesColumns.VALUE_EVENT_ID,
                        BaseColumns._ID,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_begin,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_end,
                        and_param);

                break;
            }
            case Value.CODE_CARBOHYDRATES_SUM: {
                String field = String.format("sum(v.%s)", Contract.ValuesColumns.VALUE_VALUE);

                String and_param = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_CARBOHYDRATES);

                sql = String.format(Locale.US, "select %s from %s v inner join %s e on (v.%s = e.%s)\nwhere e.%s >= %d and e.%s < %d\nand (%s)",
                        field,
                        Database.Tables.VALUES,
                        Database.Tables.EVENTS,
                        Contract.ValuesColumns.VALUE_EVENT_ID,
                        BaseColumns._ID,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_begin,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_end,
                        and_param);

                break;
            }
            case Value.CODE_MEAL_BOLUS_SUM: {
                String field = String.format("sum(v.%s)", Contract.ValuesColumns.VALUE_VALUE);

                String and_param = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_MEAL_BOLUS);

                sql = String.format(Locale.US, "select %s from %s v inner join %s e on (v.%s = e.%s)\nwhere e.%s >= %d and e.%s < %d\nand (%s)",
                        field,
                        Database.Tables.VALUES,
                        Database.Tables.EVENTS,
                        Contract.ValuesColumns.VALUE_EVENT_ID,
                        BaseColumns._ID,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_begin,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_end,
                        and_param);

                break;
            }
            case Value.CODE_CORRECTION_BOLUS_SUM: {
                String field = String.format("sum(v.%s)", Contract.ValuesColumns.VALUE_VALUE);

                String and_param = String.format(Locale.US, "v.%s = %d",
                        Contract.ValuesColumns.VALUE_CODE,
                        Value.CODE_CORRECTION_BOLUS);

                sql = String.format(Locale.US, "select %s from %s v inner join %s e on (v.%s = e.%s)\nwhere e.%s >= %d and e.%s < %d\nand (%s)",
                        field,
                        Database.Tables.VALUES,
                        Database.Tables.EVENTS,
                        Contract.ValuesColumns.VALUE_EVENT_ID,
                        BaseColumns._ID,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_begin,
                        Contract.EventsColumns.EVENT_BEGIN,
                        time_end,
                        and_param);

                break;
            }
            default: {
                break;
            }
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // 0 is returned when the cursor has no first row.
        float val = 0;
        try {
            Cursor c = db.rawQuery(sql, null);

            if (c.moveToFirst()) {
                val = c.getFloat(0);
            }

            c.close();
        } finally {
            db.close();
        }

        return val;
    }

    /**
     * The open event is looked up before the writable handle is opened, because loadEvents opens
     * and closes its own handle. Closing the old event, inserting the new one and inserting its
     * values then happen in one transaction, so either all of them land or none do.
     */
    private long appendEvent(int eventType, ValueBundle records, int time) {
        List<Event> events = loadEvents(
                LAST_EVENT_SELECTION,
                getLastEventSelectionArgs(time, eventType));

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            //Finish last event of this type
            if (events.size() > 0) {
                // Results are ordered by begin descending, so only the most recently begun
                // matching event is closed.
                String strEventId = Long.toString(events.get(0).id);

                ContentValues values = new ContentValues();
                values.put(Contract.EventsColumns.EVENT_END, time);

                db.update(Database.Tables.EVENTS, values, BaseColumns._ID + "=?", new String[]{strEventId});
            }

            //Push new values
            ContentValues values = new ContentValues();
            values.put(Contract.EventsColumns.EVENT_BEGIN, time);
            // Integer.MAX_VALUE marks the event as still open, which lets the end > time test of
            // LAST_EVENT_SELECTION match it on the next save of this type.
            values.put(Contract.EventsColumns.EVENT_END, Integer.MAX_VALUE);
            values.put(Contract.EventsColumns.EVENT_TYPE, eventType);

            long id = db.insert(Database.Tables.EVENTS, null, values);

            // One row is written per code and interval. The daily_values key (event_id, code,
            // hour) needs the hours within one code to be distinct.
            for(Map.Entry<Integer, Value> val: records.entrySet()) {
                int code = val.getKey();
                for(Value.Interval interval: val.getValue().intervals) {
                    ContentValues valData = new ContentValues();
                    valData.put(Contract.ValuesColumns.VALUE_EVENT_ID, id);
                    valData.put(Contract.ValuesColumns.VALUE_CODE, code);
                    valData.put(Contract.ValuesColumns.VALUE_HOUR, interval.hour);
                    valData.put(Contract.ValuesColumns.VALUE_VALUE, interval.value);

                    db.insert(Database.Tables.VALUES, null, valData);
                }
            }

            // Without this call, endTransaction rolls back the event update and every insert.
            db.setTransactionSuccessful();

            return id;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * A null selection returns every event. Rows are ordered by begin descending, which the
     * callers rely on for newest-first handling.
     */
    private List<Event> loadEvents(String selection, String[] selectionArgs) {
        List<Event> events = new ArrayList<>();

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        Cursor eventCursor = db.query(Database.Tables.EVENTS, null, selection, selectionArgs, null, null,
                Contract.EventsColumns.EVENT_BEGIN+" DESC");

        for(eventCursor.moveToFirst(); !eventCursor.isAfterLast(); ) {
            // The id is read as an int and widened to long.
            long id = eventCursor.getInt(Contract.EventsColumns.COLUMN_ID);
            int begin = eventCursor.getInt(Contract.EventsColumns.COLUMN_BEGIN);
            int end = eventCursor.getInt(Contract.EventsColumns.COLUMN_END);
            int type = eventCursor.getInt(Contract.EventsColumns.COLUMN_TYPE);

            eventCursor.moveToNext();

            Event event = new Event(id, type, begin, end);
            events.add(event);
        }

        eventCursor.close();
        db.close();

        return events;
    }

    /**
     * The array order matches the three placeholders in LAST_EVENT_SELECTION: type, then the same
     * time for both the begin and end tests.
     */
    private static String[] getLastEventSelectionArgs(int time, int eventType) {
        String now = Integer.toString(time);

        return new String[]{Integer.toString(eventType),
                now,
                now};
    }
}
