/*
 * Sets the mod up at load time. The constructor registers the common config spec and four packet
 * types on one channel. The mod-bus subscriber keeps Forge's handle on the loaded common config
 * and, during common setup, hands the passive handlers to DragonMineZ's TickHandler. The Forge-bus
 * subscriber adds the command and sends a config snapshot to each player who logs in.
 * createSyncPacket reads ModConfig.COMMON at call time, so both the login send and syncToAll carry
 * whatever values the server holds at that moment.
 */
package com.zennera.dmzpassivesplus;

import com.dragonminez.common.stats.extras.ActionMode;
import com.dragonminez.server.events.players.TickHandler;
import com.zennera.dmzpassivesplus.commands.ModCommands;
import com.zennera.dmzpassivesplus.config.ModConfig;
import com.zennera.dmzpassivesplus.events.ColdBloodHandler;
import com.zennera.dmzpassivesplus.events.KiAbsorptionHandler;
import com.zennera.dmzpassivesplus.events.KiMasterHandler;
import com.zennera.dmzpassivesplus.events.LongReachHandler;
import com.zennera.dmzpassivesplus.events.RageModeHandler;
import com.zennera.dmzpassivesplus.events.SelfDestructionHandler;
import com.zennera.dmzpassivesplus.events.TenacityHandler;
import com.zennera.dmzpassivesplus.networking.ConfigSyncS2C;
import com.zennera.dmzpassivesplus.networking.CustomActionSyncC2S;
import com.zennera.dmzpassivesplus.networking.SyncPassiveStateS2C;
import com.zennera.dmzpassivesplus.networking.TogglePassiveC2S;

import java.util.ArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's start: the network channel, the common config, the command, the login sync and the
 * passive handlers registered with DragonMineZ's TickHandler.
 */
@Mod(DMZPassivesPlus.MOD_ID)
public class DMZPassivesPlus {
    /**
     * Namespace of the channel name and the modid that both event subscribers below are bound to.
     */
    public static final String MOD_ID = "dmz_passives_plus";
    /**
     * Both sides must report this same string, because the channel's client and server accept
     * predicates compare the peer's version with equals. A peer with another value is refused at
     * connection.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Every packet of the mod goes over this one channel, named dmz_passives_plus:main, and is
     * told apart only by the ids given in the constructor.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * Forge's handle on the common config file, set when it loads; null until then.
     */
    public static net.minecraftforge.fml.config.ModConfig COMMON_CONFIG;

    /**
     * Runs once when Forge constructs the mod. Registering the COMMON spec here is what makes
     * Forge create and load the TOML file, which in turn fires the ModConfigEvent caught by
     * onConfigLoad.
     */
    public DMZPassivesPlus() {
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.COMMON_SPEC);

        // Discriminators are handed out in registration order from 0, so ConfigSyncS2C is 0,
        // CustomActionSyncC2S 1, SyncPassiveStateS2C 2 and TogglePassiveC2S 3. A peer that
        // registers in another order would decode packets as the wrong type.
        int id = 0;
        // Each type supplies an encoder, a constructor that reads the same fields back from the
        // buffer, and a handler; encode and the reading constructor must agree field by field.
        CHANNEL.registerMessage(id++, ConfigSyncS2C.class, ConfigSyncS2C::encode, ConfigSyncS2C::new, ConfigSyncS2C::handle);
        CHANNEL.registerMessage(id++, CustomActionSyncC2S.class, CustomActionSyncC2S::encode, CustomActionSyncC2S::new, CustomActionSyncC2S::handle);
        CHANNEL.registerMessage(id++, SyncPassiveStateS2C.class, SyncPassiveStateS2C::encode, SyncPassiveStateS2C::new, SyncPassiveStateS2C::handle);
        CHANNEL.registerMessage(id++, TogglePassiveC2S.class, TogglePassiveC2S::encode, TogglePassiveC2S::new, TogglePassiveC2S::handle);
    }

    /**
     * The server's current values, in the order of ConfigSyncS2C's constructor.
     */
    private static ConfigSyncS2C createSyncPacket() {
        // Values are read from the live config on every call, so a send after a reload carries the
        // new values. floatValue() narrows the double entries the packet holds as float, and each
        // list is copied into a new ArrayList so the packet owns its own list.
        ModConfig.Common c = ModConfig.COMMON;
        return new ConfigSyncS2C(
                c.rageModeHpThreshold.get().floatValue(), c.rageModeStatMultiplier.get(),
                c.selfDestructionHpThreshold.get().floatValue(), c.selfDestructionDamageMultiplier.get(),
                c.selfDestructionMaxRadiusBonus.get().floatValue(),
                c.kiMasterWeaponDamageMultiplier.get(), c.kiMasterRegenPercentage.get(),
                c.longReachBonus.get().floatValue(), c.longReachStaminaMultiplier.get(),
                c.coldBloodActiveMultiplier.get(), c.coldBloodInactiveMultiplier.get(),
                c.parasitismInfectionChance.get(), c.parasitismInfectionStatMultiplier.get(),
                c.parasitismLifeStealPercentage.get(), c.parasitismKillHealPercentage.get(),
                c.parasitismKillBuffDuration.get(), c.parasitismInfectionDuration.get(),
                c.parasitismAllowMobInfection.get(), c.parasitismMobWhitelistActive.get(),
                new ArrayList<>(c.parasitismMobWhitelist.get()), c.parasitismMobBlacklistActive.get(),
                new ArrayList<>(c.parasitismMobBlacklist.get()),
                c.parasitismKillBuffReplaceWeakest.get(), c.parasitismKillBuffMaxStacks.get(),
                c.parasitismKillBuffStealPercentage.get(), new ArrayList<>(c.parasitismKillBuffStolenStats.get()),
                c.parasitismInfectBuffMultiplier.get(), c.parasitismInfectBuffDuration.get(),
                c.parasitismInfectBuffMaxStacks.get(),
                c.parasitismInfectMessage.get(), c.parasitismKillMessage.get(),
                c.parasitismUseDMZBattlePowers.get(), new ArrayList<>(c.parasitismCustomMobBPs.get()),
                c.parasitismCalculateBPForVanillaMobs.get(),
                c.kiAbsorptionLimit.get(), c.kiAbsorptionDecayDelay.get(), c.kiAbsorptionOverlimitDeathDelay.get(),
                c.kiAbsorptionFlatBoostFactor.get(), c.kiAbsorptionLevelLimitMultiplier.get(),
                c.kiAbsorptionRegenMultiplier.get(),
                c.tenacityThreshold.get(), c.tenacityFactor.get());
    }

    /**
     * Sends the server's config values to every player.
     */
    public static void syncToAll() {
        // Builds one packet and sends it to every connected player; a player who joins later gets
        // a copy from onPlayerLoggedIn instead.
        CHANNEL.send(PacketDistributor.ALL.noArg(), createSyncPacket());
    }

    /**
     * Subscribed on the mod event bus, where config and lifecycle events such as common setup
     * arrive.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void onConfigLoad(ModConfigEvent event) {
            // The base ModConfigEvent is delivered for both loading and reloading of any config of
            // this mod. Comparing the spec by identity keeps only the common one, so COMMON_CONFIG
            // also follows a reload of the file.
            if (event.getConfig().getSpec() == ModConfig.COMMON_SPEC) {
                COMMON_CONFIG = event.getConfig();
            }
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // enqueueWork defers the body to the main thread after the parallel setup phase, so
            // TickHandler's registries are not touched from several mod-loading threads at once.
            event.enqueueWork(() -> {
                TickHandler.registerStatusEffectHandler(new ColdBloodHandler());
                TickHandler.registerStatusEffectHandler(new KiMasterHandler());
                TickHandler.registerStatusEffectHandler(new TenacityHandler());
                TickHandler.registerStatusEffectHandler(new KiAbsorptionHandler());
                TickHandler.registerStatusEffectHandler(new RageModeHandler());
                TickHandler.registerStatusEffectHandler(new LongReachHandler());
                // One Self-Destruction instance is registered twice, as a status effect handler
                // for ticks and as the handler for the RACIAL action mode. Both paths therefore
                // share whatever state that single object holds.
                SelfDestructionHandler selfDestruction = new SelfDestructionHandler();
                TickHandler.registerStatusEffectHandler(selfDestruction);
                TickHandler.registerActionModeHandler(ActionMode.RACIAL.name(), selfDestruction);
            });
        }
    }

    /**
     * Subscribed on the game-wide Forge bus, which carries command registration and player login
     * events.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            // Adds the mod's command tree to the dispatcher each time the server asks for commands
            // to be registered.
            ModCommands.register(event.getDispatcher());
        }

        @SubscribeEvent
        public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            // PacketDistributor.PLAYER needs a ServerPlayer, so the entity is narrowed first. Only
            // the joining player gets this snapshot, which makes the client cache match the server
            // from the moment of login.
            if (event.getEntity() instanceof ServerPlayer player) {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), createSyncPacket());
            }
        }
    }
}
