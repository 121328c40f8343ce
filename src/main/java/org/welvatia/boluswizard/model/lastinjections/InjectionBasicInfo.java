/*
 * Immutable timestamp-and-bolus pair whose package-private constructor restricts creation to
 * same-package code.
 */
package org.welvatia.boluswizard.model.lastinjections;

public class InjectionBasicInfo {
    public final int timestamp;
    public final float bolus;

    InjectionBasicInfo(int timestamp, float bolus) {
        this.timestamp = timestamp;
        this.bolus = bolus;
    }
}
