/*
 * Checks four tick-driven passives on a test server through the state each tick leaves in
 * StatsData. The passives are rage mode after a run of low-HP ticks, the cold-blood multiplier
 * switching with cover, ground and fire, a tenacity RES bonus that scales with how far HP sits
 * under its threshold, and ki master's energy regeneration. Each test logs in a player with one
 * passive and ticks with TestHost.tick. It asserts just before and at the tick where the change
 * should appear.
 */
package com.zennera.dmzpassivesplus.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.stats.StatsData;
import com.zennera.dmzpassivesplus.TestHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TickPassivesTest {
    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start();
    }

    @Test
    void rageModeAfterHundredLowTicksEndsWhenHealed() {
        ServerPlayer player = TestHost.login(server, "Rager", "rage_mode");
        // The second player has no passive and the same 4.0 HP, so its missing RageMode effect
        // shows the effect depends on the passive.
        ServerPlayer human = TestHost.login(server, "Human", "");
        StatsData data = TestHost.stats(player);
        player.setHealth(4.0F);
        human.setHealth(4.0F);

        // 99 low ticks leave no effect and the 100th adds it, so the count is exactly 100 ticks.
        TestHost.tick(server, 99);
        assertFalse(data.getEffects().hasEffect("RageMode"));
        TestHost.tick(server, 1);

        assertEquals(2.0, data.getEffects().getMultiplier("RageMode"));
        assertTrue(data.getCooldowns().hasCooldown("rage_mode_active"));
        assertTrue(data.getCooldowns().hasCooldown("rage_mode_cd"));
        assertEquals(List.of("Rage takes over! Your power surges."), player.chat);
        assertFalse(TestHost.stats(human).getEffects().hasEffect("RageMode"));

        // Healing to 20 ends the effect and the rage_mode_active cooldown on the next tick, while
        // rage_mode_cd stays.
        player.setHealth(20.0F);
        TestHost.tick(server, 1);
        assertFalse(data.getEffects().hasEffect("RageMode"));
        assertFalse(data.getCooldowns().hasCooldown("rage_mode_active"));
        assertTrue(data.getCooldowns().hasCooldown("rage_mode_cd"));
    }

    @Test
    void oneTickAboveTheThresholdRestartsTheRageCount() {
        ServerPlayer player = TestHost.login(server, "Rager", "rage_mode");
        StatsData data = TestHost.stats(player);
        // 4.0 HP counts as low and 5.0 does not; with the 20 max HP implied by the tenacity
        // comment's 25% for 5.0, that is 20% against 25%.
        player.setHealth(4.0F);
        TestHost.tick(server, 60);
        // One tick at 5.0 after 60 low ticks resets the count rather than pausing it, so a full
        // 100 more low ticks are needed.
        player.setHealth(5.0F);
        TestHost.tick(server, 1);
        player.setHealth(4.0F);
        TestHost.tick(server, 99);
        assertFalse(data.getEffects().hasEffect("RageMode"));
        TestHost.tick(server, 1);
        assertTrue(data.getEffects().hasEffect("RageMode"));
    }

    @Test
    void coldBloodIsActiveUnderSunOrInHeat() {
        ServerPlayer player = TestHost.login(server, "Lizard", "cold_blood");
        StatsData data = TestHost.stats(player);
        // The player stands in block column (0, 0), and one tick is enough for the multiplier to
        // update after each change below.
        player.setPos(0.5, 64, 0.5);
        TestHost.tick(server, 1);
        assertEquals(1.1, data.getEffects().getMultiplier("ColdBlood"));

        // A stone block at y 70 covers that column, and the multiplier falls from the active 1.1
        // to the inactive 1.0.
        server.overworld().setBlock(new BlockPos(0, 70, 0), Blocks.STONE.defaultBlockState());
        TestHost.tick(server, 1);
        assertEquals(1.0, data.getEffects().getMultiplier("ColdBlood"));

        // With the cover still in place, an f_50450_ block under the player at y 63 brings back
        // 1.1.
        server.overworld().setBlock(new BlockPos(0, 63, 0), Blocks.f_50450_.defaultBlockState());
        TestHost.tick(server, 1);
        assertEquals(1.1, data.getEffects().getMultiplier("ColdBlood"));

        // Replacing it with stone and setting 10 fire ticks shows that burning alone also keeps
        // 1.1.
        server.overworld().setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        player.setRemainingFireTicks(10);
        TestHost.tick(server, 1);
        assertEquals(1.1, data.getEffects().getMultiplier("ColdBlood"));
    }

    @Test
    void tenacityRaisesResBelowTheThresholdAndDropsItWhenHpRecovers() {
        ServerPlayer player = TestHost.login(server, "Rock", "tenacity");
        StatsData data = TestHost.stats(player);
        player.setHealth(5.0F);
        // At 5.0 HP, the comment's 25%, HP is 25 points under the 50 threshold. 0.05 x 25 = 1.25,
        // whose cube root is about 1.077, so RES is multiplied by about 2.077.
        TestHost.tick(server, 1);
        // 25% HP, threshold 50, factor 0.05: 1 + cbrt(0.05 * 25)
        assertEquals(1.0 + Math.cbrt(1.25), data.getBonusStats().getBonus("RES", "TenacityBonus").value(), 1e-9);
        assertEquals("*", data.getBonusStats().getBonus("RES", "TenacityBonus").operation());

        // At 15.0 HP, which is 75% and over the threshold, the bonus entry is removed rather than
        // set to 1.
        player.setHealth(15.0F);
        TestHost.tick(server, 1);
        assertNull(data.getBonusStats().getBonus("RES", "TenacityBonus"));
    }

    @Test
    void kiMasterRegeneratesEverySecondUpToMax() {
        ServerPlayer player = TestHost.login(server, "Master", "ki_master");
        StatsData data = TestHost.stats(player);
        // ENE 100 makes getMaxEnergy 100 x 10 = 1000, and the 10 gained on every 20th tick is 1%
        // of that.
        data.getStats().set("ENE", 100);
        TestHost.tick(server, 19);
        assertEquals(0, data.getResources().getCurrentEnergy());
        TestHost.tick(server, 1);
        assertEquals(10, data.getResources().getCurrentEnergy());

        // From 995 a full 10 would give 1005, so the gain is capped at the 1000 maximum.
        data.getResources().setCurrentEnergy(995);
        TestHost.tick(server, 20);
        assertEquals(1000, data.getResources().getCurrentEnergy());
    }
}
