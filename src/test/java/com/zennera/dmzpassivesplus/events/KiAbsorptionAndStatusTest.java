/*
 * Exercises Ki Absorption and the extra Status fields through a logged-in player whose race
 * carries ki_absorption. The tests cover absorbing a blocked ki blast, turning the stored energy
 * into stat bonuses and energy, the delayed decay, the end of a long overload, and a Ki Master
 * damage check. The last test shows that the custom action and the three absorption values survive
 * a save/load round trip and a respawn. Tests set the stored values directly through the accessors
 * the mixin adds to Status, then tick the server to drive the handler.
 */
package com.zennera.dmzpassivesplus.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.init.MainDamageTypes;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.ActionMode;
import com.zennera.dmzpassivesplus.DMZPassivesPlus;
import com.zennera.dmzpassivesplus.ICustomActionStatus;
import com.zennera.dmzpassivesplus.IKiAbsorptionStatus;
import com.zennera.dmzpassivesplus.TestHost;
import com.zennera.dmzpassivesplus.networking.CustomActionSyncC2S;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KiAbsorptionAndStatusTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private StatsData data;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start();
        player = TestHost.login(server, "Sponge", "ki_absorption");
        data = TestHost.stats(player);
    }

    /**
     * Casts Status to the interface the mixin adds; the cast fails if the mixin was not applied.
     */
    private IKiAbsorptionStatus absorption() { return (IKiAbsorptionStatus) data.getStatus(); }

    @Test
    void blockedKiBlastIsAbsorbedBoostsStatsAndRegenerates() {
        data.getStatus().setBlocking(true);
        Mob shooter = new Mob(EntityType.ZOMBIE, server.overworld());
        // While blocking, the blast's whole 30 goes into the store instead of through, and the
        // call returns false.
        assertFalse(player.m_6469_(MainDamageTypes.kiblast(server.overworld(), shooter, shooter), 30.0F));
        assertEquals(20.0F, player.m_21223_());
        assertEquals(30.0, absorption().dmz_passives_plus$getAbsorbedEnergy());

        // After 20 ticks the 30 stored shows up as an additive bonus of 30 on each of the four
        // stats, and current energy reads 30.
        TestHost.tick(server, 20);
        for (String stat : new String[]{"STR", "SKP", "PWR", "ENE"}) {
            assertEquals("+", data.getBonusStats().getBonus(stat, "Ki Absorption").operation());
            assertEquals(30.0, data.getBonusStats().getBonus(stat, "Ki Absorption").value());
        }
        assertEquals(30, data.getResources().getCurrentEnergy());
    }

    @Test
    void decayStartsOnlyAfterTheDelay() {
        // With the last absorb time at 0, 60 ticks leave the store untouched, and the 61st tick
        // takes 0.1 off, leaving 29.9.
        absorption().dmz_passives_plus$setAbsorbedEnergy(30.0);
        absorption().dmz_passives_plus$setLastAbsorbTime(0);
        TestHost.tick(server, 60);
        assertEquals(30.0, absorption().dmz_passives_plus$getAbsorbedEnergy());
        TestHost.tick(server, 1);
        assertEquals(29.9, absorption().dmz_passives_plus$getAbsorbedEnergy(), 1e-9);
    }

    @Test
    void overloadKillsAfterTheDeathDelay() {
        // limit: 100 + level 10 x 2
        absorption().dmz_passives_plus$setAbsorbedEnergy(200.0);
        // 200 is above the limit of 120. After 101 ticks the first check still holds and the
        // action bar shows the overload warning. One tick more flips it, posts the
        // critical-overload chat line, empties the store and removes the STR bonus.
        TestHost.tick(server, 101);
        assertTrue(player.m_6084_());
        assertTrue(player.actionBar.get(0).contains("OVERLOAD! Energy: "));
        TestHost.tick(server, 1);
        assertFalse(player.m_6084_());
        assertTrue(player.chat.contains("§cCritical overload: Energy exceeded limit for too long."));
        assertEquals(0.0, absorption().dmz_passives_plus$getAbsorbedEnergy());
        assertFalse(data.getBonusStats().hasBonus("STR", "Ki Absorption"));
    }

    @Test
    void kiMasterWithKiManipulationHitsHarder() {
        ServerPlayer master = TestHost.login(server, "Master", "ki_master");
        ServerPlayer victim = TestHost.login(server, "Target", "");
        Mob zombie = new Mob(EntityType.ZOMBIE, server.overworld());
        // Before kimanipulation is active, the Ki Master hit on the zombie gets no extra damage.
        master.attack(zombie);
        assertEquals(10.0F, zombie.m_21223_());

        TestHost.stats(master).getSkills().setSkillActive("kimanipulation", true);
        // Five ticks, the same wait the parasitism tests use for a fully charged hit.
        TestHost.tick(server, 5);
        master.attack(victim);
        // melee damage 10 x (1 + weaponDamageMultiplier 0.2)
        assertEquals(8.0F, victim.m_21223_(), 1e-5);
        // The exact damage of 12.0 is kept in the victim's persistent data under dmz_exact_damage.
        assertEquals(12.0, victim.getPersistentData().m_128459_("dmz_exact_damage"), 1e-5);
    }

    @Test
    void statusKeepsItsValuesThroughSaveLoadRespawnAndCustomAction() {
        // Sent as if from the client; one tick lets the server store the action name and switch
        // the selected action to RACIAL.
        DMZPassivesPlus.CHANNEL.sendToServer(new CustomActionSyncC2S("ki_barrier"));
        server.tick();
        assertEquals("ki_barrier", ((ICustomActionStatus) data.getStatus()).dmz_passives_plus$getCustomAction());
        assertEquals(ActionMode.RACIAL, data.getStatus().getSelectedAction());
        absorption().dmz_passives_plus$setAbsorbedEnergy(12.5);
        // None of these values can come from defaults, so matching them after the round trip
        // proves they were saved and restored.
        absorption().dmz_passives_plus$setLastAbsorbTime(-7);
        absorption().dmz_passives_plus$setOverlimitTime(-9);

        // save() followed by load() on a new StatsData checks the NBT path, and the respawn checks
        // the copy onto the new player's data.
        StatsData loaded = new StatsData(player);
        loaded.load(data.save());
        player.m_6074_();
        StatsData respawned = TestHost.stats(server.respawn(player));

        for (StatsData copy : new StatsData[]{loaded, respawned}) {
            IKiAbsorptionStatus status = (IKiAbsorptionStatus) copy.getStatus();
            assertEquals("ki_barrier", ((ICustomActionStatus) status).dmz_passives_plus$getCustomAction());
            assertEquals(12.5, status.dmz_passives_plus$getAbsorbedEnergy());
            assertEquals(-7, status.dmz_passives_plus$getLastAbsorbTime());
            assertEquals(-9, status.dmz_passives_plus$getOverlimitTime());
        }
    }
}
