/*
 * Declares a getter and setter pair for one custom action string held by an implementer.
 */
package com.zennera.dmzpassivesplus;

public interface ICustomActionStatus {
    String dmz_passives_plus$getCustomAction();
    void dmz_passives_plus$setCustomAction(String customAction);
}
