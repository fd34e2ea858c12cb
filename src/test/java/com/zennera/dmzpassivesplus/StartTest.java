/*
 * Boots the mod once with a config file holding a valid Rage Mode threshold and an out-of-range
 * Tenacity threshold. It then checks that Status gains both interfaces, that the written file has
 * every section and its comments, that the bad value is put back to its default, and that a
 * joining player's client cache receives the synced values.
 */
package com.zennera.dmzpassivesplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.stats.character.Status;
import com.zennera.dmzpassivesplus.config.ClientConfigCache;
import com.zennera.dmzpassivesplus.networking.ConfigSyncS2C;

import java.nio.file.Files;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void bootAppliesMixinsWritesTheConfigAndSyncsAJoiningPlayer() throws Exception {
        // This must be the first start in its JVM, since only the first TestHost.start writes
        // config lines.
        MinecraftServer server = TestHost.start("[rageMode]", "hpThreshold = 0.4", "[tenacity]", "threshold = 500.0");

        // Status gains these interfaces from the applied mixins, so a mixin that failed to apply
        // shows up here.
        assertInstanceOf(ICustomActionStatus.class, new Status());
        assertInstanceOf(IKiAbsorptionStatus.class, new Status());
        String file = Files.readString(TestHost.configFile());
        for (String section : new String[]{"[rageMode]", "[self_destruction]", "[ki_master]", "[long_reach]",
                "[cold_blood]", "[parasitism]", "[ki_absorption]", "[tenacity]"}) {
            assertTrue(file.contains(section), section);
        }
        assertTrue(file.contains("#HP percentage threshold to trigger Rage Mode"));
        // Out of range (0-100): put back to the default in the file.
        assertTrue(file.contains("threshold = 50.0"));

        ServerPlayer player = TestHost.login(server, "Steve", "");
        server.tick();
        assertTrue(player.received.stream().anyMatch(ConfigSyncS2C.class::isInstance));
        // 0.4 is in range and passes through unchanged, while the tenacity value arrives as its
        // default of 50.0.
        assertEquals(0.4f, ClientConfigCache.rageModeHpThreshold);
        assertEquals(50.0, ClientConfigCache.tenacityThreshold);
    }
}
