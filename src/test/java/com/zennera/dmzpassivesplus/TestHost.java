package com.zennera.dmzpassivesplus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.MixinAgent;
import net.minecraftforge.fml.loading.ModLoader;

/**
 * Starts the stand-in host with the mod once per test JVM (Surefire forks one a test class), in a fresh
 * game folder whose config file may be written first.
 */
public final class TestHost {
    private static boolean started;

    private TestHost() {}

    /**
     * Starts the host; the given TOML lines (may be none) are written to the config file first. Later
     * calls reread the file, undoing values set by tests, and give a new server.
     */
    public static synchronized MinecraftServer start(String... configLines) throws Exception {
        if (!started) {
            Path gameDir = Files.createTempDirectory("dmz-game");
            if (configLines.length > 0) {
                Files.createDirectories(gameDir.resolve("config"));
                Files.write(gameDir.resolve("config/dmz_passives_plus-common.toml"), List.of(configLines));
            }
            System.setProperty("gameDir", gameDir.toString());
            for (String race : List.of("rage_mode", "self_destruction", "ki_master", "long_reach", "cold_blood",
                    "parasitism", "ki_absorption", "tenacity")) {
                ConfigManager.setRaceCharacter(race + "_race", new RaceCharacterConfig(race));
            }
            ModLoader.loadMods();
            assertEquals(List.of(), MixinAgent.FAILURES);
            started = true;
        } else {
            ((CommentedFileConfig) DMZPassivesPlus.COMMON_CONFIG.getConfigData()).load();
        }
        return new MinecraftServer();
    }

    /** Sets a config value (dotted path) in the loaded config, as an edit of the file would. */
    public static void set(String path, Object value) { DMZPassivesPlus.COMMON_CONFIG.getConfigData().set(path, value); }

    public static Path configFile() { return ModLoader.gameDir().resolve("config/dmz_passives_plus-common.toml"); }

    /** Logs a player in whose race's racial skill is the given passive id ("" for none); their client is told. */
    public static ServerPlayer login(MinecraftServer server, String name, String passive) {
        ServerPlayer player = server.login(name);
        StatsData data = stats(player);
        data.getCharacter().setRace(passive.isEmpty() ? "human" : passive + "_race");
        data.getStatus().setHasCreatedCharacter(true);
        NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
        return player;
    }

    public static StatsData stats(net.minecraft.world.entity.Entity player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
