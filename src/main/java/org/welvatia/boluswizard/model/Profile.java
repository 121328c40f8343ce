/*
 * Keeps a profile's id, its name and the id of the event that holds its preferences, and writes
 * the whole profile through the ProfilesHelper singleton whenever the name or the event id
 * changes.
 */
package org.welvatia.boluswizard.model;

import org.welvatia.boluswizard.database.ProfilesHelper;

/**
 * A named set of preferences. The preferences are the values of the event with id eventId. Each
 * setter stores the profile at once.
 */
public class Profile {
    public final long id;
    private long mEventId;
    private String mName;

    public Profile(long id, long eventId, String name) {
        this.id = id;
        mEventId = eventId;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
        ProfilesHelper.get().saveProfile(this);
    }

    public long getEventId() {
        return mEventId;
    }

    public void setEventId(long eventId) {
        mEventId = eventId;
        ProfilesHelper.get().saveProfile(this);
    }

    @Override
    public String toString() {
        // Gives the plain name, so wherever a profile is turned into text it reads as its name.
        return mName;
    }
}
