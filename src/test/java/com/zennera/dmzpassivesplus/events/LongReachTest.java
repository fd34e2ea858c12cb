/*
 * Tests Long Reach as a player toggles it from the radial racial node on the client. The state is
 * followed through the server's ACTIVE_PLAYERS set, the client's activePassives map and the entity
 * reach attribute on both sides. The tests also cover the stamina cost per hit, the forced end
 * when stamina runs out, and removal on logout. The setup clears ACTIVE_PLAYERS so each test
 * starts with the mode off.
 */
package com.zennera.dmzpassivesplus.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.client.gui.radial.nodes.RacialSkillNode;
import com.dragonminez.common.stats.StatsData;
import com.zennera.dmzpassivesplus.TestHost;
import com.zennera.dmzpassivesplus.config.ClientConfigCache;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.ForgeMod;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LongReachTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private StatsData data;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start();
        player = TestHost.login(server, "Reacher", "long_reach");
        data = TestHost.stats(player);
        LongReachHandler.ACTIVE_PLAYERS.clear();
    }

    /**
     * Selects on the client's stats, then ticks once so the toggle reaches the server and the new
     * state is sent back.
     */
    private void toggleFromRadialMenu() {
        new RacialSkillNode().onSelect(TestHost.stats(Minecraft.getInstance().player));
        server.tick();
    }

    @Test
    void toggleExtendsReachOnServerAndClientAndBack() {
        toggleFromRadialMenu();
        assertTrue(LongReachHandler.ACTIVE_PLAYERS.contains(player.m_20148_()));
        assertTrue(ClientConfigCache.activePassives.get("long_reach"));
        // Reach is 7.0 while on and 3.0 while off, so the mode adds 4.0, and the server and client
        // must agree on both values.
        assertEquals(7.0, player.m_21133_(ForgeMod.ENTITY_REACH.get()));
        assertEquals(7.0, Minecraft.getInstance().player.m_21133_(ForgeMod.ENTITY_REACH.get()));

        toggleFromRadialMenu();
        assertFalse(ClientConfigCache.activePassives.get("long_reach"));
        assertEquals(3.0, player.m_21133_(ForgeMod.ENTITY_REACH.get()));
        assertEquals(3.0, Minecraft.getInstance().player.m_21133_(ForgeMod.ENTITY_REACH.get()));
    }

    @Test
    void hitsCostMultipliedStaminaOnlyWhileActive() {
        Mob zombie = new Mob(EntityType.ZOMBIE, server.overworld());
        toggleFromRadialMenu();
        player.attack(zombie);
        // The hit while active leaves 96 stamina; the hit after toggling off costs 2 more, leaving
        // 94.
        assertEquals(96.0F, data.getResources().getCurrentStamina());

        toggleFromRadialMenu();
        player.attack(zombie);
        assertEquals(94.0F, data.getResources().getCurrentStamina());
    }

    @Test
    void noStaminaCancelsTheAttackAndEndsTheMode() {
        Mob zombie = new Mob(EntityType.ZOMBIE, server.overworld());
        toggleFromRadialMenu();
        data.getResources().setCurrentStamina(0.0F);

        // With no stamina the attack is cancelled, so the zombie's checked value stays 20.0. The
        // mode ends on the server at once and a chat message is sent, but the client map and the
        // reach on both sides change only after the next tick.
        player.attack(zombie);
        assertEquals(20.0F, zombie.m_21223_());
        assertFalse(LongReachHandler.ACTIVE_PLAYERS.contains(player.m_20148_()));
        assertEquals(List.of("You are too tired to keep your reach extended."), player.chat);

        server.tick();
        assertFalse(ClientConfigCache.activePassives.get("long_reach"));
        assertEquals(3.0, player.m_21133_(ForgeMod.ENTITY_REACH.get()));
        assertEquals(3.0, Minecraft.getInstance().player.m_21133_(ForgeMod.ENTITY_REACH.get()));
    }

    @Test
    void logoutClearsTheMode() {
        toggleFromRadialMenu();
        // Logging out removes the UUID without any tick.
        server.logout(player);
        assertFalse(LongReachHandler.ACTIVE_PLAYERS.contains(player.m_20148_()));
    }
}
