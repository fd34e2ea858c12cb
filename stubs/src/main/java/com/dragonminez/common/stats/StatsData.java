// Stand-in for DragonMineZ's StatsData: a player's character, status, stats, resources, skills,
// cooldowns, effects and bonus stats, with the values derived from them (level, max energy, ki damage,
// melee damage, battle power); saved to and loaded from NBT.
package com.dragonminez.common.stats;

import com.dragonminez.common.stats.character.BonusStats;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.stats.character.Cooldowns;
import com.dragonminez.common.stats.character.Effects;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.Skills;
import com.dragonminez.common.stats.character.Stats;
import com.dragonminez.common.stats.character.Status;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class StatsData {
    private final Player player;
    private final Status status = new Status();
    private final Character character = new Character();
    private final Stats stats = new Stats();
    private final Resources resources = new Resources(this);
    private final Skills skills = new Skills();
    private final Cooldowns cooldowns = new Cooldowns();
    private final Effects effects = new Effects();
    private final BonusStats bonusStats = new BonusStats();

    public StatsData(Player player) { this.player = player; }

    public Player getPlayer() { return player; }

    public Status getStatus() { return status; }

    public Character getCharacter() { return character; }

    public Stats getStats() { return stats; }

    public Resources getResources() { return resources; }

    public Skills getSkills() { return skills; }

    public Cooldowns getCooldowns() { return cooldowns; }

    public Effects getEffects() { return effects; }

    public BonusStats getBonusStats() { return bonusStats; }

    /** One level for every six stat points. */
    public int getLevel() { return stats.all().values().stream().mapToInt(Integer::intValue).sum() / 6; }

    public double getMaxEnergy() { return bonusStats.apply("ENE", stats.getEnergy()) * 10.0; }

    public double getKiDamage() { return bonusStats.apply("PWR", stats.getKiPower()); }

    public double getMeleeDamage() { return bonusStats.apply("STR", stats.getStrength()); }

    public double getBattlePower() {
        return stats.all().keySet().stream().mapToDouble(stat -> bonusStats.apply(stat, stats.all().get(stat))).sum();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("status", status.save());
        tag.m_128359_("race", character.getRace());
        stats.all().forEach((stat, value) -> tag.m_128405_(stat, value));
        return tag;
    }

    public void load(CompoundTag tag) {
        status.load(tag.m_128469_("status"));
        character.setRace(tag.m_128461_("race"));
        stats.all().keySet().forEach(stat -> stats.set(stat, tag.m_128451_(stat)));
    }

    /** On respawn: status, race, stats, bonus stats and energy carry over. */
    public void copyFrom(StatsData other) {
        status.copyFrom(other.status);
        character.setRace(other.character.getRace());
        other.stats.all().forEach(stats::set);
        bonusStats.copyFrom(other.bonusStats);
        resources.setCurrentEnergy(other.resources.getCurrentEnergy());
    }
}
