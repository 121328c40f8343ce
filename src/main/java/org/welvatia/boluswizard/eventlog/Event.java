/*
 * Holds one logged event as an immutable id, type and begin/end pair, and lets Android pass it
 * between components as a Parcelable; the type also picks the label shown for it.
 */
package org.welvatia.boluswizard.eventlog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.welvatia.boluswizard.R;

/**
 * One row of the events table. Types: 0 = preferences, 1 = injection, 2 = totals.
 */
public class Event implements Parcelable {
    /**
     * Indexed directly by type, so the order must follow the type codes, and a type outside 0–2
     * makes getEventTypeTxt throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TYPE_RES_IDS = new int[]{
            R.string.event_type_prefs,
            R.string.event_injection,
            R.string.event_daily_total
    };

    public final long id;
    public final int type;
    public final int begin;
    public final int end;

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them, which is also the
            // constructor's argument order; changing one side without the others would mix the
            // fields up.
            return new Event(in.readLong(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public Event(long id, int type, int begin, int end) {
        this.id = id;
        this.type = type;
        this.begin = begin;
        this.end = end;
    }

    public String getEventTypeTxt(Context context) {
        return context.getString(TYPE_RES_IDS[type]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(begin);
        dest.writeInt(end);
    }
}
