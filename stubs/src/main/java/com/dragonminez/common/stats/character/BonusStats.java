// Stand-in for DragonMineZ's BonusStats: per stat, named bonuses that add ("+") or multiply ("*").
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BonusStats {
    public record Bonus(String operation, double value) {}

    private final Map<String, Map<String, Bonus>> bonuses = new HashMap<>();

    private Map<String, Bonus> of(String stat) { return bonuses.computeIfAbsent(stat.toUpperCase(), s -> new LinkedHashMap<>()); }

    public void addBonus(String stat, String name, String operation, double value) { of(stat).put(name, new Bonus(operation, value)); }

    public boolean hasBonus(String stat, String name) { return of(stat).containsKey(name); }

    public Bonus getBonus(String stat, String name) { return of(stat).get(name); }

    public void removeBonus(String stat, String name) { of(stat).remove(name); }

    public void removeAllBonuses(String name) { bonuses.values().forEach(named -> named.remove(name)); }

    public void clearBonus(String stat, String prefix) { of(stat).keySet().removeIf(name -> name.startsWith(prefix)); }

    public void copyFrom(BonusStats other) {
        bonuses.clear();
        other.bonuses.forEach((stat, named) -> bonuses.put(stat, new LinkedHashMap<>(named)));
    }

    /** The stat after its bonuses: base plus the "+" ones, times the "*" ones. */
    public double apply(String stat, double base) {
        double sum = base, factor = 1.0;
        for (Bonus bonus : of(stat).values()) {
            if ("*".equals(bonus.operation())) factor *= bonus.value(); else sum += bonus.value();
        }
        return sum * factor;
    }
}
