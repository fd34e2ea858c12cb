// Stand-in for DragonMineZ's base stats STR, SKP, RES, VIT, PWR and ENE (10 each at first).
package com.dragonminez.common.stats.character;

import java.util.LinkedHashMap;
import java.util.Map;

public class Stats {
    private final Map<String, Integer> values = new LinkedHashMap<>(Map.of("STR", 10, "SKP", 10, "RES", 10, "VIT", 10, "PWR", 10, "ENE", 10));

    public void set(String stat, int value) { values.put(stat, value); }

    public Map<String, Integer> all() { return values; }

    public int getStrength() { return values.get("STR"); }

    public int getStrikePower() { return values.get("SKP"); }

    public int getResistance() { return values.get("RES"); }

    public int getVitality() { return values.get("VIT"); }

    public int getKiPower() { return values.get("PWR"); }

    public int getEnergy() { return values.get("ENE"); }
}
