/*
 * Declares paired getters and setters for ki-absorption state held by an implementer: absorbed
 * energy as a double, and last-absorb and overlimit times as longs.
 */
package com.zennera.dmzpassivesplus;

public interface IKiAbsorptionStatus {
    double dmz_passives_plus$getAbsorbedEnergy();
    void dmz_passives_plus$setAbsorbedEnergy(double energy);
    
    long dmz_passives_plus$getLastAbsorbTime();
    void dmz_passives_plus$setLastAbsorbTime(long time);
    
    long dmz_passives_plus$getOverlimitTime();
    void dmz_passives_plus$setOverlimitTime(long time);
}
