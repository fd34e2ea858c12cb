/*
 * Drives the self-destruction passive end to end on a test server. The player is armed through the
 * radial racial-skill node, drops to low HP and starts a charge with TickHandler.startCharging.
 * After enough ticks the blast damages and moves nearby mobs, records a block explosion and resets
 * the caster's state. The other cases pin down the arming and HP gate on charging, the reset of a
 * charge when HP rises, and the game rule that stops block damage while entity damage still lands.
 */
package com.zennera.dmzpassivesplus.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.client.gui.radial.nodes.RacialSkillNode;
import com.dragonminez.common.init.MainGameRules;
import com.dragonminez.common.init.entities.MainEntities;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.ActionMode;
import com.dragonminez.server.events.players.TickHandler;
import com.zennera.dmzpassivesplus.TestHost;
import com.zennera.dmzpassivesplus.config.ClientConfigCache;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SelfDestructionTest {
    private MinecraftServer server;
    private ServerPlayer caster;
    private StatsData data;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start();
        caster = TestHost.login(server, "Kami", "self_destruction");
        data = TestHost.stats(caster);
        caster.setPos(0, 64, 0);
        // ARMED_PLAYERS is a static set shared across tests, so without clearing it a caster armed
        // in one test would still be armed in the next, and the unarmed refusal in
        // chargingNeedsArmingAndHpAtOrBelowTheThreshold would not hold.
        SelfDestructionHandler.ARMED_PLAYERS.clear();
    }

    /**
     * Each mob is a CELL, whose type gives 100 max health, so the health asserts below read as 100
     * minus the blast damage; y 64 puts it level with the caster.
     */
    private Mob mobAt(double x, double z) {
        Mob mob = new Mob(MainEntities.CELL, server.overworld());
        mob.setPos(x, 64, z);
        return mob;
    }

    @Test
    void radialToggleArmsThenLowHpChargeFiresTheBlast() {
        // Arming goes through the client's copy of the stats. The test expects two selections of
        // the racial node plus one server tick to arm the caster and mark the passive active in
        // ClientConfigCache.
        StatsData clientStats = TestHost.stats(Minecraft.getInstance().player);
        new RacialSkillNode().onSelect(clientStats);
        new RacialSkillNode().onSelect(clientStats);
        server.tick();
        assertTrue(SelfDestructionHandler.ARMED_PLAYERS.contains(caster.m_20148_()));
        assertEquals(ActionMode.RACIAL, data.getStatus().getSelectedAction());
        assertTrue(ClientConfigCache.activePassives.get("self_destruction"));

        Mob east = mobAt(3, 0);
        Mob north = mobAt(0, -6);
        Mob far = mobAt(200, 0);
        // (18, 18) is about 25.5 blocks from the caster, past the 20.2 blast radius, yet inside a
        // box reaching 20.2 along each axis.
        Mob corner = mobAt(18, 18);
        // PWR 20 with no bonus makes getKiDamage 20; doubled that is 40, so a CELL in range falls
        // from 100 to 60.
        data.getStats().set("PWR", 20);
        // 1.0 HP is under the limit, which chargingNeedsArmingAndHpAtOrBelowTheThreshold places
        // between 2.0 and 2.5.
        caster.setHealth(1.0F);
        assertTrue(TickHandler.startCharging(caster));
        // 80 ticks are enough for the charge to finish and fire; in
        // risingHpResetsAChargeInProgress, 19 ticks of charging only reach 25.
        TestHost.tick(server, 80);

        // ki damage 20 x damageMultiplier 2.0
        assertEquals(60.0F, east.m_21223_());
        assertEquals(60.0F, north.m_21223_());
        assertEquals(100.0F, far.m_21223_());
        assertTrue(east.getDeltaMovement().f_82479_ > 0);
        assertTrue(north.getDeltaMovement().f_82481_ < 0);
        // in the blast box but past the radius: hit, and not pulled in
        assertEquals(60.0F, corner.m_21223_());
        assertEquals(0.0, corner.getDeltaMovement().f_82479_);
        // radius 20 + ENE 10 / 50, half of it for blocks
        assertEquals(List.of(10.1F), server.overworld().explosions);
        assertFalse(caster.m_6084_());
        // After firing, the caster is disarmed, the client cache flag is false and the charge is
        // back to 0, so another attempt has to arm again.
        assertTrue(caster.chat.contains("Farewell..."));
        assertFalse(SelfDestructionHandler.ARMED_PLAYERS.contains(caster.m_20148_()));
        assertFalse(ClientConfigCache.activePassives.get("self_destruction"));
        assertEquals(0, data.getResources().getActionCharge());
    }

    @Test
    void chargingNeedsArmingAndHpAtOrBelowTheThreshold() {
        // RACIAL is selected and HP is low, but the caster is not armed, so the first attempt is
        // refused. Once armed, 2.5 HP is refused and 2.0 is accepted, so an HP equal to the limit
        // still counts.
        data.getStatus().setSelectedAction(ActionMode.RACIAL);
        caster.setHealth(1.0F);
        assertFalse(TickHandler.startCharging(caster));
        SelfDestructionHandler.ARMED_PLAYERS.add(caster.m_20148_());
        caster.setHealth(2.5F);
        assertFalse(TickHandler.startCharging(caster));
        caster.setHealth(2.0F);
        assertTrue(TickHandler.startCharging(caster));
    }

    @Test
    void risingHpResetsAChargeInProgress() {
        SelfDestructionHandler.ARMED_PLAYERS.add(caster.m_20148_());
        caster.setHealth(1.0F);
        TestHost.tick(server, 1);
        // Charging starts after one low-HP tick; after 19 more ticks the charge reads 25.
        TickHandler.startCharging(caster);
        TestHost.tick(server, 19);
        assertEquals(25, data.getResources().getActionCharge());

        // Raising HP to 10, above the limit, makes the next tick clear both the charge and the
        // charging flag rather than pause them.
        caster.setHealth(10.0F);
        TestHost.tick(server, 1);
        assertEquals(0, data.getResources().getActionCharge());
        assertFalse(data.getStatus().isActionCharging());
    }

    @Test
    void noExplosionWithKiGriefingOffAndLogoutDisarms() {
        // KI_GRIEF goes into the level's gameRules map, and canKiGrief reads it with a default of
        // true, so only an explicit false turns block damage off.
        server.overworld().gameRules.put(MainGameRules.KI_GRIEF, false);
        SelfDestructionHandler.ARMED_PLAYERS.add(caster.m_20148_());
        Mob near = mobAt(2, 0);
        caster.setHealth(1.0F);
        TickHandler.startCharging(caster);
        TestHost.tick(server, 80);
        // Entity damage still lands with the rule off; only the explosion list stays empty.
        assertTrue(near.m_21223_() < 100.0F);
        assertTrue(server.overworld().explosions.isEmpty());

        // A second player is armed and then logged out, which shows logout removing its entry from
        // the static set.
        ServerPlayer other = TestHost.login(server, "Other", "self_destruction");
        SelfDestructionHandler.ARMED_PLAYERS.add(other.m_20148_());
        server.logout(other);
        assertFalse(SelfDestructionHandler.ARMED_PLAYERS.contains(other.m_20148_()));
    }
}
