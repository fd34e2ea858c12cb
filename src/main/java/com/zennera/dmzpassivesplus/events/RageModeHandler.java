/*
 * A character whose racial skill is "rage_mode" gains a "RageMode" stat effect after its health
 * stays below a configured fraction of maximum for TRIGGER_TICKS consecutive player ticks.
 * Progress is kept in the static lowHpTicks map keyed by player UUID, while the Cooldowns entries
 * BOOST_KEY and CD_KEY mark rage as running or cooling down. Each tick runs ordered stages. While
 * BOOST_KEY is set, healing to or above the threshold ends rage early; while CD_KEY is set, the
 * counter is held at zero; otherwise the counter advances or resets. Both activation and early
 * ending push a stats sync.
 */
package com.zennera.dmzpassivesplus.events;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.character.Cooldowns;
import com.dragonminez.server.events.players.IStatusEffectHandler;
import com.zennera.dmzpassivesplus.config.ModConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dmz_passives_plus", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RageModeHandler implements IStatusEffectHandler {

    // ⚠️ TIEMPOS EN TICKS (1 segundo = 20 ticks)
    public static final int BOOST_DURATION_TICKS = 800; // 40 segundos
    private static final int TRIGGER_TICKS = 100;       // 5 SEGUNDOS de espera
    /**
     * The cooldown is set at the same moment as the boost, so the 6000-tick wait is measured from
     * activation and overlaps the 800-tick boost.
     */
    private static final int COOLDOWN_TICKS = 6000;     // 5 MINUTOS

    private static final String CD_KEY = "rage_mode_cd";
    private static final String BOOST_KEY = "rage_mode_active";

    private static final String EXPECTED_ID = "rage_mode";
    /**
     * Counts consecutive low-health ticks per player. It is written only by onPlayerTick and
     * cleared on logout.
     */
    private static final Map<UUID, Integer> lowHpTicks = new HashMap<>();

    public RageModeHandler() {
        System.out.println("[DMZ-Passives+] RageModeHandler Initialized - Listening for ID: " + EXPECTED_ID);
    }

    @Override public void handleStatusEffects(ServerPlayer serverPlayer, StatsData data) {}

    @Override
    public void onPlayerTick(ServerPlayer serverPlayer, StatsData data) {
        UUID id = serverPlayer.m_20148_();

        if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

        String race = data.getCharacter().getRace();
        RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
        String racialSkill = (raceConfig != null) ? raceConfig.getRacialSkill() : null;

        if (racialSkill != null && racialSkill.equalsIgnoreCase(EXPECTED_ID)) {
            Cooldowns cooldowns = data.getCooldowns();

            // Lectura de config
            float threshold = ModConfig.COMMON.rageModeHpThreshold.get().floatValue();

            // 1. MODO ACTIVO: Verifica si recuperó vida
            if (cooldowns.hasCooldown(BOOST_KEY)) {
                // Health is compared as a ratio. Example: with threshold 0.35, 6 of 20 HP is 0.3
                // and rage continues, while 7 of 20 is 0.35, not below the threshold, so rage
                // ends.
                float maxHp = serverPlayer.m_21233_();
                float currentHp = serverPlayer.m_21223_();

                // Si se cura por encima del umbral, se apaga la rabia.
                boolean belowThreshold = (currentHp / maxHp) < threshold;

                if (!belowThreshold) {
                    data.getEffects().removeEffect("RageMode");
                    // Only BOOST_KEY is removed, so CD_KEY stays, and rage cannot restart until
                    // the cooldown has passed.
                    cooldowns.removeCooldown(BOOST_KEY);
                    syncStats(serverPlayer, data);
                }
                return;
            }

            // 2. ENFRIAMIENTO: Si no ha pasado el tiempo, no cuentes ticks
            if (cooldowns.hasCooldown(CD_KEY)) {
                // The counter is held at zero during cooldown, so low health endured then does not
                // count toward the next activation.
                lowHpTicks.put(id, 0);
                return;
            }

            // 3. VERIFICACIÓN DE ACTIVACIÓN
            float maxHp = serverPlayer.m_21233_();
            float currentHp = serverPlayer.m_21223_();
            boolean belowThreshold = (currentHp / maxHp) < threshold;

            if (!belowThreshold) {
                lowHpTicks.put(id, 0);
                return;
            }

            // 4. CUENTA REGRESIVA (5 Segundos seguidos)
            int ticks = lowHpTicks.getOrDefault(id, 0) + 1;
            lowHpTicks.put(id, ticks);

            if (ticks >= TRIGGER_TICKS) {
                System.out.println("[DMZ-Passives+] Rage Mode TRIGGERED for " + serverPlayer.m_7755_().getString());

                serverPlayer.m_213846_(Component.m_237115_("message.dmz_passives_plus.rage_mode.activated"));

                // Aplicar Bonus (40s)
                double multiplier = ModConfig.COMMON.rageModeStatMultiplier.get();
                // The effect and the BOOST_KEY cooldown are given the same BOOST_DURATION_TICKS
                // duration.
                data.getEffects().addEffect("RageMode", multiplier, BOOST_DURATION_TICKS);

                // Poner cooldowns
                cooldowns.setCooldown(BOOST_KEY, BOOST_DURATION_TICKS);
                cooldowns.setCooldown(CD_KEY, COOLDOWN_TICKS);

                // The counter is reset so that the next activation needs a fresh unbroken run once
                // the cooldown is over.
                lowHpTicks.put(id, 0);
                syncStats(serverPlayer, data);
            }
        }
    }

    @Override public void onPlayerSecond(ServerPlayer serverPlayer, StatsData data) {}

    @SubscribeEvent
    public static void onPlayerLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            // Any partial low-health count is discarded when the player logs out.
            lowHpTicks.remove(event.getEntity().m_20148_());
        }
    }

    /**
     * Sends StatsSyncS2C to the player and to anyone tracking them, so clients receive the effect
     * and cooldown changes made on the server.
     */
    private static void syncStats(ServerPlayer serverPlayer, StatsData data) {
        com.dragonminez.common.network.NetworkHandler.sendToTrackingEntityAndSelf(
                new com.dragonminez.common.network.S2C.StatsSyncS2C(serverPlayer),
                serverPlayer
        );
    }
}
