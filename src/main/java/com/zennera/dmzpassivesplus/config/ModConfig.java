/*
 * Declares the mod's common config. A static initializer builds one Common instance against a
 * ForgeConfigSpec.Builder, which yields both the spec (COMMON_SPEC) and the typed value handles
 * (COMMON). Common's constructor defines every option inside push/pop sections, so keys in the
 * file are grouped under rageMode, self_destruction, ki_master, long_reach, cold_blood,
 * parasitism, ki_absorption and tenacity. Callers read current values through each handle's get,
 * as the reload command does after binding the spec to a freshly loaded file.
 */
package com.zennera.dmzpassivesplus.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfig {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        // configure passes the builder to Common::new and then builds the spec, so every option
        // must be defined inside that constructor before the spec exists.
        final Pair<Common, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder()
                .configure(Common::new);
        COMMON = specPair.getLeft();
        COMMON_SPEC = specPair.getRight();
    }

    /**
     * Holds one handle per option, each assigned exactly once in the constructor while the spec is
     * being built.
     */
    public static class Common {
        // Rage Mode
        public final ForgeConfigSpec.DoubleValue rageModeHpThreshold;
        public final ForgeConfigSpec.DoubleValue rageModeStatMultiplier;

        // Self Destruction
        public final ForgeConfigSpec.DoubleValue selfDestructionHpThreshold;
        public final ForgeConfigSpec.DoubleValue selfDestructionDamageMultiplier;
        public final ForgeConfigSpec.DoubleValue selfDestructionMaxRadiusBonus;

        // Ki Master
        public final ForgeConfigSpec.DoubleValue kiMasterWeaponDamageMultiplier;
        public final ForgeConfigSpec.DoubleValue kiMasterRegenPercentage;

        // Long Reach
        public final ForgeConfigSpec.DoubleValue longReachBonus;
        public final ForgeConfigSpec.DoubleValue longReachStaminaMultiplier;

        // Cold Blood
        public final ForgeConfigSpec.DoubleValue coldBloodActiveMultiplier;
        public final ForgeConfigSpec.DoubleValue coldBloodInactiveMultiplier;

        // Parasitism
        public final ForgeConfigSpec.DoubleValue parasitismInfectionChance;
        public final ForgeConfigSpec.DoubleValue parasitismInfectionStatMultiplier;
        public final ForgeConfigSpec.DoubleValue parasitismLifeStealPercentage;
        public final ForgeConfigSpec.BooleanValue parasitismKillBuffReplaceWeakest;
        public final ForgeConfigSpec.IntValue parasitismKillBuffMaxStacks;
        public final ForgeConfigSpec.DoubleValue parasitismKillBuffStealPercentage;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> parasitismKillBuffStolenStats;
        public final ForgeConfigSpec.IntValue parasitismKillBuffDuration;
        public final ForgeConfigSpec.IntValue parasitismInfectionDuration;

        // Tenacity
        public final ForgeConfigSpec.DoubleValue tenacityThreshold;
        public final ForgeConfigSpec.DoubleValue tenacityFactor;
        /**
         * Though listed under the Tenacity header, this field and the ones through
         * parasitismKillMessage are defined in the parasitism section of the builder.
         */
        public final ForgeConfigSpec.BooleanValue parasitismAllowMobInfection;
        public final ForgeConfigSpec.BooleanValue parasitismMobWhitelistActive;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> parasitismMobWhitelist;
        public final ForgeConfigSpec.BooleanValue parasitismMobBlacklistActive;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> parasitismMobBlacklist;
        public final ForgeConfigSpec.DoubleValue parasitismInfectBuffMultiplier;
        public final ForgeConfigSpec.IntValue parasitismInfectBuffDuration;
        public final ForgeConfigSpec.IntValue parasitismInfectBuffMaxStacks;
        public final ForgeConfigSpec.DoubleValue parasitismKillHealPercentage;
        public final ForgeConfigSpec.ConfigValue<String> parasitismInfectMessage;
        public final ForgeConfigSpec.ConfigValue<String> parasitismKillMessage;

        // KI Absorption
        public final ForgeConfigSpec.DoubleValue kiAbsorptionLimit;
        public final ForgeConfigSpec.IntValue kiAbsorptionDecayDelay;
        public final ForgeConfigSpec.IntValue kiAbsorptionOverlimitDeathDelay;
        public final ForgeConfigSpec.DoubleValue kiAbsorptionFlatBoostFactor;
        public final ForgeConfigSpec.DoubleValue kiAbsorptionLevelLimitMultiplier;
        public final ForgeConfigSpec.DoubleValue kiAbsorptionRegenMultiplier;

        public final ForgeConfigSpec.BooleanValue parasitismUseDMZBattlePowers;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> parasitismCustomMobBPs;
        public final ForgeConfigSpec.BooleanValue parasitismCalculateBPForVanillaMobs;
        /**
         * Defined in the parasitism section, next to the other parasitism options.
         */
        public final ForgeConfigSpec.DoubleValue parasitismMaxBonusBaseStatRatio;

        /**
         * Each push opens a section, and its pop must follow before the next push; a missing pop
         * would nest every later key under the previous section.
         */
        Common(ForgeConfigSpec.Builder builder) {
            // Rage Mode
            builder.push("rageMode");
            // The key hpThreshold also appears under self_destruction; the sections keep the two
            // apart.
            rageModeHpThreshold = builder.comment("HP percentage threshold to trigger Rage Mode (0.25 = 25%)")
                    .defineInRange("hpThreshold", 0.25, 0.0, 1.0);
            // The minimum of 1.0 keeps Rage Mode from ever weakening stats; 2.0 turns STR 150 into
            // 300.
            rageModeStatMultiplier = builder
                    .comment("Stat multiplier for STR, SKP, and PWR during Rage Mode")
                    .defineInRange("statMultiplier", 2.0, 1.0, 100.0);
            builder.pop();

            // Self Destruction
            builder.push("self_destruction");
            // A fraction of health: with 40 maximum health, 0.10 means at or below 4 HP, assuming
            // the comparison matches the wording.
            selfDestructionHpThreshold = builder.comment("HP percentage threshold to allow Self-Destruction (0.10 = 10%)")
                    .defineInRange("hpThreshold", 0.10, 0.0, 1.0);
            // Scales the explosion's Ki damage; 0.0 is allowed by the range and would zero it.
            selfDestructionDamageMultiplier = builder.comment("Multiplier applied to Ki Damage for Self-Destruction explosion (default: 2.0)")
                    .defineInRange("damageMultiplier", 2.0, 0.0, 1000.0);
            selfDestructionMaxRadiusBonus = builder.comment("Maximum additional radius bonus granted by Energy (default: 30.0)")
                    .defineInRange("maxRadiusBonus", 30.0, 0.0, 500.0);
            builder.pop();

            // Ki Master
            builder.push("ki_master");
            // Added as a bonus fraction: 0.2 turns 100 weapon damage into 120.
            kiMasterWeaponDamageMultiplier = builder
                    .comment("Damage multiplier for Ki Weapons when using Kimanipulation (0.2 = +20% damage)")
                    .defineInRange("weaponDamageMultiplier", 0.2, 0.0, 10.0);
            // The default here is 0.01, so a 1000 energy maximum regenerates 10 per second.
            kiMasterRegenPercentage = builder.comment("Percentage of MAX ENE to passively regenerate every second (0.05 = 5%)")
                    .defineInRange("regenPercentage", 0.01, 0.0, 1.0);
            builder.pop();

            // Long Reach
            builder.push("long_reach");
            // Blocks of reach added, from 0 to 50.
            longReachBonus = builder.comment("Extra reach distance in blocks when Long Reach is active")
                    .defineInRange("reachBonus", 4.0, 0.0, 50.0);
            longReachStaminaMultiplier = builder
                    .comment("Stamina cost multiplier for basic attacks (e.g., 2.0 = double cost)")
                    .defineInRange("staminaMultiplier", 2.0, 0.0, 100.0);
            builder.pop();

            // Cold Blood
            builder.push("cold_blood");
            // Both cold-blood multipliers have a minimum of 0.01 rather than 0, so neither can
            // reduce a stat to zero.
            coldBloodActiveMultiplier = builder
                    .comment("Stat multiplier (STR, SKP, PWR) when in heat/sun (1.1 = +10%)")
                    .defineInRange("activeMultiplier", 1.1, 0.01, 100.0);
            coldBloodInactiveMultiplier = builder
                    .comment("Stat multiplier (STR, SKP, PWR) when NOT in heat/sun (1.0 = base)")
                    .defineInRange("inactiveMultiplier", 1.0, 0.01, 100.0);
            builder.pop();

            // Parasitism
            builder.push("parasitism");
            parasitismInfectionChance = builder.comment("Chance to infect opponent on hit (0.05 = 5%)")
                    .defineInRange("infectionChance", 0.05, 0.0, 1.0);
            // Capped at 1.0, so infection can only lower or keep the target's STR, SKP and RES,
            // never raise them.
            parasitismInfectionStatMultiplier = builder
                    .comment("Stat multiplier (STR, SKP, RES) for infected opponent (0.95 = -5%)")
                    .defineInRange("infectionStatMultiplier", 0.95, 0.0, 1.0);
            // 0.4 of 50 damage dealt to an infected target heals the attacker by 20.
            parasitismLifeStealPercentage = builder
                    .comment("Percentage of damage dealt to infected opponent that heals the attacker (0.4 = 40%)")
                    .defineInRange("lifeStealPercentage", 0.4, 0.0, 1.0);

            // Only matters once killBuffMaxStacks is reached; with false, further kills at the cap
            // add nothing according to the option's wording.
            parasitismKillBuffReplaceWeakest = builder
                    .comment("If true, killing a stronger enemy when at max stacks will replace your weakest absorbed kill stack.")
                    .define("killBuffReplaceWeakest", false);
            // The minimum of 1 guarantees at least one kill stack.
            parasitismKillBuffMaxStacks = builder
                    .comment("Maximum number of enemies you can absorb (stacks) upon killing.")
                    .defineInRange("killBuffMaxStacks", 3, 1, 100);
            // 0.10 of a victim's STR 500 takes 50.
            parasitismKillBuffStealPercentage = builder
                    .comment("Percentage of the victim's stats to steal upon killing them (0.1 = 10%)")
                    .defineInRange("killBuffStealPercentage", 0.10, 0.0, 1.0);
            // The validator accepts any String, so names that match no stat pass validation here.
            parasitismKillBuffStolenStats = builder
                    .comment("Specific stats stolen from enemies if they have them")
                    .defineList("killBuffStolenStats", Arrays.asList("STR", "SKP", "PWR"), o -> o instanceof String);

            // The range starts at -1 so the infinite marker is a legal value; 0 is also inside the
            // range.
            parasitismKillBuffDuration = builder.comment("Duration of kill buff in ticks (600 = 30s). Use -1 for infinite.")
                    .defineInRange("killBuffDuration", 600, -1, 1000000);
            // The minimum of 1 tick means an infection always lasts at least one tick.
            parasitismInfectionDuration = builder.comment("Duration of infection in ticks (200 = 10s)")
                    .defineInRange("infectionDuration", 200, 1, 100000);

            parasitismAllowMobInfection = builder
                    .comment("Allow parasitism to be applied to mobs (non-player entities)")
                    .define("allowMobInfection", true);

            // With both list flags on, the blacklist is ignored, per this option's description.
            parasitismMobWhitelistActive = builder
                    .comment("Whether the mob whitelist is active (If both whitelist and blacklist are active, only whitelist is used)")
                    .define("mobWhitelistActive", false);
            // Defaults to empty; entries are full registry ids with a namespace.
            parasitismMobWhitelist = builder
                    .comment("Whitelist of mob IDs that can be infected (e.g. minecraft:zombie)")
                    .defineList("mobWhitelist", Collections.emptyList(), o -> o instanceof String);
            
            parasitismMobBlacklistActive = builder
                    .comment("Whether the mob blacklist is active")
                    .define("mobBlacklistActive", false);
            // As with the whitelist, the validator only checks that each entry is a String.
            parasitismMobBlacklist = builder
                    .comment("Blacklist of mob IDs that cannot be infected")
                    .defineList("mobBlacklist", Collections.emptyList(), o -> o instanceof String);

            // The minimum of 1.0 keeps the infect buff from ever lowering the attacker's stats.
            parasitismInfectBuffMultiplier = builder
                    .comment("Stat multiplier (STR, SKP, RES, VIT, PWR, ENE) for attacker upon infecting (1.05 = +5%)")
                    .defineInRange("infectBuffMultiplier", 1.05, 1.0, 100.0);
            parasitismInfectBuffDuration = builder
                    .comment("Duration of infect buff in ticks (600 = 30s). Use -1 for infinite.")
                    .defineInRange("infectBuffDuration", 600, -1, 1000000);
            // Caps simultaneous infect buffs between 1 and 100.
            parasitismInfectBuffMaxStacks = builder
                    .comment("Maximum number of active infection buffs.")
                    .defineInRange("infectBuffMaxStacks", 5, 1, 100);

            // A fraction of maximum health: 0.2 of 40 heals 8 when an infected entity is killed.
            parasitismKillHealPercentage = builder
                    .comment("Percentage of MAX HEALTH healed upon killing an infected entity (0.2 = 20%)")
                    .defineInRange("killHealPercentage", 0.2, 0.0, 1.0);

            // The default starts with a section-sign colour code, and {target} is the placeholder
            // for the entity name.
            parasitismInfectMessage = builder.comment("Message shown when you infect a target. Use {target} for the entity name.")
                    .define("infectMessage", "§2Has infectado a {target}");
            parasitismKillMessage = builder.comment("Message shown when you kill an infected target. Use {target} for the entity name.")
                    .define("killMessage", "§6Has matado a {target} que estaba infectado");

            // When false, only entries from customMobBPs supply Battle Power.
            parasitismUseDMZBattlePowers = builder
                    .comment("If true, the mod will automatically detect Battle Power from DMZ mobs or use a health-based proxy. If false, it only uses 'customMobBPs'.")
                    .define("useDMZBattlePowers", true);

            // Each entry is "namespace:mob:value"; the validator checks only the type, so
            // malformed entries are not rejected here.
            parasitismCustomMobBPs = builder
                    .comment("List of custom Battle Power values for specific mobs. Format: \"modid:mobname:value\" (e.g. \"minecraft:zombie:500\")")
                    .defineList("customMobBPs", Arrays.asList("dragonminez:saga_cell_superperfect:100000"), o -> o instanceof String);

            // Under the stated equation, a mob with 20 HP and 3 damage gets 20 + 5 × 3 = 35 BP.
            parasitismCalculateBPForVanillaMobs = builder
                    .comment("If true, the mod will calculate Battle Power for mobs without a native BP using the equation: BP = HP + 5 * DMG. If false, these mobs will have 0 BP.")
                    .define("calculateBPForVanillaMobs", true);

            // With 1.05 and a base STR of 200, kill and infect bonuses combined cannot exceed 210
            // STR.
            parasitismMaxBonusBaseStatRatio = builder
                    .comment("Maximum total Parasitism bonus (kill+infect stacks combined) as a ratio of the player's own base stat. E.g. 1.05 means the total bonus per stat cannot exceed 105% of your own base stat value. Set to a very large value (e.g. 9999) to disable the cap.")
                    .defineInRange("maxBonusBaseStatRatio", 1.05, 0.0, 9999.0);
            builder.pop();

            // KI Absorption
            builder.push("ki_absorption");
            // The minimum of 1.0 keeps the safe limit positive.
            kiAbsorptionLimit = builder.comment("Maximum safe amount of absorbed energy (Damage units)")
                    .defineInRange("energyLimit", 100.0, 1.0, 1000000.0);
            // The decay delay and the overlimit delay are separate tick counts: 60 is 3 seconds,
            // 100 is 5 seconds.
            kiAbsorptionDecayDelay = builder
                    .comment("Delay in ticks before energy starts decaying when NOT above limit (60 = 3s)")
                    .defineInRange("decayDelay", 60, 1, 100000);
            kiAbsorptionOverlimitDeathDelay = builder
                    .comment("Time in ticks allowed to stay above energy limit before death (100 = 5s)")
                    .defineInRange("overlimitDeathDelay", 100, 1, 100000);
            // At the default 1.0, per its description, 100 absorbed energy adds 100 flat; the
            // text's 0.5 example gives 50.
            kiAbsorptionFlatBoostFactor = builder.comment("Flat stat boost (sum) per unit of absorbed energy (e.g., 0.5 = +50 flat STR if 100 energy)")
                    .defineInRange("flatBoostFactor", 1.0, 0.0, 1000.0);
            // Added per player level: at 2.0, a level 30 player gains 60 on top of energyLimit.
            kiAbsorptionLevelLimitMultiplier = builder.comment("How much the energy limit increases per player level (e.g., 2.0 = +200 limit at level 100)")
                    .defineInRange("levelLimitMultiplier", 2.0, 0.0, 1000.0);
            // At 1.0, holding 25 absorbed energy regenerates 25 Ki per second.
            kiAbsorptionRegenMultiplier = builder.comment("Ki regeneration per second based on absorbed energy (1.0 = 1 Ki per energy unit per second)")
                    .defineInRange("regenMultiplier", 1.0, 0.0, 100.0);
            builder.pop();

            // Tenacity
            builder.push("tenacity");
            // A health percentage from 0 to 100, not a 0–1 fraction like the other health
            // thresholds.
            tenacityThreshold = builder.comment("Health percentage threshold 'a' for Tenacity (default: 50.0)")
                    .defineInRange("threshold", 50.0, 0.0, 100.0);
            // The 'b' factor ranges from 0 to 10; the function it feeds is not defined in this
            // class.
            tenacityFactor = builder.comment("Factor 'b' for Tenacity function (default: 0.05)")
                    .defineInRange("factor", 0.05, 0.0, 10.0);
            builder.pop();
        }
    }
}
