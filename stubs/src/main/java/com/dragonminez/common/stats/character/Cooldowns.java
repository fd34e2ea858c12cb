// Stand-in for DragonMineZ's Cooldowns: named tick counters that run out.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

public class Cooldowns {
    private final Map<String, Integer> ticks = new HashMap<>();

    public void setCooldown(String key, int duration) { ticks.put(key, duration); }

    public boolean hasCooldown(String key) { return ticks.containsKey(key); }

    public void removeCooldown(String key) { ticks.remove(key); }

    public void tick() { ticks.replaceAll((key, left) -> left - 1); ticks.values().removeIf(left -> left <= 0); }
}
