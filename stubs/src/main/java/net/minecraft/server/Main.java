// Stand-in for Minecraft's server Main, as a short example of the host: loads the mods on the class path
// (with their mixins), starts a server, logs in a player whose race has the rage_mode racial skill, lets
// them fall to low health, ticks, and prints what the mod did.
package net.minecraft.server;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.MixinAgent;
import net.minecraftforge.fml.loading.ModLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.loadMods();
        System.out.println("Mods loaded: " + ModLoader.MODS.stream().map(mod -> mod.getClass().getName()).toList());
        ModLoader.CONFIGS.forEach(config -> System.out.println("Config file: "
                + ModLoader.gameDir().resolve("config").resolve(config.getFileName()).toAbsolutePath().normalize()));

        ConfigManager.setRaceCharacter("bioandroid", new RaceCharacterConfig("rage_mode"));
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.login("Example");
        StatsData data = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        data.getCharacter().setRace("bioandroid");
        data.getStatus().setHasCreatedCharacter(true);
        server.tick();
        System.out.println("Messages the player's client got at login: "
                + player.received.stream().map(message -> message.getClass().getSimpleName()).toList());
        System.out.println("Client's rage_mode skill text: " + Component.m_237115_("skill.dragonminez.rage_mode").getString());

        player.setHealth(2.0F);
        for (int tick = 0; tick < 120; tick++) server.tick();
        System.out.println("After 120 ticks at 2 HP: RageMode effect " + data.getEffects().hasEffect("RageMode")
                + " (x" + data.getEffects().getMultiplier("RageMode") + "), chat " + player.chat);
        System.out.println("Mixed classes: " + MixinAgent.MIXED);
        if (!MixinAgent.FAILURES.isEmpty()) throw new IllegalStateException("Mixin failures: " + MixinAgent.FAILURES);
    }
}
