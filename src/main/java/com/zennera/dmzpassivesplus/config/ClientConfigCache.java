/*
 * Keeps plain static copies of the passive-skill tuning values so other code can read them as
 * simple fields. They hold built-in fallbacks until update overwrites all of them in one call.
 * update takes every value as a positional argument, grouped the same way as the fields, and logs
 * a line each time it runs. This class never reads ModConfig itself; values arrive only through
 * update's caller.
 */
package com.zennera.dmzpassivesplus.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientConfigCache {
    // Rage Mode
    public static float rageModeHpThreshold = 0.25f;
    /**
     * Stat multiplier used while Rage Mode applies; ModConfig bounds the matching option to
     * 1.0–100.0, so it never lowers stats when it comes from there.
     */
    public static double rageModeStatMultiplier = 2.0;
    // Self Destruction
    public static float selfDestructionHpThreshold = 0.10f;
    /**
     * Scales Ki damage for the Self-Destruction explosion; 2.0 doubles it.
     */
    public static double selfDestructionDamageMultiplier = 2.0;
    /**
     * Upper limit on the extra blast radius, in the same units as the ModConfig option of the same
     * name, bounded there to 0–500.
     */
    public static float selfDestructionMaxRadiusBonus = 30.0f;
    // Ki Master
    public static double kiMasterWeaponDamageMultiplier = 0.2;
    /**
     * A fraction of maximum energy; 0.05 means 5% of a 1000 maximum, which is 50 per second
     * according to ModConfig's description.
     */
    public static double kiMasterRegenPercentage = 0.05;
    // Long Reach
    public static float longReachBonus = 3.0f;
    /**
     * Multiplies the stamina cost of basic attacks; 2.0 turns a cost of 10 into 20.
     */
    public static double longReachStaminaMultiplier = 2.0;
    // Cold Blood
    public static double coldBloodActiveMultiplier = 1.1;
    /**
     * Multiplier for STR, SKP and PWR outside heat or sun; 1.0 leaves stats unchanged.
     */
    public static double coldBloodInactiveMultiplier = 1.0;
    // Parasitism
    public static double parasitismInfectionChance = 0.05;
    /**
     * Applied to an infected target's stats; 0.95 turns 200 into 190.
     */
    public static double parasitismInfectionStatMultiplier = 0.95;
    /**
     * Fraction of damage dealt to an infected target that heals the attacker: 0.4 of 50 damage
     * heals 20.
     */
    public static double parasitismLifeStealPercentage = 0.4;
    public static double parasitismKillHealPercentage = 0.2;
    /**
     * In ticks at 20 per second, so 600 is 30 seconds; ModConfig also allows -1 for infinite.
     */
    public static int parasitismKillBuffDuration = 600;
    /**
     * Infection length in ticks; 200 is 10 seconds.
     */
    public static int parasitismInfectionDuration = 200;
    public static boolean parasitismAllowMobInfection = true;
    /**
     * ModConfig documents that when both list flags are on, only the whitelist applies.
     */
    public static boolean parasitismMobWhitelistActive = false;
    /**
     * The fallback is Collections.emptyList, which is immutable, so adding to it before update
     * replaces it throws UnsupportedOperationException.
     */
    public static List<String> parasitismMobWhitelist = Collections.emptyList();
    public static boolean parasitismMobBlacklistActive = false;
    public static List<String> parasitismMobBlacklist = Collections.emptyList();
    public static boolean parasitismKillBuffReplaceWeakest = false;
    /**
     * Maximum number of kill stacks; ModConfig keeps it between 1 and 100.
     */
    public static int parasitismKillBuffMaxStacks = 3;
    public static double parasitismKillBuffStealPercentage = 0.10;
    /**
     * Stat names to take from a victim; ModConfig defaults to STR, SKP and PWR.
     */
    public static List<String> parasitismKillBuffStolenStats = Collections.emptyList();
    public static double parasitismInfectBuffMultiplier = 1.05;
    public static int parasitismInfectBuffDuration = 600;
    public static int parasitismInfectBuffMaxStacks = 5;
    /**
     * Empty until update runs; ModConfig's text uses a {target} placeholder for the entity name.
     */
    public static String parasitismInfectMessage = "";
    public static String parasitismKillMessage = "";
    public static boolean parasitismUseDMZBattlePowers = true;
    /**
     * Entries follow ModConfig's format of namespace, mob name and value separated by colons.
     */
    public static List<String> parasitismCustomMobBPs = Collections.emptyList();
    public static boolean parasitismCalculateBPForVanillaMobs = true;
    // KI Absorption
    public static double kiAbsorptionLimit = 100.0;
    /**
     * Both delays are in ticks: 60 is 3 seconds before decay, and 100 is 5 seconds allowed above
     * the limit.
     */
    public static int kiAbsorptionDecayDelay = 60;
    public static int kiAbsorptionOverlimitDeathDelay = 100;
    public static double kiAbsorptionFlatBoostFactor = 0.5;
    public static double kiAbsorptionLevelLimitMultiplier = 2.0;
    /**
     * According to ModConfig, Ki regenerated per second per unit of absorbed energy: 1.0 with 30
     * absorbed gives 30 per second.
     */
    public static double kiAbsorptionRegenMultiplier = 1.0;

    // Tenacity
    public static double tenacityThreshold = 50.0;
    /**
     * The 'b' factor of the Tenacity function; tenacityThreshold above is its 'a', as a health
     * percentage.
     */
    public static double tenacityFactor = 0.05;

    // Active Passives cache
    public static final Map<String, Boolean> activePassives = new HashMap<>();

    /**
     * Every argument is positional, and many neighbouring parameters share a type, so two swapped
     * doubles still compile and silently land in the wrong fields. The thresholds, radius and
     * reach are floats here while ModConfig stores doubles, so the caller must narrow them. The
     * list arguments are stored as the references given; this method makes no copy. activePassives
     * is not touched by this method.
     */
    public static void update(float rageModeHp, double rageModeStats,
                              float selfDestructHp, double selfDestructDmg, float selfDestructMaxRadius,
                              double kiMasterWeapon, double kiMasterRegen,
                              float longReachBon, double longReachStam,
                              double coldBloodActive, double coldBloodInactive,
                              double parInfChance, double parInfStats, double parLifeSteal, double parKillHeal, int parKillDur, int parInfDur,
                              boolean parAllowMob, boolean parMobWhitelistActive, List<String> parMobWhitelist, boolean parMobBlacklistActive, List<String> parMobBlacklist, boolean replaceWeakest, int killMaxStacks, double killSteal, List<String> killStolenStats,
                              double infectBuffMult, int infectBuffDur, int infectBuffMaxStacks,
                              String infectMsg, String killMsg,
                              boolean useDMZBattlePowers, List<String> customMobBPs, boolean calculateBPForVanillaMobs,
                              double kiAbsorptionLimit, int kiAbsorptionDecayDelay, int kiAbsorptionOverlimitDeathDelay,
                              double kiAbsorptionFlatBoostFactor, double kiAbsorptionLevelLimitMultiplier, double kiAbsorptionRegenMultiplier,
                              double tenacityThreshold, double tenacityFactor) {
        ClientConfigCache.rageModeHpThreshold = rageModeHp;
        ClientConfigCache.rageModeStatMultiplier = rageModeStats;
        
        ClientConfigCache.selfDestructionHpThreshold = selfDestructHp;
        ClientConfigCache.selfDestructionDamageMultiplier = selfDestructDmg;
        ClientConfigCache.selfDestructionMaxRadiusBonus = selfDestructMaxRadius;
        
        ClientConfigCache.kiMasterWeaponDamageMultiplier = kiMasterWeapon;
        ClientConfigCache.kiMasterRegenPercentage = kiMasterRegen;
        
        ClientConfigCache.longReachBonus = longReachBon;
        ClientConfigCache.longReachStaminaMultiplier = longReachStam;
        
        ClientConfigCache.coldBloodActiveMultiplier = coldBloodActive;
        ClientConfigCache.coldBloodInactiveMultiplier = coldBloodInactive;

        ClientConfigCache.parasitismInfectionChance = parInfChance;
        ClientConfigCache.parasitismInfectionStatMultiplier = parInfStats;
        ClientConfigCache.parasitismLifeStealPercentage = parLifeSteal;
        ClientConfigCache.parasitismKillHealPercentage = parKillHeal;
        ClientConfigCache.parasitismKillBuffDuration = parKillDur;
        ClientConfigCache.parasitismInfectionDuration = parInfDur;
        ClientConfigCache.parasitismAllowMobInfection = parAllowMob;
        ClientConfigCache.parasitismMobWhitelistActive = parMobWhitelistActive;
        ClientConfigCache.parasitismMobWhitelist = parMobWhitelist;
        ClientConfigCache.parasitismMobBlacklistActive = parMobBlacklistActive;
        ClientConfigCache.parasitismMobBlacklist = parMobBlacklist;
        ClientConfigCache.parasitismKillBuffReplaceWeakest = replaceWeakest;
        ClientConfigCache.parasitismKillBuffMaxStacks = killMaxStacks;
        ClientConfigCache.parasitismKillBuffStealPercentage = killSteal;
        ClientConfigCache.parasitismKillBuffStolenStats = killStolenStats;
        ClientConfigCache.parasitismInfectBuffMultiplier = infectBuffMult;
        ClientConfigCache.parasitismInfectBuffDuration = infectBuffDur;
        ClientConfigCache.parasitismInfectBuffMaxStacks = infectBuffMaxStacks;
        ClientConfigCache.parasitismInfectMessage = infectMsg;
        ClientConfigCache.parasitismKillMessage = killMsg;
        
        ClientConfigCache.parasitismUseDMZBattlePowers = useDMZBattlePowers;
        ClientConfigCache.parasitismCustomMobBPs = customMobBPs;
        ClientConfigCache.parasitismCalculateBPForVanillaMobs = calculateBPForVanillaMobs;

        ClientConfigCache.kiAbsorptionLimit = kiAbsorptionLimit;
        ClientConfigCache.kiAbsorptionDecayDelay = kiAbsorptionDecayDelay;
        ClientConfigCache.kiAbsorptionOverlimitDeathDelay = kiAbsorptionOverlimitDeathDelay;
        ClientConfigCache.kiAbsorptionFlatBoostFactor = kiAbsorptionFlatBoostFactor;
        ClientConfigCache.kiAbsorptionLevelLimitMultiplier = kiAbsorptionLevelLimitMultiplier;
        ClientConfigCache.kiAbsorptionRegenMultiplier = kiAbsorptionRegenMultiplier;
        
        ClientConfigCache.tenacityThreshold = tenacityThreshold;
        ClientConfigCache.tenacityFactor = tenacityFactor;

        // Logs to standard output on every call, so each sync shows up once in the log.
        System.out.println("[DMZ-Passives+] Client config cache updated from server.");
    }
}
