/*
 * Checks that DragonMineZ's two racial menus, the radial RacialSkillNode and the utility
 * RacialActionMenuSlot, show this mod's passive labels and send toggles that reach the server.
 * Each test logs in a player whose race's racial skill is self_destruction, ticks once so the
 * login packets arrive, and then reads the client player's stats. A toggle only takes effect on
 * the server after another tick. The setup clears the server's armed set and the client's
 * active-passive map so that one test's toggle does not carry into the next.
 */
package com.zennera.dmzpassivesplus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.client.gui.radial.nodes.RacialSkillNode;
import com.dragonminez.client.gui.utilitymenu.ButtonInfo;
import com.dragonminez.client.gui.utilitymenu.menuslots.RacialActionMenuSlot;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsData;
import com.zennera.dmzpassivesplus.config.ClientConfigCache;
import com.zennera.dmzpassivesplus.events.LongReachHandler;
import com.zennera.dmzpassivesplus.events.SelfDestructionHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientMenusTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private StatsData clientStats;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start();
        player = TestHost.login(server, "Kami", "self_destruction");
        server.tick();
        clientStats = TestHost.stats(Minecraft.getInstance().player);
        SelfDestructionHandler.ARMED_PLAYERS.clear();
        ClientConfigCache.activePassives.clear();
    }

    @Test
    void radialNodeShowsLabelsAndTogglesSelfDestruction() {
        RacialSkillNode node = new RacialSkillNode();
        assertTrue(node.visible(clientStats));
        assertFalse(node.active(clientStats));
        // The label's suffix carries the synced threshold. After each of the two 19.0F calls below
        // the server must tick before the label changes, because the node reads the client copy of
        // the stats.
        assertEquals("Self-Destruction (HP below 10%)", node.label(clientStats).getString());
        player.m_6469_(player.m_9236_().m_269111_().m_287172_(), 19.0F);
        server.tick();
        assertEquals("Self-Destruction", node.label(clientStats).getString());
        player.m_5634_(19.0F);
        server.tick();
        assertEquals("Self-Destruction (HP below 10%)", node.label(clientStats).getString());

        // active() is already true on the client right after the selects, before any tick, and it
        // stays true once the server has armed the player.
        node.onSelect(clientStats);
        node.onSelect(clientStats);
        assertTrue(node.active(clientStats));
        server.tick();
        assertTrue(SelfDestructionHandler.ARMED_PLAYERS.contains(player.m_20148_()));
        assertTrue(node.active(clientStats));

        // A fresh StatsData whose race has Tenacity as its racial skill: the node shows
        // DragonMineZ's own skill key, and selecting it changes only the client copy.
        StatsData otherRace = new StatsData(Minecraft.getInstance().player);
        otherRace.getCharacter().setRace("tenacity_race");
        assertEquals("skill.dragonminez.tenacity", node.label(otherRace).getString());
        node.onSelect(otherRace);
        assertTrue(node.active(otherRace));
    }

    @Test
    void utilitySlotRendersAndTogglesBothPassives() {
        // render builds the button from the client stats; while the passive is unarmed the
        // description shows Off together with the synced threshold.
        RacialActionMenuSlot slot = new RacialActionMenuSlot();
        ButtonInfo button = slot.render(clientStats);
        assertEquals("Self-Destruction", button.label().getString());
        assertEquals("Off (HP below 10%)", button.description().getString());
        slot.handle(clientStats, false);
        slot.handle(clientStats, false);
        server.tick();
        assertTrue(SelfDestructionHandler.ARMED_PLAYERS.contains(player.m_20148_()));
        assertTrue(slot.render(clientStats).active());

        // The race is changed on the server and pushed to the client with StatsSyncS2C, after
        // which the slot shows Long Reach without any tick.
        TestHost.stats(player).getCharacter().setRace("long_reach_race");
        NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
        assertEquals("Long Reach", slot.render(clientStats).label().getString());
        slot.handle(clientStats, false);
        server.tick();
        assertTrue(LongReachHandler.ACTIVE_PLAYERS.contains(player.m_20148_()));
        assertEquals("On", slot.render(clientStats).description().getString());

        // A bare StatsData with no race set falls back to the generic Racial Action label.
        StatsData otherRace = new StatsData(Minecraft.getInstance().player);
        assertEquals("Racial Action", slot.render(otherRace).label().getString());
    }

    /**
     * Unwraps a component to its translation arguments; the casts throw if it is not a
     * MutableComponent holding TranslatableContents.
     */
    private static Object[] args(Component component) {
        return ((TranslatableContents) ((net.minecraft.network.chat.MutableComponent) component).getContents()).getArgs();
    }

    @Test
    void skillTextsGetTheirArgumentsFromTheSyncedConfig() {
        // The first three calls pass only a key, so 10, 25 with 2.0, and 20 with 1 must be filled
        // in from the synced config. The last two pass 3 explicitly, and it must come through
        // unchanged.
        assertArrayEquals(new Object[]{10}, args(Component.m_237115_("skill.dmz_passives_plus.self_destruction")));
        assertArrayEquals(new Object[]{25, 2.0}, args(Component.m_237115_("skill.dragonminez.rage_mode.desc")));
        assertArrayEquals(new Object[]{20, 1}, args(Component.m_237115_("skill.dragonminez.ki_master")));
        assertArrayEquals(new Object[]{3}, args(Component.m_237110_("skill.dragonminez.kaioken", 3)));
        assertArrayEquals(new Object[]{3}, args(Component.m_237110_("message.dragonminez.self_destruction", 3)));
    }
}
