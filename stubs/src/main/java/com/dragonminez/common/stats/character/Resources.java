// Stand-in for DragonMineZ's Resources: energy (capped at the stats' max energy), stamina and the action
// charge.
package com.dragonminez.common.stats.character;

import com.dragonminez.common.stats.StatsData;

public class Resources {
    private final StatsData data;
    private int currentEnergy;
    private float currentStamina = 100.0F;
    private int actionCharge;

    public Resources(StatsData data) { this.data = data; }

    public int getCurrentEnergy() { return currentEnergy; }

    public void setCurrentEnergy(int energy) { this.currentEnergy = energy; }

    public void addEnergy(int amount) { currentEnergy = (int) Math.min(data.getMaxEnergy(), currentEnergy + (long) amount); }

    public float getCurrentStamina() { return currentStamina; }

    public void setCurrentStamina(float stamina) { this.currentStamina = stamina; }

    public void removeStamina(float amount) { currentStamina = Math.max(0.0F, currentStamina - amount); }

    public int getActionCharge() { return actionCharge; }

    public void setActionCharge(int charge) { this.actionCharge = charge; }
}
