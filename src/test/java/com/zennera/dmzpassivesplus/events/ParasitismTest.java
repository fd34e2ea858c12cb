/*
 * Covers Parasitism for an attacker whose race holds the skill, with the infection chance at 1.0
 * so that every charged hit infects. Infection writes an end time and the source UUID into the
 * victim's persistent data and adds an infect stack of stat bonuses. Hits on an infected mob steal
 * life, and killing one heals the attacker, adds a kill stack and records it in the attacker's
 * persistent list. Bonuses are sized from the victim's battle power spread over six stats and
 * capped at the attacker's base stat times 1.05. The tests check caps, replacement at max stacks,
 * expiry, respawn, mob lists, BP sources and the passive reset wish.
 */
package com.zennera.dmzpassivesplus.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.init.entities.MainEntities;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.BonusStats;
import com.dragonminez.common.wish.wishes.PassiveResetWish;
import com.zennera.dmzpassivesplus.TestHost;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ParasitismTest {
    /**
     * Key of the attacker's kill-stack list, read as a list of compound tags.
     */
    private static final String KILLS = "dmz_passives_plus$parasiteKillStacks";
    private MinecraftServer server;
    private ServerPlayer attacker;
    private StatsData data;

    @BeforeEach
    void start() throws Exception {
        // Surefire forks one JVM per test class, so this is the JVM's first start and the line
        // reaches the file. Later values are changed with TestHost.set.
        server = TestHost.start("[parasitism]", "infectionChance = 1.0");
        attacker = TestHost.login(server, "Parasite", "parasitism");
        data = TestHost.stats(attacker);
    }

    /** A fully charged melee hit. */
    private void hit(LivingEntity victim) {
        // Waiting five ticks charges the attack; an uncharged attack does not infect, as the
        // second Cell shows.
        TestHost.tick(server, 5);
        attacker.attack(victim);
    }

    /**
     * Infects first, then drops the victim to 1.0 so that the next hit kills an infected target.
     */
    private void infectAndKill(LivingEntity victim) {
        hit(victim);
        victim.setHealth(1.0F);
        hit(victim);
    }

    private double bonus(String stat, String name) {
        BonusStats.Bonus bonus = data.getBonusStats().getBonus(stat, name);
        // A missing bonus reads as 0.0, so the tests can compare without null checks.
        return bonus == null ? 0.0 : bonus.value();
    }

    @Test
    void infectThenLifeStealThenKill() {
        Mob cell = new Mob(MainEntities.CELL, server.overworld());
        hit(cell);
        assertTrue(cell.getPersistentData().m_128441_("dmz_passives_plus$parasiteUntil"));
        assertEquals(attacker.m_20148_(), cell.getPersistentData().m_128342_("dmz_passives_plus$parasiteSource"));
        // Infection also applies an effect lasting 200 ticks.
        assertEquals(200, cell.getEffect(MobEffects.f_19597_).duration());
        // no stats: proxy BP 100 (HP) spread over six stats, times (1.05 - 1)
        assertEquals(100 / 6.0 * 0.05, bonus("STR", "ParasitismInfect_STR_0"), 1e-9);
        assertEquals(List.of("§2Has infectado a Cell"), attacker.chat);
        Mob uncharged = new Mob(MainEntities.CELL, server.overworld());
        attacker.attack(uncharged);
        assertFalse(uncharged.getPersistentData().m_128441_("dmz_passives_plus$parasiteUntil"));

        attacker.setHealth(5.0F);
        hit(cell);
        // Life steal is 40% of melee damage: the Cell drops from 90 by one hit's damage, and the
        // attacker rises from 5 by damage × 0.4.
        float damage = (float) data.getMeleeDamage();
        assertEquals(90.0F - damage, cell.m_21223_(), 1e-4);
        assertEquals(5.0F + damage * 0.4F, attacker.m_21223_(), 1e-4);

        attacker.setHealth(5.0F);
        cell.setHealth(1.0F);
        hit(cell);
        assertFalse(cell.m_6084_());
        // life steal of the last hit, then 20% of max health
        assertEquals(5.0F + damage * 0.4F + 4.0F, attacker.m_21223_(), 1e-4);
        // The kill stack takes 10% of the same per-stat share of 100 / 6, twice the infect stack's
        // 5%.
        assertEquals(100 / 6.0 * 0.1, bonus("PWR", "ParasitismKill_PWR_0"), 1e-9);
        assertEquals(1, attacker.getPersistentData().m_128437_(KILLS, 10).size());
        assertEquals("§6Has matado a Cell que estaba infectado", attacker.chat.get(1));
    }

    @Test
    void playerVictimGetsTheDebuffAndTheBonusIsCappedByBaseStat() {
        ServerPlayer victim = TestHost.login(server, "Victim", "");
        TestHost.stats(victim).getStats().set("STR", 1000);
        hit(victim);
        // A player victim gets a 0.95 multiplier named ParasitismDebuff.
        assertEquals(0.95, TestHost.stats(victim).getEffects().getMultiplier("ParasitismDebuff"));
        // 1000 * 0.05 = 50 wanted, capped at base 10 * 1.05
        assertEquals(10.5, bonus("STR", "ParasitismInfect_STR_0"), 1e-9);
        // SKP gets the uncapped 5% of the victim's 10, which is 0.5.
        assertEquals(0.5, bonus("SKP", "ParasitismInfect_SKP_0"), 1e-9);

        ServerPlayer second = TestHost.login(server, "Second", "");
        TestHost.stats(second).getStats().set("STR", 1000);
        hit(second);
        // The first stack already reaches the STR cap of 10.5, so a second infection adds no STR
        // bonus at index 1.
        assertFalse(data.getBonusStats().hasBonus("STR", "ParasitismInfect_STR_1"));
    }

    @Test
    void atMaxStacksOnlyAStrongerKillReplacesTheWeakest() {
        // At most one kill stack, with replacement on; PWR 1000 lifts the cap to 1050 so it never
        // bounds these gains.
        TestHost.set("parasitism.killBuffMaxStacks", 1);
        TestHost.set("parasitism.killBuffReplaceWeakest", true);
        data.getStats().set("PWR", 1000);
        infectAndKill(new MainEntities.SagaMob(MainEntities.CELL, server.overworld(), 60));
        infectAndKill(new MainEntities.SagaMob(MainEntities.CELL, server.overworld(), 600));
        infectAndKill(new MainEntities.SagaMob(MainEntities.CELL, server.overworld(), 6));

        // Only the 600 kill remains: its per-stat gain is 600 / 6 × 0.1 = 10, stored as
        // averagePower and as PWR bonus index 1. The 60 kill at index 0 was replaced, and the
        // weaker 6 kill (gain 0.1) did not replace anything.
        assertEquals(1, attacker.getPersistentData().m_128437_(KILLS, 10).size());
        assertEquals(10.0, attacker.getPersistentData().m_128437_(KILLS, 10).m_128728_(0).m_128459_("averagePower"), 1e-9);
        assertFalse(data.getBonusStats().hasBonus("PWR", "ParasitismKill_PWR_0"));
        assertEquals(10.0, bonus("PWR", "ParasitismKill_PWR_1"), 1e-9);
    }

    @Test
    void stacksExpireWithGameTimeAndGoWhenTheRaceLosesTheSkill() {
        // Kill stacks last 40 ticks here, while the infect stack outlives them.
        TestHost.set("parasitism.killBuffDuration", 40);
        infectAndKill(new Mob(MainEntities.CELL, server.overworld()));
        assertTrue(data.getBonusStats().hasBonus("STR", "ParasitismKill_STR_0"));
        TestHost.tick(server, 40);
        assertFalse(data.getBonusStats().hasBonus("STR", "ParasitismKill_STR_0"));
        assertTrue(data.getBonusStats().hasBonus("STR", "ParasitismInfect_STR_0"));

        // Leaving the parasitism race drops the infect bonuses and the infect-stack key within one
        // tick.
        data.getCharacter().setRace("human");
        TestHost.tick(server, 1);
        assertFalse(data.getBonusStats().hasBonus("STR", "ParasitismInfect_STR_0"));
        assertFalse(attacker.getPersistentData().m_128441_("dmz_passives_plus$parasiteInfectStacks"));
    }

    @Test
    void respawnCarriesStacksAndTheirAmountsOver() {
        TestHost.set("parasitism.killBuffDuration", 40);
        infectAndKill(new Mob(MainEntities.CELL, server.overworld()));
        attacker.m_6074_();
        // respawn returns a new player, so both attacker and data are reassigned before the next
        // check.
        attacker = server.respawn(attacker);
        data = TestHost.stats(attacker);
        assertEquals(1, attacker.getPersistentData().m_128437_(KILLS, 10).size());

        TestHost.tick(server, 40);
        assertFalse(data.getBonusStats().hasBonus("STR", "ParasitismKill_STR_0"));
        // the expired kill stack's gain left the running total; the infect stack's stays
        assertEquals(100 / 6.0 * 0.05, attacker.getPersistentData().m_128469_("dmz_passives_plus$parasiteBonusAccum").m_128459_("STR"), 1e-9);
    }

    @Test
    void whiteAndBlackListsStopListedMobs() {
        // With only the blacklist active, the listed zombie is not infected. Once the whitelist is
        // also active and lists the zombie, the zombie is infected even though it is still
        // blacklisted, and the unlisted cow is not.
        TestHost.set("parasitism.mobBlacklistActive", true);
        TestHost.set("parasitism.mobBlacklist", List.of("minecraft:zombie"));
        Mob zombie = new Mob(EntityType.ZOMBIE, server.overworld());
        hit(zombie);
        assertFalse(zombie.getPersistentData().m_128441_("dmz_passives_plus$parasiteUntil"));

        TestHost.set("parasitism.mobWhitelistActive", true);
        TestHost.set("parasitism.mobWhitelist", List.of("minecraft:zombie"));
        hit(zombie);
        assertTrue(zombie.getPersistentData().m_128441_("dmz_passives_plus$parasiteUntil"));
        Mob cow = new Mob(EntityType.COW, server.overworld());
        hit(cow);
        assertFalse(cow.getPersistentData().m_128441_("dmz_passives_plus$parasiteUntil"));
    }

    @Test
    void battlePowerComesFromCustomListThenDmzMobThenAttributeThenProxy() {
        // STR 100000 raises the cap so that each BP source shows through uncapped.
        data.getStats().set("STR", 100000);
        // Custom entries are id:bp strings; this one gives zombies 600.
        TestHost.set("parasitism.customMobBPs", List.of("minecraft:zombie:600"));
        hit(new Mob(EntityType.ZOMBIE, server.overworld()));
        hit(new MainEntities.SagaMob(MainEntities.CELL, server.overworld(), 1800));
        hit(new Mob(MainEntities.SAIBAMAN, server.overworld()));
        TestHost.set("parasitism.useDMZBattlePowers", false);
        hit(new Mob(MainEntities.SAIBAMAN, server.overworld()));

        // Each hit adds the next infect index, so the four BP sources map to indices 0 to 3. The
        // SagaMob uses its own 1800 and the Saibaman 1200 from DMZ battle powers; with those
        // turned off, the same mob falls back to the attribute value of 60.
        assertEquals(600 / 6.0 * 0.05, bonus("STR", "ParasitismInfect_STR_0"), 1e-9);
        assertEquals(1800 / 6.0 * 0.05, bonus("STR", "ParasitismInfect_STR_1"), 1e-9);
        assertEquals(1200 / 6.0 * 0.05, bonus("STR", "ParasitismInfect_STR_2"), 1e-9);
        // HP 40 + 5 x attack damage 4
        assertEquals(60 / 6.0 * 0.05, bonus("STR", "ParasitismInfect_STR_3"), 1e-9);
    }

    @Test
    void passiveResetWishClearsKillStacksAndBonuses() {
        infectAndKill(new Mob(MainEntities.CELL, server.overworld()));
        // The wish removes the kill list, the kill bonuses and their stored amounts, but leaves
        // the infect stacks in place.
        new PassiveResetWish().grant(attacker);
        assertFalse(attacker.getPersistentData().m_128441_(KILLS));
        for (String stat : new String[]{"STR", "SKP", "PWR"}) {
            assertNull(data.getBonusStats().getBonus(stat, "ParasitismKill_" + stat + "_0"));
        }
        assertTrue(data.getBonusStats().hasBonus("STR", "ParasitismInfect_STR_0"));
        // the running total loses what the kill stack granted; the infect stack's share stays
        double infect = 100 / 6.0 * 0.05;
        assertEquals(infect, attacker.getPersistentData().m_128469_("dmz_passives_plus$parasiteBonusAccum").m_128459_("STR"), 1e-9);
        assertFalse(attacker.getPersistentData().m_128441_("dmzpp$killAmounts_0"));

        // a later kill gains what the cap (base 10 x 1.05) allows beside both infect stacks (the second gains 5)
        infectAndKill(new MainEntities.SagaMob(MainEntities.CELL, server.overworld(), 600));
        // The SagaMob's infect stack gains 600 / 6 × 0.05 = 5, so the kill gets 10.5 − 0.833 − 5 ≈
        // 4.667.
        assertEquals(10.5 - infect - 5.0, bonus("STR", "ParasitismKill_STR_1"), 1e-9);
    }
}
