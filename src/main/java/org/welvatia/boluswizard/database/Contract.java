/*
 * Defines the column names of the events, daily values and profiles tables, and the positional
 * indexes that cursor readers use to fetch each column. Each index must match that column's place
 * in the CREATE TABLE statements.
 */
package org.welvatia.boluswizard.database;

public class Contract {
    static interface EventsColumns {
        String EVENT_BEGIN = "event_begin";
        String EVENT_END = "event_end";
        String EVENT_TYPE = "event_type";

        /**
         * Index 0 is the _id column, which has no name constant of its own here.
         */
        int COLUMN_ID = 0;
        int COLUMN_BEGIN = 1;
        int COLUMN_END = 2;
        int COLUMN_TYPE = 3;
    }

    static interface ValuesColumns {
        String VALUE_EVENT_ID = "value_event_id";
        String VALUE_CODE = "value_code";
        String VALUE_HOUR = "value_hour";
        String VALUE_VALUE = "value_value";

        int COLUMN_EVENT_ID = 0;
        int COLUMN_CODE = 1;
        int COLUMN_HOUR = 2;
        int COLUMN_VALUE = 3;
    }

    static interface ProfilesColumns {
        String VALUE_NAME = "name";
        String VALUE_EVENT_ID = "event_id";

        int COLUMN_ID = 0;
        int COLUMN_NAME = 1;
        int COLUMN_EVENT_ID = 2;
    }
}
