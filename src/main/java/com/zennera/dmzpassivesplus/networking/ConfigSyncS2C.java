/*
 * Carries a snapshot of the mod's tunable values from the server to the client and installs them
 * into ClientConfigCache. The sender builds it with the long positional constructor and calls
 * encode. The receiver rebuilds it with the buffer constructor and then runs handle, which passes
 * every field to ClientConfigCache.update on the main game thread. The buffer constructor and
 * encode together define the wire format: both handle the fields in the same sequence and with the
 * same primitive width. Adding, removing or reordering a field therefore means changing both of
 * them, plus the positional constructor and the update call.
 */
package com.zennera.dmzpassivesplus.networking;

import com.zennera.dmzpassivesplus.config.ClientConfigCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Every field is final and is assigned by each constructor, so an instance does not change after
 * it is built.
 */
public class ConfigSyncS2C {

    /**
     * The HP thresholds are fractions that TranslatableContentsMixin turns into whole percents.
     * They are float, not double, and travel as floats, so their type must match on both sides of
     * the wire.
     */
    private final float rageModeHpThreshold;
    private final double rageModeStatMultiplier;
    private final float selfDestructionHpThreshold;
    private final double selfDestructionDamageMultiplier;
    /**
     * This is a float, unlike the double damage multiplier just above it. The buffer width follows
     * each field's exact type, so changing one type without changing its read and write shifts
     * everything after it.
     */
    private final float selfDestructionMaxRadiusBonus;
    private final double kiMasterWeaponDamageMultiplier;
    private final double kiMasterRegenPercentage;
    private final float longReachBonus;
    private final double longReachStaminaMultiplier;

    private final double coldBloodActiveMultiplier;
    private final double coldBloodInactiveMultiplier;

    private final double parasitismInfectionChance;
    private final double parasitismInfectionStatMultiplier;
    private final double parasitismLifeStealPercentage;
    private final double parasitismKillHealPercentage;
    /**
     * Durations and stack counts travel as 4-byte ints. Nothing here converts their units; they
     * reach the cache exactly as the sender gave them.
     */
    private final int parasitismKillBuffDuration;
    private final int parasitismInfectionDuration;

    /**
     * Each list flag is sent directly before its own list, in the same order on encode and decode.
     */
    private final boolean parasitismAllowMobInfection;
    private final boolean parasitismMobWhitelistActive;
    /**
     * The lists hold plain strings per entry. Nothing in this class checks or filters their
     * contents.
     */
    private final List<String> parasitismMobWhitelist;
    private final boolean parasitismMobBlacklistActive;
    private final List<String> parasitismMobBlacklist;

    private final boolean parasitismKillBuffReplaceWeakest;
    private final int parasitismKillBuffMaxStacks;
    private final double parasitismKillBuffStealPercentage;
    private final List<String> parasitismKillBuffStolenStats;

    private final double parasitismInfectBuffMultiplier;
    private final int parasitismInfectBuffDuration;
    private final int parasitismInfectBuffMaxStacks;

    /**
     * The two message strings travel as bare strings, with no length limit or check applied here.
     */
    private final String parasitismInfectMessage;
    private final String parasitismKillMessage;

    private final boolean parasitismUseDMZBattlePowers;
    private final List<String> parasitismCustomMobBPs;
    private final boolean parasitismCalculateBPForVanillaMobs;

    /**
     * The two delays in this group are ints and the rest are doubles. That mix must stay the same
     * in encode and decode.
     */
    private final double kiAbsorptionLimit;
    private final int kiAbsorptionDecayDelay;
    private final int kiAbsorptionOverlimitDeathDelay;
    private final double kiAbsorptionFlatBoostFactor;
    private final double kiAbsorptionLevelLimitMultiplier;
    private final double kiAbsorptionRegenMultiplier;

    private final double tenacityThreshold;
    private final double tenacityFactor;

    /**
     * Positional constructor used by the sender. The short parameter names map one to one onto the
     * fields, in declaration order. Long runs of neighbours share a type, such as the parasitism
     * doubles or the ki absorption doubles, so a swapped argument at the call site still compiles
     * and quietly exchanges two settings. Lists are stored as the references passed in.
     */
    public ConfigSyncS2C(float rageHp, double rageMult, float sdHp, double sdDmgMult, float sdRadiusBonus,
                         double kmWeaponDmg, double kmRegenPerc, float longReach, double longStamMult,
                         double coldActive, double coldInactive,
                         double pInfChance, double pInfStatMult, double pLifeSteal, double pKillHeal,
                         int pKillDur, int pInfectDur,
                         boolean pAllowMob, boolean pWlActive, List<String> pWl, boolean pBlActive, List<String> pBl,
                         boolean pBuffReplace, int pBuffMaxStacks, double pBuffStealPerc, List<String> pBuffStolenStats,
                         double pInfBuffMult, int pInfBuffDur, int pInfBuffMaxStacks,
                         String pInfectMsg, String pKillMsg,
                         boolean pUseDmzBp, List<String> pCustomBpMob, boolean pCalcBpVanilla,
                         double kiLimit, int kiDecay, int kiOverlimit, double kiBoost, double kiLvlMult, double kiReg,
                         double tenacityThresh, double tenacityFact) {
        this.rageModeHpThreshold = rageHp;
        this.rageModeStatMultiplier = rageMult;
        this.selfDestructionHpThreshold = sdHp;
        this.selfDestructionDamageMultiplier = sdDmgMult;
        this.selfDestructionMaxRadiusBonus = sdRadiusBonus;
        this.kiMasterWeaponDamageMultiplier = kmWeaponDmg;
        this.kiMasterRegenPercentage = kmRegenPerc;
        this.longReachBonus = longReach;
        this.longReachStaminaMultiplier = longStamMult;

        this.coldBloodActiveMultiplier = coldActive;
        this.coldBloodInactiveMultiplier = coldInactive;

        this.parasitismInfectionChance = pInfChance;
        this.parasitismInfectionStatMultiplier = pInfStatMult;
        this.parasitismLifeStealPercentage = pLifeSteal;
        this.parasitismKillHealPercentage = pKillHeal;
        this.parasitismKillBuffDuration = pKillDur;
        this.parasitismInfectionDuration = pInfectDur;
        this.parasitismAllowMobInfection = pAllowMob;
        this.parasitismMobWhitelistActive = pWlActive;
        this.parasitismMobWhitelist = pWl;
        this.parasitismMobBlacklistActive = pBlActive;
        this.parasitismMobBlacklist = pBl;

        this.parasitismKillBuffReplaceWeakest = pBuffReplace;
        this.parasitismKillBuffMaxStacks = pBuffMaxStacks;
        this.parasitismKillBuffStealPercentage = pBuffStealPerc;
        this.parasitismKillBuffStolenStats = pBuffStolenStats;

        this.parasitismInfectBuffMultiplier = pInfBuffMult;
        this.parasitismInfectBuffDuration = pInfBuffDur;
        this.parasitismInfectBuffMaxStacks = pInfBuffMaxStacks;

        this.parasitismInfectMessage = pInfectMsg;
        this.parasitismKillMessage = pKillMsg;

        this.parasitismUseDMZBattlePowers = pUseDmzBp;
        this.parasitismCustomMobBPs = pCustomBpMob;
        this.parasitismCalculateBPForVanillaMobs = pCalcBpVanilla;

        this.kiAbsorptionLimit = kiLimit;
        this.kiAbsorptionDecayDelay = kiDecay;
        this.kiAbsorptionOverlimitDeathDelay = kiOverlimit;
        this.kiAbsorptionFlatBoostFactor = kiBoost;
        this.kiAbsorptionLevelLimitMultiplier = kiLvlMult;
        this.kiAbsorptionRegenMultiplier = kiReg;

        this.tenacityThreshold = tenacityThresh;
        this.tenacityFactor = tenacityFact;
    }

    /**
     * Decoding constructor: it reads the fields strictly in the order encode writes them. Fields
     * carry no tags of their own, so one mismatch shifts every later read. That produces wrong
     * values, or an exception once the buffer runs out.
     */
    public ConfigSyncS2C(FriendlyByteBuf buf) {
        this.rageModeHpThreshold = buf.readFloat();
        this.rageModeStatMultiplier = buf.readDouble();
        this.selfDestructionHpThreshold = buf.readFloat();
        this.selfDestructionDamageMultiplier = buf.readDouble();
        this.selfDestructionMaxRadiusBonus = buf.readFloat();
        this.kiMasterWeaponDamageMultiplier = buf.readDouble();
        this.kiMasterRegenPercentage = buf.readDouble();
        this.longReachBonus = buf.readFloat();
        this.longReachStaminaMultiplier = buf.readDouble();

        this.coldBloodActiveMultiplier = buf.readDouble();
        this.coldBloodInactiveMultiplier = buf.readDouble();

        this.parasitismInfectionChance = buf.readDouble();
        this.parasitismInfectionStatMultiplier = buf.readDouble();
        this.parasitismLifeStealPercentage = buf.readDouble();
        this.parasitismKillHealPercentage = buf.readDouble();
        this.parasitismKillBuffDuration = buf.readInt();
        this.parasitismInfectionDuration = buf.readInt();
        this.parasitismAllowMobInfection = buf.readBoolean();
        this.parasitismMobWhitelistActive = buf.readBoolean();
        // Each list is rebuilt into a new ArrayList, one string per entry, using the string reader
        // that pairs with the writer in encode.
        this.parasitismMobWhitelist = buf.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_);
        this.parasitismMobBlacklistActive = buf.readBoolean();
        this.parasitismMobBlacklist = buf.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_);

        this.parasitismKillBuffReplaceWeakest = buf.readBoolean();
        this.parasitismKillBuffMaxStacks = buf.readInt();
        this.parasitismKillBuffStealPercentage = buf.readDouble();
        this.parasitismKillBuffStolenStats = buf.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_);

        this.parasitismInfectBuffMultiplier = buf.readDouble();
        this.parasitismInfectBuffDuration = buf.readInt();
        this.parasitismInfectBuffMaxStacks = buf.readInt();

        // The two messages are read right after the infect buff ints and before the battle power
        // flag, matching the two string writes in encode.
        this.parasitismInfectMessage = buf.m_130277_();
        this.parasitismKillMessage = buf.m_130277_();

        this.parasitismUseDMZBattlePowers = buf.readBoolean();
        this.parasitismCustomMobBPs = buf.m_236838_(ArrayList::new, FriendlyByteBuf::m_130277_);
        this.parasitismCalculateBPForVanillaMobs = buf.readBoolean();

        // The ki absorption values follow directly after the battle power group and are read in
        // the same double, int, int, double, double, double order that encode writes.
        this.kiAbsorptionLimit = buf.readDouble();
        this.kiAbsorptionDecayDelay = buf.readInt();
        this.kiAbsorptionOverlimitDeathDelay = buf.readInt();
        this.kiAbsorptionFlatBoostFactor = buf.readDouble();
        this.kiAbsorptionLevelLimitMultiplier = buf.readDouble();
        this.kiAbsorptionRegenMultiplier = buf.readDouble();

        this.tenacityThreshold = buf.readDouble();
        this.tenacityFactor = buf.readDouble();
    }

    /**
     * Mirror of the buffer constructor, so keep the two in lockstep. For example, writing
     * tenacityFactor before tenacityThreshold here alone would make the client load each value
     * into the other field without any error, since both are doubles.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(this.rageModeHpThreshold);
        buf.writeDouble(this.rageModeStatMultiplier);
        buf.writeFloat(this.selfDestructionHpThreshold);
        buf.writeDouble(this.selfDestructionDamageMultiplier);
        buf.writeFloat(this.selfDestructionMaxRadiusBonus);
        buf.writeDouble(this.kiMasterWeaponDamageMultiplier);
        buf.writeDouble(this.kiMasterRegenPercentage);
        buf.writeFloat(this.longReachBonus);
        buf.writeDouble(this.longReachStaminaMultiplier);

        buf.writeDouble(this.coldBloodActiveMultiplier);
        buf.writeDouble(this.coldBloodInactiveMultiplier);

        buf.writeDouble(this.parasitismInfectionChance);
        buf.writeDouble(this.parasitismInfectionStatMultiplier);
        buf.writeDouble(this.parasitismLifeStealPercentage);
        buf.writeDouble(this.parasitismKillHealPercentage);
        buf.writeInt(this.parasitismKillBuffDuration);
        buf.writeInt(this.parasitismInfectionDuration);
        buf.writeBoolean(this.parasitismAllowMobInfection);
        buf.writeBoolean(this.parasitismMobWhitelistActive);
        // Each list is written with the collection helper and the same per-element string writer.
        // Its matching read sits at the same position in the buffer constructor.
        buf.m_236828_(this.parasitismMobWhitelist, FriendlyByteBuf::m_130070_);
        buf.writeBoolean(this.parasitismMobBlacklistActive);
        buf.m_236828_(this.parasitismMobBlacklist, FriendlyByteBuf::m_130070_);

        buf.writeBoolean(this.parasitismKillBuffReplaceWeakest);
        buf.writeInt(this.parasitismKillBuffMaxStacks);
        buf.writeDouble(this.parasitismKillBuffStealPercentage);
        buf.m_236828_(this.parasitismKillBuffStolenStats, FriendlyByteBuf::m_130070_);

        buf.writeDouble(this.parasitismInfectBuffMultiplier);
        buf.writeInt(this.parasitismInfectBuffDuration);
        buf.writeInt(this.parasitismInfectBuffMaxStacks);

        // Written as bare strings in this spot, between the infect buff ints and the battle power
        // flag.
        buf.m_130070_(this.parasitismInfectMessage);
        buf.m_130070_(this.parasitismKillMessage);

        buf.writeBoolean(this.parasitismUseDMZBattlePowers);
        buf.m_236828_(this.parasitismCustomMobBPs, FriendlyByteBuf::m_130070_);
        buf.writeBoolean(this.parasitismCalculateBPForVanillaMobs);

        buf.writeDouble(this.kiAbsorptionLimit);
        buf.writeInt(this.kiAbsorptionDecayDelay);
        buf.writeInt(this.kiAbsorptionOverlimitDeathDelay);
        buf.writeDouble(this.kiAbsorptionFlatBoostFactor);
        buf.writeDouble(this.kiAbsorptionLevelLimitMultiplier);
        buf.writeDouble(this.kiAbsorptionRegenMultiplier);

        // The tenacity values are the last writes, so they must also stay the last reads.
        buf.writeDouble(this.tenacityThreshold);
        buf.writeDouble(this.tenacityFactor);
    }

    /**
     * Called on the network thread. enqueueWork defers the cache update to the main game thread,
     * and the packet is marked handled straight away, before that queued work runs.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The arguments are positional and must follow update's parameter order. Many
            // neighbours share a type, so a swap here would compile and swap the two settings on
            // the client.
            ClientConfigCache.update(
                    rageModeHpThreshold, rageModeStatMultiplier, selfDestructionHpThreshold,
                    selfDestructionDamageMultiplier, selfDestructionMaxRadiusBonus,
                    kiMasterWeaponDamageMultiplier, kiMasterRegenPercentage, longReachBonus,
                    longReachStaminaMultiplier, coldBloodActiveMultiplier, coldBloodInactiveMultiplier,
                    parasitismInfectionChance, parasitismInfectionStatMultiplier, parasitismLifeStealPercentage,
                    parasitismKillHealPercentage, parasitismKillBuffDuration, parasitismInfectionDuration,
                    parasitismAllowMobInfection, parasitismMobWhitelistActive, parasitismMobWhitelist,
                    parasitismMobBlacklistActive, parasitismMobBlacklist, parasitismKillBuffReplaceWeakest,
                    parasitismKillBuffMaxStacks, parasitismKillBuffStealPercentage, parasitismKillBuffStolenStats,
                    parasitismInfectBuffMultiplier, parasitismInfectBuffDuration, parasitismInfectBuffMaxStacks,
                    parasitismInfectMessage, parasitismKillMessage,
                    parasitismUseDMZBattlePowers, parasitismCustomMobBPs, parasitismCalculateBPForVanillaMobs,
                    kiAbsorptionLimit,
                    kiAbsorptionDecayDelay,
                    kiAbsorptionOverlimitDeathDelay,
                    kiAbsorptionFlatBoostFactor,
                    kiAbsorptionLevelLimitMultiplier,
                    kiAbsorptionRegenMultiplier, tenacityThreshold, tenacityFactor
            );
        });
        context.setPacketHandled(true);
    }
}
