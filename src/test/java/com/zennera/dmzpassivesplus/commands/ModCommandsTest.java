/*
 * Runs /dmzpassives reload from sources of permission level 2 and level 0. With a readable file
 * the command rereads it, echoes its Parasitism values to the source, reports success, and sends
 * every player a new ConfigSyncS2C. A malformed file fails with an error message and sends
 * nothing. At level 0 the command is refused before the file is read. After each test the edited
 * config file is deleted so that it does not carry into the next test.
 */
package com.zennera.dmzpassivesplus.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennera.dmzpassivesplus.TestHost;
import com.zennera.dmzpassivesplus.config.ClientConfigCache;
import com.zennera.dmzpassivesplus.config.ModConfig;
import com.zennera.dmzpassivesplus.networking.ConfigSyncS2C;

import java.nio.file.Files;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModCommandsTest {

    @AfterEach
    void removeEditedFile() throws Exception {
        Files.delete(TestHost.configFile());
    }

    private static int reload(MinecraftServer server, CommandSourceStack source) {
        // The tests read the returned value as the command's result: 1 on success and 0 on failure
        // or refusal.
        return server.getCommands().performPrefixedCommand(source, "/dmzpassives reload");
    }

    @Test
    void reloadRereadsTheFileEchoesAndSyncsEveryPlayer() throws Exception {
        MinecraftServer server = TestHost.start();
        ServerPlayer alex = TestHost.login(server, "Alex", "");
        ServerPlayer steve = TestHost.login(server, "Steve", "");
        // The file is overwritten after both logins, so each player already holds one
        // ConfigSyncS2C from joining, and a successful reload makes that two.
        Files.writeString(TestHost.configFile(), """
                [rageMode]
                hpThreshold = 0.33
                [parasitism]
                useDMZBattlePowers = false
                customMobBPs = ["minecraft:zombie:500", "minecraft:cow:20"]
                """);
        // Level 2 is the operator level the command accepts; the level-0 source in the last test
        // is refused.
        CommandSourceStack operator = new CommandSourceStack(2);

        assertEquals(1, reload(server, operator));
        server.tick();

        // The second argument prints every captured message if the expected line is missing.
        assertTrue(operator.messages.contains("[DMZ-Passives+] useDMZBattlePowers: false"), operator.messages.toString());
        assertTrue(operator.messages.contains("[DMZ-Passives+] customMobBPs count: 2"));
        assertEquals("[DMZ-Passives+] Config reloaded and synced to all players.", operator.successes.get(0));
        for (ServerPlayer player : new ServerPlayer[]{alex, steve}) {
            assertEquals(2, player.received.stream().filter(ConfigSyncS2C.class::isInstance).count());
        }
        assertEquals(0.33f, ClientConfigCache.rageModeHpThreshold);
        // After one tick both the server's spec value and the client cache read 0.33, so the
        // reload updated the config and the sync reached the client.
        assertEquals(0.33, ModConfig.COMMON.rageModeHpThreshold.get());
    }

    @Test
    void malformedFileFailsAndClientsKeepTheirValues() throws Exception {
        MinecraftServer server = TestHost.start();
        ServerPlayer player = TestHost.login(server, "Alex", "");
        float before = ClientConfigCache.rageModeHpThreshold;
        // Broken TOML: the section header is unclosed and the key has two equals signs.
        Files.writeString(TestHost.configFile(), "[rageMode\nhpThreshold = = 0.9\n");
        CommandSourceStack operator = new CommandSourceStack(2);

        assertEquals(0, reload(server, operator));
        server.tick();

        assertTrue(operator.failures.get(0).startsWith("[DMZ-Passives+] Error loading config file: "), operator.failures.toString());
        // Still one packet per player, the one from login, so a failed reload syncs nothing.
        assertEquals(1, player.received.stream().filter(ConfigSyncS2C.class::isInstance).count());
        assertEquals(before, ClientConfigCache.rageModeHpThreshold);
    }

    @Test
    void levelZeroMayNotRunIt() throws Exception {
        MinecraftServer server = TestHost.start();
        double before = ModConfig.COMMON.rageModeHpThreshold.get();
        Files.writeString(TestHost.configFile(), "[rageMode]\nhpThreshold = 0.5\n");
        CommandSourceStack player = new CommandSourceStack(0);

        // Refused with one failure and no echoes; the threshold stays at its old value, which
        // shows the file was not read.
        assertEquals(0, reload(server, player));

        assertTrue(player.messages.isEmpty());
        assertEquals(1, player.failures.size());
        assertEquals(before, ModConfig.COMMON.rageModeHpThreshold.get());
    }
}
