/*
 * Runs a racial passive for players whose race's racial skill is "parasitism". A fully charged hit
 * may infect a living victim and grant the attacker a stat-bonus stack scaled from the victim. The
 * infecting player's later hits on that victim heal, and its death while infected heals and grants
 * a kill stack of stolen stats. The victim's persistent data holds its infection end time and
 * source UUID; the attacker's holds both stack lists, per-stack granted amounts, a per-stat
 * accumulator and id counters. onAttackEntity records swing charge for onLivingHurt, the player
 * tick expires or strips stacks, and onPlayerClone carries them across death respawns.
 */
package com.zennera.dmzpassivesplus.events;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.init.entities.IBattlePower;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.zennera.dmzpassivesplus.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "dmz_passives_plus", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ParasitismHandler {

    /**
     * Compared case-insensitively with the racial skill from the race's RaceCharacterConfig; only
     * a match enables the passive in both onLivingHurt and onPlayerTick.
     */
    private static final String RACIAL_ID = "parasitism";
    /**
     * Name of the stats effect put on an infected victim, with parasitismInfectionStatMultiplier
     * as its value and the infection duration as its length.
     */
    private static final String DEBUFF_ID = "ParasitismDebuff";
    /**
     * Attacker-side list of infect stacks, each a compound with an int "id" and a long "expire"
     * that is -1 for a stack the tick expiry never removes.
     */
    private static final String INFECT_STACKS_TAG = "dmz_passives_plus$parasiteInfectStacks";
    /**
     * Attacker-side list of kill stacks, each with "id", "expire" and the "averagePower" used to
     * choose which stack a stronger kill replaces.
     */
    private static final String KILL_STACKS_TAG = "dmz_passives_plus$parasiteKillStacks";
    /**
     * Victim-side UUID of the player whose infection is current; only that player gets lifesteal
     * from hits and the kill reward on death.
     */
    private static final String SOURCE_TAG = "dmz_passives_plus$parasiteSource";
    /**
     * Victim-side level time at which the infection ends; the victim counts as infected only while
     * the current time is strictly below it.
     */
    private static final String INFECTED_UNTIL_TAG = "dmz_passives_plus$parasiteUntil";
    /**
     * Attacker-side compound with one running total per upper-case stat name, summed over infect
     * and kill stacks alike, so both kinds share one cap per stat.
     */
    private static final String BONUS_ACCUM_TAG = "dmz_passives_plus$parasiteBonusAccum";
    // Swing charge of each player's melee attack, kept until its hit lands.
    private static final Map<UUID, Float> SWING_SCALES = new HashMap<>();

    /**
     * Finds a battle power for a victim without usable stats. It tries, in order, a
     * parasitismCustomMobBPs entry, the DragonMineZ value when parasitismUseDMZBattlePowers is on,
     * a proxy when parasitismCalculateBPForVanillaMobs is on, and otherwise 0. Both infection and
     * kill rewards split the result into six equal parts.
     */
    private static double getEntityBattlePower(LivingEntity victim) {
        List<? extends String> customBPs = ModConfig.COMMON.parasitismCustomMobBPs.get();
        String victimId = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_()).toString();

        // DEBUG: Show what we're checking
        System.out.println("[DMZ-Passives+] Checking custom BPs for: " + victimId);
        System.out.println("[DMZ-Passives+] Custom BPs in config: " + customBPs);

        // First, check if we have a specific custom BP for this mob
        for (String entry : customBPs) {
            // Entries take the form namespace:path:value, so "minecraft:zombie:40" splits into
            // three parts, rebuilds "minecraft:zombie" and matches the victim's registry key
            // ignoring case; entries with fewer than three parts are skipped and the first match
            // wins.
            String[] parts = entry.split(":");
            if (parts.length >= 3) {
                String id = parts[0] + ":" + parts[1];
                if (id.equalsIgnoreCase(victimId)) {
                    // A matching entry whose value is not a number returns 0 right away rather
                    // than falling through to the later sources.
                    try {
                        double val = Double.parseDouble(parts[2]);
                        System.out.println("[DMZ-Passives+] Match found! Custom BP: " + val);
                        return val;
                    } catch (NumberFormatException ignored) { return 0.0; }
                }
            }
        }

        boolean useDMZBP = ModConfig.COMMON.parasitismUseDMZBattlePowers.get();
        System.out.println("[DMZ-Passives+] getEntityBattlePower: useDMZBattlePowers=" + useDMZBP);

        // If no custom BP found, try using the DragonMineZ Battle Power as a fallback
        if (ModConfig.COMMON.parasitismUseDMZBattlePowers.get()) {
            // Priority 1: DMZ custom mob (IBattlePower)
            if (victim instanceof IBattlePower bpEntity) {
                double bp = bpEntity.getBattlePower();
                System.out.println("[DMZ-Passives+] No custom BP, using DMZ BP: " + bp);
                return bp;
            }
            // Priority 2: Mob with DMZ Battle Power attribute
            Attribute bpAttr = ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.fromNamespaceAndPath("dragonminez", "battle_power"));
            // Reached only for victims that do not implement IBattlePower; the attribute value is
            // used when "dragonminez:battle_power" is registered and
            // victim.m_21204_().m_22171_(bpAttr) is true.
            if (bpAttr != null && victim.m_21204_().m_22171_(bpAttr)) {
                return victim.m_21133_(bpAttr);
            }
        }

        // Priority 3: If still nothing, use a vanilla proxy based on Health and Damage (if enabled)
        if (ModConfig.COMMON.parasitismCalculateBPForVanillaMobs.get()) {
            double dmg = 0.0;
            if (victim.m_21204_().m_22171_(Attributes.f_22281_)) {
                dmg = victim.m_21133_(Attributes.f_22281_);
            }
            // The proxy adds five times the Attributes.f_22281_ value, or 0 when the victim lacks
            // it, to victim.m_21233_(); with 20 and 3 the result is 20 + 15 = 35.
            double calculatedBP = victim.m_21233_() + (dmg * 5.0);
            System.out.println("[DMZ-Passives+] No BP found, calculated proxy BP: " + calculatedBP);
            return calculatedBP;
        }

        System.out.println("[DMZ-Passives+] No BP found and calculateBPForVanillaMobs is false, using 0.");
        return 0.0;
    }

    /**
     * Maps a stat code, ignoring case, to the matching getter on the stats object; an unknown code
     * or missing stats gives 0, which also makes the cap for that stat 0 in addParasitismBonus.
     */
    private static double getStatValueByName(StatsData data, String stat) {
        if (data.getStats() == null) return 0.0;
        return switch (stat.toUpperCase()) {
            case "STR" -> data.getStats().getStrength();
            case "SKP" -> data.getStats().getStrikePower();
            case "PWR" -> data.getStats().getKiPower();
            case "RES" -> data.getStats().getResistance();
            case "VIT" -> data.getStats().getVitality();
            case "ENE" -> data.getStats().getEnergy();
            default -> 0.0;
        };
    }

    /**
     * Undoes one infect stack. Each stat's recorded grant under dmzpp$infectAmounts_<id> is taken
     * back out of the accumulator and the named bonus is dropped. The amount record is deleted
     * last, so it is still readable inside the loop.
     */
    private static void removeInfectBonus(StatsData data, int id) {
        LivingEntity player = data.getPlayer();
        String[] stats = {"STR", "SKP", "RES", "VIT", "PWR", "ENE"};
        for (String s : stats) {
            if (player != null) {
                CompoundTag stored = player.getPersistentData().m_128469_("dmzpp$infectAmounts_" + id);
                double was = stored.m_128459_(s);
                // Only positive records are subtracted, so a stat that received nothing leaves the
                // accumulator untouched.
                if (was > 0) subFromAccum(player, s, was);
            }
            // The bonus is removed by name even when there is no player, since its name depends
            // only on the stat and the stack id.
            data.getBonusStats().removeAllBonuses("ParasitismInfect_" + s + "_" + id);
        }
        if (player != null) player.getPersistentData().m_128473_("dmzpp$infectAmounts_" + id);
    }

    /**
     * Kill-stack twin of removeInfectBonus, using dmzpp$killAmounts_<id> and the ParasitismKill_
     * bonus names; called on expiry, on loss of the passive and when a stronger kill replaces the
     * weakest stack.
     */
    public static void removeKillBonus(StatsData data, int id) {
        LivingEntity player = data.getPlayer();
        String[] stats = {"STR", "SKP", "RES", "VIT", "PWR", "ENE"};
        for (String s : stats) {
            if (player != null) {
                CompoundTag stored = player.getPersistentData().m_128469_("dmzpp$killAmounts_" + id);
                double was = stored.m_128459_(s);
                if (was > 0) subFromAccum(player, s, was);
            }
            data.getBonusStats().removeAllBonuses("ParasitismKill_" + s + "_" + id);
        }
        if (player != null) player.getPersistentData().m_128473_("dmzpp$killAmounts_" + id);
    }

    /**
     * Reads the accumulator total for one stat across all live stacks, or 0 when there is no
     * player; callers pass it as the amount already granted toward the cap.
     */
    private static double getParasitismTotal(StatsData data, String stat) {
        LivingEntity player = data.getPlayer();
        if (player == null) return 0.0;
        CompoundTag accum = player.getPersistentData().m_128469_(BONUS_ACCUM_TAG);
        return accum.m_128459_(stat.toUpperCase());
    }

    /**
     * Adds a signed amount to one stat's running total under BONUS_ACCUM_TAG and writes the
     * compound back; a total of 30 with amount 12 becomes 42.
     */
    private static void addToAccum(LivingEntity player, String stat, double amount) {
        CompoundTag accum = player.getPersistentData().m_128441_(BONUS_ACCUM_TAG) ?
                player.getPersistentData().m_128469_(BONUS_ACCUM_TAG).m_6426_() : new CompoundTag();
        accum.m_128347_(stat.toUpperCase(), accum.m_128459_(stat.toUpperCase()) + amount);
        player.getPersistentData().m_128365_(BONUS_ACCUM_TAG, accum);
    }

    /**
     * Subtracting is adding the negative, so an infect grant of 12 and its later removal leave the
     * total where it started.
     */
    private static void subFromAccum(LivingEntity player, String stat, double amount) {
        addToAccum(player, stat, -amount);
    }

    private static double cappedGain(StatsData data, String stat, double desiredGain) {
        double ratio = ModConfig.COMMON.parasitismMaxBonusBaseStatRatio.get();
        if (ratio >= 9999.0) return desiredGain;

        double base = getStatValueByName(data, stat);
        double cap = base * ratio;

        // Existing bonuses are not counted here
        double already = 0.0;
        double allowed = Math.max(0.0, cap - already);
        return Math.min(desiredGain, allowed);
    }

    /**
     * Grants one stat of one stack, limited so the amount fits under the attacker's base stat
     * times parasitismMaxBonusBaseStatRatio, with no limit when the ratio is 9999 or more. Returns
     * the amount granted, which callers compare with the requested gain.
     */
    private static double addParasitismBonus(StatsData attackerData, String prefix, String stat, int id, double desiredGain, Supplier<Double> getCurrentTotalBonus) {
        double ratio = ModConfig.COMMON.parasitismMaxBonusBaseStatRatio.get();
        double base = getStatValueByName(attackerData, stat);
        double cap = base * ratio;

        // The supplier returns a snapshot the caller took before this stack's grants; since each
        // stat has its own total, it equals the live accumulator value for this stat.
        double alreadyBonused = getCurrentTotalBonus.get();
        // Example: base STR 100 and ratio 0.5 give a cap of 50; with 40 already granted only 10 is
        // allowed, so a desired gain of 25 grants 10.
        double allowed = Math.max(0, cap - alreadyBonused);

        double actualGain = (ratio >= 9999.0) ? desiredGain : Math.min(desiredGain, allowed);

        if (actualGain > 0) {
            // Bonus names end in the stat and stack id, such as ParasitismInfect_STR_7, which is
            // exactly the name removeInfectBonus or removeKillBonus later removes.
            attackerData.getBonusStats().addBonus(stat, prefix + stat + "_" + id, "+", actualGain);

            LivingEntity player = attackerData.getPlayer();
            // Without a player nothing is recorded, so the accumulator and per-stack amounts only
            // track grants made for a player.
            if (player != null) {
                addToAccum(player, stat, actualGain);

                // The prefix picks the amount record, so the removal for that stack kind finds it;
                // each stat's entry is overwritten with this grant rather than summed.
                boolean isKill = prefix.startsWith("ParasitismKill");
                String amountTag = (isKill ? "dmzpp$killAmounts_" : "dmzpp$infectAmounts_") + id;
                CompoundTag amounts = player.getPersistentData().m_128441_(amountTag) ?
                        player.getPersistentData().m_128469_(amountTag).m_6426_() : new CompoundTag();
                amounts.m_128347_(stat.toUpperCase(), actualGain);
                player.getPersistentData().m_128365_(amountTag, amounts);
            }
        }
        return actualGain;
    }

    /**
     * Copies the per-stack amount records named by each stack id in the old player's list, so
     * records for ids not in a list stay behind.
     */
    private static void copyStackAmounts(Entity oldPlayer, Entity newPlayer, String stacksTag, String amountsPrefix) {
        ListTag stacks = oldPlayer.getPersistentData().m_128437_(stacksTag, 10);
        for (int i = 0; i < stacks.size(); i++) {
            String key = amountsPrefix + stacks.m_128728_(i).m_128451_("id");
            if (oldPlayer.getPersistentData().m_128441_(key)) {
                newPlayer.getPersistentData().m_128365_(key, oldPlayer.getPersistentData().m_128469_(key).m_6426_());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // This only runs on death respawns. The stack lists, each stack's granted amounts, the
        // accumulator and both id counters move to the new player, so expiry checks and new stack
        // ids carry on from where they were.
        if (!event.isWasDeath()) return;
        Entity oldPlayer = event.getOriginal();
        Entity newPlayer = event.getEntity();
        
        if (oldPlayer.getPersistentData().m_128441_(INFECT_STACKS_TAG)) {
            newPlayer.getPersistentData().m_128365_(INFECT_STACKS_TAG, oldPlayer.getPersistentData().m_128437_(INFECT_STACKS_TAG, 10));
        }
        if (oldPlayer.getPersistentData().m_128441_(KILL_STACKS_TAG)) {
            newPlayer.getPersistentData().m_128365_(KILL_STACKS_TAG, oldPlayer.getPersistentData().m_128437_(KILL_STACKS_TAG, 10));
        }
        // Amounts are looked up through the old player's lists, so their order relative to the
        // list copies above does not matter.
        copyStackAmounts(oldPlayer, newPlayer, INFECT_STACKS_TAG, "dmzpp$infectAmounts_");
        copyStackAmounts(oldPlayer, newPlayer, KILL_STACKS_TAG, "dmzpp$killAmounts_");
        if (oldPlayer.getPersistentData().m_128441_(BONUS_ACCUM_TAG)) {
            newPlayer.getPersistentData().m_128365_(BONUS_ACCUM_TAG, oldPlayer.getPersistentData().m_128469_(BONUS_ACCUM_TAG).m_6426_());
        }
        // Carrying the counters keeps new stack ids from reusing ids whose bonus names and amount
        // records still exist.
        if (oldPlayer.getPersistentData().m_128441_("dmz_passives_plus$killCounter")) {
            newPlayer.getPersistentData().m_128405_("dmz_passives_plus$killCounter", oldPlayer.getPersistentData().m_128451_("dmz_passives_plus$killCounter"));
        }
        if (oldPlayer.getPersistentData().m_128441_("dmz_passives_plus$infectCounter")) {
            newPlayer.getPersistentData().m_128405_("dmz_passives_plus$infectCounter", oldPlayer.getPersistentData().m_128451_("dmz_passives_plus$infectCounter"));
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // The swing timer is reset before the melee hit lands, so its charge is read here.
        if (event.getEntity() instanceof ServerPlayer player) SWING_SCALES.put(player.m_20148_(), player.m_36403_(0.5F));
    }

    /**
     * Runs when a living entity is hurt by a server player. It consumes the swing charge stored
     * for that player. When the attacker has created a character whose race has the parasitism
     * skill, it hands the hit to handleParasitism.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity target = event.getEntity();
        Entity source = event.getSource().m_7639_();

        if (!(source instanceof ServerPlayer attacker)) return;
        // The entry is taken out on every hit by this player, even when the passive does not
        // apply, so a stored charge serves only one hit.
        Float swingScale = SWING_SCALES.remove(attacker.m_20148_());

        StatsProvider.get(StatsCapability.INSTANCE, attacker).ifPresent(attackerData -> {
            // No status or no created character means no race to check, so the hit is ignored.
            if (attackerData.getStatus() == null || !attackerData.getStatus().isHasCreatedCharacter()) return;

            String race = attackerData.getCharacter().getRace();
            RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
            // A race with no config entry has no racial skill and gets no passive.
            String racialSkill = (raceConfig != null) ? raceConfig.getRacialSkill() : null;

            if (racialSkill != null && racialSkill.equalsIgnoreCase(RACIAL_ID)) {
                // The passive only fires on hits where m_36403_(0.5F) reaches 1.0: for a melee hit,
                // as it stood when the swing began.
                if ((swingScale != null ? swingScale : attacker.m_36403_(0.5F)) >= 1.0F) {
                    handleParasitism(attacker, attackerData, target, event);
                }
            }
        });
    }

    /**
     * Runs once per player tick on the server in the END phase. Players without the passive lose
     * every stack of both kinds; players with it lose only stacks whose expire time has been
     * reached.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.side.isServer() && event.phase == TickEvent.Phase.END) {
            ServerPlayer player = (ServerPlayer) event.player;
            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
                if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

                String race = data.getCharacter().getRace();
                RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
                String racialSkill = (raceConfig != null) ? raceConfig.getRacialSkill() : null;
                boolean hasPassive = racialSkill != null && racialSkill.equalsIgnoreCase(RACIAL_ID);

                // Removing both lists here means a race change takes away all parasitism bonuses
                // on the next tick, while the id counters stay.
                if (!hasPassive) {
                    if (player.getPersistentData().m_128441_(INFECT_STACKS_TAG)) {
                        ListTag infects = player.getPersistentData().m_128437_(INFECT_STACKS_TAG, 10);
                        for (int i = 0; i < infects.size(); i++) removeInfectBonus(data, infects.m_128728_(i).m_128451_("id"));
                        player.getPersistentData().m_128473_(INFECT_STACKS_TAG);
                    }
                    if (player.getPersistentData().m_128441_(KILL_STACKS_TAG)) {
                        ListTag kills = player.getPersistentData().m_128437_(KILL_STACKS_TAG, 10);
                        for (int i = 0; i < kills.size(); i++) removeKillBonus(data, kills.m_128728_(i).m_128451_("id"));
                        player.getPersistentData().m_128473_(KILL_STACKS_TAG);
                    }
                    return;
                }

                // Expiry compares against level time from m_46467_(); a stack made at 1000 with
                // duration 600 expires at 1600 and is removed on the first tick at or past it.
                long currentTime = player.m_9236_().m_46467_();

                // Infect bonus cleanup (individual expiry)
                if (player.getPersistentData().m_128441_(INFECT_STACKS_TAG)) {
                    ListTag infects = player.getPersistentData().m_128437_(INFECT_STACKS_TAG, 10);
                    boolean changed = false;
                    // Walking backwards lets remove(i) run without shifting any entry still to be
                    // checked.
                    for (int i = infects.size() - 1; i >= 0; i--) {
                        CompoundTag tag = infects.m_128728_(i);
                        long expire = tag.m_128454_("expire");
                        // An expire of -1 marks a permanent stack that this loop never removes.
                        if (expire != -1 && currentTime >= expire) {
                            removeInfectBonus(data, tag.m_128451_("id"));
                            infects.remove(i);
                            changed = true;
                        }
                    }
                    // The list is written back only when something was removed.
                    if (changed) player.getPersistentData().m_128365_(INFECT_STACKS_TAG, infects);
                }

                // Kill bonus cleanup (individual expiry)
                if (player.getPersistentData().m_128441_(KILL_STACKS_TAG)) {
                    ListTag kills = player.getPersistentData().m_128437_(KILL_STACKS_TAG, 10);
                    boolean changed = false;
                    // Same backward pass as for infect stacks; kill stacks replaced by a stronger
                    // kill are removed in onLivingDeath, not here.
                    for (int i = kills.size() - 1; i >= 0; i--) {
                        CompoundTag tag = kills.m_128728_(i);
                        long expire = tag.m_128454_("expire");
                        if (expire != -1 && currentTime >= expire) {
                            removeKillBonus(data, tag.m_128451_("id"));
                            kills.remove(i);
                            changed = true;
                        }
                    }
                    if (changed) player.getPersistentData().m_128365_(KILL_STACKS_TAG, kills);
                }
            });
        }
    }

    /**
     * Applies one qualifying hit. An uninfected victim may become infected and grant an infect
     * stack, while a victim already infected by this attacker heals the attacker. Non-player
     * victims must first pass the mob infection switch and the whitelist or blacklist.
     */
    private static void handleParasitism(ServerPlayer attacker, StatsData attackerData, Entity target, LivingHurtEvent event) {
        if (!(target instanceof LivingEntity victim)) return;

        if (!(victim instanceof ServerPlayer)) {
            if (!ModConfig.COMMON.parasitismAllowMobInfection.get()) return;
            String entityId = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_()).toString();
            // An active whitelist takes precedence: the blacklist is checked only when the
            // whitelist is off.
            if (ModConfig.COMMON.parasitismMobWhitelistActive.get()) {
                if (!ModConfig.COMMON.parasitismMobWhitelist.get().contains(entityId)) return;
            } else if (ModConfig.COMMON.parasitismMobBlacklistActive.get()) {
                if (ModConfig.COMMON.parasitismMobBlacklist.get().contains(entityId)) return;
            }
        }

        boolean isInfected = false;
        long currentTime = attacker.m_9236_().m_46467_();
        // Infection is judged by time alone, so once the stored end time passes the victim counts
        // as uninfected even though the tags remain.
        if (victim.getPersistentData().m_128441_(INFECTED_UNTIL_TAG)) {
            if (currentTime < victim.getPersistentData().m_128454_(INFECTED_UNTIL_TAG)) isInfected = true;
        }

        // Read before any new infection and used only in the infected branch.
        UUID currentSource = victim.getPersistentData().m_128441_(SOURCE_TAG) ? victim.getPersistentData().m_128342_(SOURCE_TAG) : null;

        if (!isInfected) {
            // A fresh infection starts only when attacker.m_217043_().m_188500_() comes out below
            // parasitismInfectionChance; otherwise the hit does nothing more.
            if (attacker.m_217043_().m_188500_() < ModConfig.COMMON.parasitismInfectionChance.get()) {
                int duration = ModConfig.COMMON.parasitismInfectionDuration.get();
                // Writes the end time and takes over the source, so lifesteal and the death reward
                // go to this attacker until the infection ends.
                victim.getPersistentData().m_128356_(INFECTED_UNTIL_TAG, currentTime + duration);
                victim.getPersistentData().m_128362_(SOURCE_TAG, attacker.m_20148_());

                StatsProvider.get(StatsCapability.INSTANCE, victim).ifPresent(victimData -> {
                    // A victim without the stats capability gets only the m_7292_ effect below.
                    victimData.getEffects().addEffect(DEBUFF_ID, ModConfig.COMMON.parasitismInfectionStatMultiplier.get(), duration);
                });
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 0));

                int maxInfects = ModConfig.COMMON.parasitismInfectBuffMaxStacks.get();
                ListTag infects = attacker.getPersistentData().m_128441_(INFECT_STACKS_TAG) ? attacker.getPersistentData().m_128437_(INFECT_STACKS_TAG, 10) : new ListTag();

                // A full list still infects the victim and sends the message, but grants no new
                // stack.
                if (infects.size() < maxInfects) {
                    double mult = ModConfig.COMMON.parasitismInfectBuffMultiplier.get();
                    // A multiplier of 1.0 or less grants nothing and records no stack.
                    if (mult > 1.0) {
                        // The id is the stored counter before it is bumped, so successive
                        // infections get increasing ids that name both the bonuses and the amount
                        // record.
                        int newId = attacker.getPersistentData().m_128451_("dmz_passives_plus$infectCounter");
                        attacker.getPersistentData().m_128405_("dmz_passives_plus$infectCounter", newId + 1);

                        CompoundTag tag = new CompoundTag();
                        tag.m_128405_("id", newId);
                        int infectDur = ModConfig.COMMON.parasitismInfectBuffDuration.get();
                        tag.m_128356_("expire", infectDur == -1 ? -1 : currentTime + infectDur);
                        infects.add(tag);
                        // The stack is stored before the gains are worked out, so it takes a slot
                        // and expires on schedule even when the cap leaves every gain at 0.
                        attacker.getPersistentData().m_128365_(INFECT_STACKS_TAG, infects);

                        // Apply the boost using the victim's actual stats if available
                        double factor = mult - 1.0;
                        double vStr = 0, vSkp = 0, vRes = 0, vVit = 0, vPwr = 0, vEne = 0;

                        StatsData victimStats = StatsProvider.get(StatsCapability.INSTANCE, victim).orElse(null);
                        if (victimStats != null && victimStats.getStats() != null) {
                            vStr = victimStats.getStats().getStrength();
                            vSkp = victimStats.getStats().getStrikePower();
                            vRes = victimStats.getStats().getResistance();
                            vVit = victimStats.getStats().getVitality();
                            vPwr = victimStats.getStats().getKiPower();
                            vEne = victimStats.getStats().getEnergy();
                        } else {
                            // Fallback: distribute Battle Power evenly across all 6 stats (BP/6 each)
                            double bp = getEntityBattlePower(victim);
                            // With battle power 120 each stat reads as 20, so mult 1.2 asks for 4
                            // per stat.
                            double dividedStatValue = bp / 6.0;
                            vStr = vSkp = vRes = vVit = vPwr = vEne = dividedStatValue;
                        }

                        // Totals are read once before any of this stack's grants; each stat keeps
                        // its own total, so the snapshots match the live values at each call.
                        double curStr = getParasitismTotal(attackerData, "STR");
                        double curSkp = getParasitismTotal(attackerData, "SKP");
                        double curRes = getParasitismTotal(attackerData, "RES");
                        double curVit = getParasitismTotal(attackerData, "VIT");
                        double curPwr = getParasitismTotal(attackerData, "PWR");
                        double curEne = getParasitismTotal(attackerData, "ENE");

                        addParasitismBonus(attackerData, "ParasitismInfect_", "STR", newId, vStr * factor, () -> curStr);
                        addParasitismBonus(attackerData, "ParasitismInfect_", "SKP", newId, vSkp * factor, () -> curSkp);
                        addParasitismBonus(attackerData, "ParasitismInfect_", "RES", newId, vRes * factor, () -> curRes);
                        addParasitismBonus(attackerData, "ParasitismInfect_", "VIT", newId, vVit * factor, () -> curVit);
                        addParasitismBonus(attackerData, "ParasitismInfect_", "PWR", newId, vPwr * factor, () -> curPwr);
                        addParasitismBonus(attackerData, "ParasitismInfect_", "ENE", newId, vEne * factor, () -> curEne);
                    }
                }

                // The message goes out on every new infection, whether or not a stack was granted;
                // {target} becomes the victim's m_7755_() text.
                String msg = ModConfig.COMMON.parasitismInfectMessage.get().replace("{target}", victim.m_7755_().getString());
                attacker.m_213846_(Component.m_237113_(msg));
            }
        } else {
            // Only the player named as source heals; a different player hitting an infected victim
            // neither infects nor heals.
            if (attacker.m_20148_().equals(currentSource)) {
                float lifestealPct = ModConfig.COMMON.parasitismLifeStealPercentage.get().floatValue();
                // Heal is the event's damage amount at this point times
                // parasitismLifeStealPercentage, so 10 damage at 0.1 heals 1.
                float healAmount = event.getAmount() * lifestealPct;
                if (healAmount > 0) attacker.m_5634_(healAmount);
            }
        }
    }

    /**
     * Rewards the source player when a victim dies while infected. The player heals, and the
     * victim's stats or battle power become a kill stack of stolen stat bonuses. This is subject
     * to the stack limit and optional replacement of the weakest stack.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // Returns when victim.m_9236_().f_46443_ is true.
        if (victim.m_9236_().f_46443_) return;

        // A victim already handled is skipped, so a repeated death event does not grant twice.
        if (victim.getPersistentData().m_128471_("dmz_passives_plus$deathProcessed")) return;

        boolean isInfected = false;
        long currentTime = victim.m_9236_().m_46467_();
        if (victim.getPersistentData().m_128441_(INFECTED_UNTIL_TAG)) {
            if (currentTime < victim.getPersistentData().m_128454_(INFECTED_UNTIL_TAG)) isInfected = true;
        }

        if (isInfected && victim.getPersistentData().m_128441_(SOURCE_TAG)) {
            // The flag is set before the source lookup, so the reward is tried once per victim
            // even when the source player is offline.
            victim.getPersistentData().m_128379_("dmz_passives_plus$deathProcessed", true);
            UUID sourceUUID = victim.getPersistentData().m_128342_(SOURCE_TAG);
            MinecraftServer server = victim.m_20194_();
            if (server == null) return;
            // The source is looked up among online players by UUID; an offline source gets
            // nothing.
            ServerPlayer attacker = server.m_6846_().m_11259_(sourceUUID);

            if (attacker != null) {
                StatsProvider.get(StatsCapability.INSTANCE, attacker).ifPresent(attackerData -> {
                    float healPct = ModConfig.COMMON.parasitismKillHealPercentage.get().floatValue();
                    // Heal is attacker.m_21233_() times parasitismKillHealPercentage and is
                    // applied before the gain checks, so it happens even when no stack is granted.
                    float healAmount = attacker.m_21233_() * healPct;
                    if (healAmount > 0) attacker.m_5634_(healAmount);

                    // Capture per-stat gains so we can display them accurately
                    List<? extends String> statsToSteal = ModConfig.COMMON.parasitismKillBuffStolenStats.get();
                    double stealPct = ModConfig.COMMON.parasitismKillBuffStealPercentage.get();

                    // Holds one entry per configured stolen stat, in the same order as
                    // statsToSteal, which the grant loop below relies on to pair them by index.
                    List<Double> flatGains = new ArrayList<>();

                    // We need to access the victim's actual stats instance
                    StatsData victimStats = StatsProvider.get(StatsCapability.INSTANCE, victim).orElse(null);
                    double displayBp = 0.0;

                    // With a stats object, each gain is that stat times stealPct and an unknown
                    // stat code gives 0; displayBp is only printed on this path.
                    if (victimStats != null && victimStats.getStats() != null) {
                        // Prefer the real in-game Battle Power value
                        displayBp = victimStats.getBattlePower();
                        for (String s : statsToSteal) {
                            double val = getStatValueByName(victimStats, s) * stealPct;
                            flatGains.add(val);
                        }
                    } else {
                        // Fallback for mobs without stats: each stolen stat gets a sixth of the (real or proxy) BP
                        displayBp = getEntityBattlePower(victim);
                        // Every stolen stat gets the same share: battle power 600 and stealPct 0.1
                        // give 10 each, whatever the stat code.
                        double perStatValue = (displayBp / 6.0) * stealPct;  // Use 6.0 for full stat set
                        for (String s : statsToSteal) {
                            flatGains.add(perStatValue);
                        }
                    }

                    // DEBUG: NBT and stat inspection
                    System.out.println("[DMZ-Passives+] Parasitism Debug - displayBp: " + displayBp);
                    System.out.println("[DMZ-Passives+] Parasitism Debug - stealPct: " + stealPct);
                    System.out.println("[DMZ-Passives+] Parasitism Debug - statsToSteal: " + statsToSteal);
                    System.out.println("[DMZ-Passives+] Parasitism Debug - flatGains: " + flatGains);
                    System.out.println("[DMZ-Passives+] Debug NBT for " + victim.m_7755_().getString() + ": " + victim.getPersistentData().toString());


                    String victimId = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_()).toString();

                    double totalGain = 0.0;
                    for (double g : flatGains) totalGain += g;
                    // A zero total ends here with no stack and no message. The average below
                    // divides by the list size, at least 1, so gains of 10, 20 and 30 rate the
                    // kill at 20.
                    if (totalGain <= 0) {
                        System.out.println("[DMZ-Passives+] Parasitism kill buff skipped: total gain is 0 for " + victim.m_7755_().getString());
                        return;
                    }

                    // Use the average per-stat gain as the comparable "power" of this buff
                    double newAverage = totalGain / Math.max(1, statsToSteal.size());

                    int maxKills = ModConfig.COMMON.parasitismKillBuffMaxStacks.get();
                    boolean replaceWeaker = ModConfig.COMMON.parasitismKillBuffReplaceWeakest.get();
                    // Reads the attacker's kill stack list or starts an empty one; it is written
                    // back only when a new stack is added.
                    ListTag kills = attacker.getPersistentData().m_128441_(KILL_STACKS_TAG) ?
                            attacker.getPersistentData().m_128437_(KILL_STACKS_TAG, 10).m_6426_() : new ListTag();

                    boolean applyNew = false;

                    System.out.println("[DMZ-Passives+] Parasitism kill: stacks=" + kills.size() + "/" + maxKills
                            + " avgPower=" + String.format("%.1f", newAverage)
                            + " victim=" + victim.m_7755_().getString());

                    // Below the limit a new stack is always added; at the limit,
                    // parasitismKillBuffReplaceWeakest decides.
                    if (kills.size() < maxKills) {
                        applyNew = true;
                    } else {
                        if (replaceWeaker) {
                            int weakestIndex = -1;
                            double weakestAvg = Double.MAX_VALUE;
                            for (int i = 0; i < kills.size(); i++) {
                                double avg = kills.m_128728_(i).m_128459_("averagePower");
                                // Strict less-than keeps the earliest of equally weak stacks.
                                if (avg < weakestAvg) {
                                    weakestAvg = avg;
                                    weakestIndex = i;
                                }
                            }
                            // The new kill must be strictly stronger; an equal average leaves the
                            // list as it is.
                            if (newAverage > weakestAvg && weakestIndex != -1) {
                                int removedId = kills.m_128728_(weakestIndex).m_128451_("id");
                                // The old stack's bonuses and accumulator share are removed first,
                                // freeing room under the cap for the new gains.
                                removeKillBonus(attackerData, removedId);
                                kills.remove(weakestIndex);
                                applyNew = true;
                                System.out.println("[DMZ-Passives+] Parasitism kill: replaced weakest stack (avg=" + String.format("%.1f", weakestAvg) + ")");
                            } else {
                                System.out.println("[DMZ-Passives+] Parasitism kill: at max stacks, new kill too weak to replace");
                            }
                        } else {
                            System.out.println("[DMZ-Passives+] Parasitism kill: at max stacks (" + maxKills + "), no replacement allowed");
                        }
                    }

                    if (applyNew) {
                        // Kill ids come from their own counter, separate from infect ids, since
                        // the two kinds use different bonus prefixes and amount records.
                        int newId = attacker.getPersistentData().m_128451_("dmz_passives_plus$killCounter");
                        attacker.getPersistentData().m_128405_("dmz_passives_plus$killCounter", newId + 1);

                        CompoundTag tag = new CompoundTag();
                        tag.m_128405_("id", newId);
                        tag.m_128347_("averagePower", newAverage);
                        int killDur = ModConfig.COMMON.parasitismKillBuffDuration.get();
                        // A configured duration of -1 stores -1, which the tick expiry never
                        // removes.
                        tag.m_128356_("expire", killDur == -1 ? -1 : currentTime + killDur);
                        kills.add(tag);
                        attacker.getPersistentData().m_128365_(KILL_STACKS_TAG, kills);

                        // Apply each stat with its own per-stat gain and cap
                        for (int i = 0; i < statsToSteal.size(); i++) {
                            // Upper-casing makes the bonus name match the upper-case stat list in
                            // removeKillBonus, so a config entry of "str" can still be removed.
                            String statName = statsToSteal.get(i).toUpperCase();
                            double gain = flatGains.get(i);
                            // The total is re-read for each stat, so with each stat listed once
                            // the cap counts only grants from other stacks.
                            double curTotal = getParasitismTotal(attackerData, statName);
                            double actual = addParasitismBonus(attackerData, "ParasitismKill_", statName, newId,
                                    gain, () -> curTotal);
                            System.out.println("[DMZ-Passives+]   +" + String.format("%.1f", actual) + " " + statName
                                    + (actual < gain ? " (capped from " + String.format("%.1f", gain) + ")" : ""));
                        }
                    }

                    // The message is sent whenever the total gain is positive, including when the
                    // list was full and no stack was added.
                    String msg = ModConfig.COMMON.parasitismKillMessage.get().replace("{target}", victim.m_7755_().getString());
                    attacker.m_213846_(Component.m_237113_(msg));
                });
            }
        }
    }
}
