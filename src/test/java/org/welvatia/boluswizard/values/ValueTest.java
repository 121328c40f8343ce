/*
 * Checks how Value maps hours of the day to values held in intervals keyed by their end hour.
 */
package org.welvatia.boluswizard.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueTest {

    @Test
    public void eachHourTakesTheIntervalThatEndsAfterIt() {
        Value value = new Value();
        value.addInterval(8, 1f);
        assertFalse(value.isWholeDayCovered());
        // A second interval with the same end is rejected.
        assertThrows(IllegalStateException.class, () -> value.addInterval(8, 2f));
        value.addInterval(24, 1.5f);

        assertTrue(value.isWholeDayCovered());
        assertEquals(1f, value.getValue(0), 0f);
        // Hour 7 still falls in the interval ending at 8, and hour 8 takes the next one.
        assertEquals(1f, value.getValue(7), 0f);
        assertEquals(1.5f, value.getValue(8), 0f);
        assertEquals(1.5f, value.getValue(23), 0f);
    }
}
