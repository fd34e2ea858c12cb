// Stand-in for DragonMineZ's Effects: named stat multipliers with a duration in ticks (-1 never ends).
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

public class Effects {
    private record Effect(double multiplier, int duration) {}

    private final Map<String, Effect> effects = new HashMap<>();

    public void addEffect(String name, double multiplier, int duration) { effects.put(name, new Effect(multiplier, duration)); }

    public boolean hasEffect(String name) { return effects.containsKey(name); }

    public double getMultiplier(String name) { return effects.containsKey(name) ? effects.get(name).multiplier() : 1.0; }

    public void removeEffect(String name) { effects.remove(name); }

    public void tick() {
        effects.replaceAll((name, e) -> e.duration() < 0 ? e : new Effect(e.multiplier(), e.duration() - 1));
        effects.values().removeIf(e -> e.duration() == 0);
    }
}
