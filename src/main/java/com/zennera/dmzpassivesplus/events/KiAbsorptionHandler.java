/*
 * Characters whose racial skill is "ki_absorption" can soak up ki-blast damage taken while
 * blocking. That energy is stored, drained over time, and turned into stat bonuses and energy
 * regeneration. onLivingHurt cancels the blocked hit, adds its amount to the energy held on the
 * status through IKiAbsorptionStatus, and stamps the absorb time. onPlayerTick drains the energy
 * and tracks how long it stays above a level-scaled limit, killing the player once that lasts past
 * the configured delay; it then applies a flat bonus to four stats. onPlayerSecond converts stored
 * energy into resource energy once a second.
 */
package com.zennera.dmzpassivesplus.events;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.init.MainDamageTypes;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.events.players.IStatusEffectHandler;
import com.zennera.dmzpassivesplus.IKiAbsorptionStatus;
import com.zennera.dmzpassivesplus.config.ModConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dmz_passives_plus", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class KiAbsorptionHandler implements IStatusEffectHandler {

    private static final String EXPECTED_ID = "ki_absorption";

    @Override
    public void handleStatusEffects(ServerPlayer serverPlayer, StatsData data) {}

    @Override
    public void onPlayerTick(ServerPlayer serverPlayer, StatsData data) {
        if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

        String race = data.getCharacter().getRace();
        RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
        String racialSkill = (raceConfig != null) ? raceConfig.getRacialSkill() : null;

        if (racialSkill != null && racialSkill.equalsIgnoreCase(EXPECTED_ID)) {

            // Without the IKiAbsorptionStatus accessors there is nowhere to read or store energy,
            // so the tick ends here.
            if (!(data.getStatus() instanceof IKiAbsorptionStatus status)) return;

            double energy = status.dmz_passives_plus$getAbsorbedEnergy();

            // Si la energia es 0, limpiamos stats y salimos
            if (energy <= 0) {
                // When no energy is stored, any leftover "Ki Absorption" bonuses are cleared and
                // all limit and decay logic is skipped.
                data.getBonusStats().removeAllBonuses("Ki Absorption");
                return;
            }

            long currentTime = serverPlayer.m_9236_().m_46467_();
            double baseLimit = ModConfig.COMMON.kiAbsorptionLimit.get();
            double levelMultiplier = ModConfig.COMMON.kiAbsorptionLevelLimitMultiplier.get();
            int level = data.getLevel();

            // The limit grows with character level. Example: base 100, multiplier 2 and level 10
            // give a limit of 120.
            double limit = baseLimit + (level * levelMultiplier);

            // --- LÓGICA DE OVERLOAD (MUERTE CRÍTICA) ---
            if (energy > limit) {
                // A start time of 0 means "not overloaded". The first tick over the limit records
                // the current game time, and later ticks compare the elapsed time with
                // kiAbsorptionOverlimitDeathDelay. Example: start 1000, now 1250, delay 200 gives
                // 250 > 200, so the player dies.
                long overlimitStartTime = status.dmz_passives_plus$getOverlimitTime();

                // Si es la primera vez que pasamos el límite, iniciamos el contador
                if (overlimitStartTime == 0) {
                    status.dmz_passives_plus$setOverlimitTime(currentTime);
                } else {
                    // Si ya estaba en overload, verificamos cuánto tiempo lleva
                    long overlimitDuration = currentTime - overlimitStartTime;

                    // Si excedió el tiempo permitido por la config
                    if (overlimitDuration > ModConfig.COMMON.kiAbsorptionOverlimitDeathDelay.get()) {
                        // ¡BOOM! El exceso de energía mata al jugador
                        serverPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_("\u00a7cCritical overload: Energy exceeded limit for too long."));

                        // Energy and timer are reset before the kill, so the next tick does not
                        // find an overload already running.
                        status.dmz_passives_plus$setAbsorbedEnergy(0); // Reseteamos la energía
                        status.dmz_passives_plus$setOverlimitTime(0);  // Reseteamos el reloj

                        // Quitamos los bonus y matamos al jugador
                        data.getBonusStats().removeAllBonuses("Ki Absorption");
                        // The return skips the drain, write-back and bonus steps, because the
                        // bonuses were just removed and energy is already zero.
                        serverPlayer.m_6074_();
                        return;
                    }
                }

                // Efecto de Pérdida de Control (Drenaje visual)
                // Cae 0.1 por tick si supera el límite
                energy -= 0.1;

                // Feedback visual ocasional
                if (serverPlayer.f_19797_ % 5 == 0) {
                    // The warning shows the energy after this tick's 0.1 drain, and appears only
                    // when serverPlayer.f_19797_ is a multiple of 5.
                    serverPlayer.m_5661_(
                            net.minecraft.network.chat.Component.m_237113_("\u00a7c\u26a0\ufe0f OVERLOAD! Energy: " + String.format("%.1f", energy) + " / " + String.format("%.1f", limit)), true
                    );
                }

            } else {
                // ESTÁ DENTRO DEL LÍMITE: Reset del contador de Overload
                status.dmz_passives_plus$setOverlimitTime(0);

                // --- LÓGICA DE ABSORCIÓN ---
                // Verificamos si absorbió energía recientemente
                long lastAbsorb = status.dmz_passives_plus$getLastAbsorbTime();

                // Lee el delay de decaimiento del ModConfig
                if (currentTime - lastAbsorb > ModConfig.COMMON.kiAbsorptionDecayDelay.get()) {
                    // Within the limit, energy falls 0.1 per tick, but only once
                    // kiAbsorptionDecayDelay has passed since the last absorb. Example: absorbed
                    // at 500 with delay 100, decay starts once time exceeds 600. Each new absorb
                    // restarts that wait.
                    energy -= 0.1;
                }
            }

            // Clamp: No puede ser menor a 0
            if (energy < 0) energy = 0;

            // The drained and clamped value is written back every tick, so both onPlayerSecond and
            // the next tick read it.
            status.dmz_passives_plus$setAbsorbedEnergy(energy);

            // --- BOOST DE STATS ---
            if (energy > 0) {
                double boostFactor = ModConfig.COMMON.kiAbsorptionFlatBoostFactor.get();
                // One flat amount goes to four stats. Example: energy 50 with factor 0.2 adds +10
                // to each of STR, SKP, PWR and ENE. They are added under the source name "Ki
                // Absorption", which is the name removeAllBonuses clears.
                double boost = energy * boostFactor;

                // Aplicamos el bono
                data.getBonusStats().addBonus("STR", "Ki Absorption", "+", boost);
                data.getBonusStats().addBonus("SKP", "Ki Absorption", "+", boost);
                data.getBonusStats().addBonus("PWR", "Ki Absorption", "+", boost);
                data.getBonusStats().addBonus("ENE", "Ki Absorption", "+", boost);
            } else {
                data.getBonusStats().removeAllBonuses("Ki Absorption");
            }
        }
    }

    @Override
    public void onPlayerSecond(ServerPlayer serverPlayer, StatsData data) {
        // Unlike onPlayerTick, this checks neither the created-character flag nor the racial
        // skill, only that the status carries the absorption accessors.
        if (!(data.getStatus() instanceof IKiAbsorptionStatus status)) return;

        double energy = status.dmz_passives_plus$getAbsorbedEnergy();

        if (energy > 0) {
            double regenMultiplier = ModConfig.COMMON.kiAbsorptionRegenMultiplier.get();
            // The int cast truncates. Example: energy 12.5 with multiplier 0.3 gives 3.75, so 3 is
            // added. Any product below 1 gives 0, and nothing is added.
            int regenAmount = (int) (energy * regenMultiplier);

            // Recuperamos energía cada segundo
            if (regenAmount > 0) {
                data.getResources().addEnergy(regenAmount);
            }
        }
    }

    // --- EVENTO DE ABSORCIÓN ---
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer victim) {
            // Absorption requires, in order: a created character, the matching racial skill, an
            // active block, a ki-blast damage source, and the absorption accessors on the status.
            StatsProvider.get(StatsCapability.INSTANCE, victim).ifPresent(stats -> {
                if (stats.getStatus() == null || !stats.getStatus().isHasCreatedCharacter()) return;

                String race = stats.getCharacter().getRace();
                RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
                String racialSkill = (raceConfig != null) ? raceConfig.getRacialSkill() : null;

                if (racialSkill != null && racialSkill.equalsIgnoreCase(EXPECTED_ID)) {
                    if (stats.getStatus().isBlocking()) {
                        if (MainDamageTypes.isKiblastDamage(event.getSource())) {
                            if (stats.getStatus() instanceof IKiAbsorptionStatus absorbing) {
                                // The whole damage amount becomes stored energy, and cancelling
                                // the event means the blocked hit deals no damage at all.
                                double absorbed = event.getAmount();
                                absorbing.dmz_passives_plus$setAbsorbedEnergy(absorbing.dmz_passives_plus$getAbsorbedEnergy() + absorbed);
                                absorbing.dmz_passives_plus$setLastAbsorbTime(victim.m_9236_().m_46467_());
                                event.setCanceled(true);

                                // A stats sync goes to the victim and to players tracking them
                                // right after the absorb.
                                NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(victim), victim);
                            }
                        }
                    }
                }
            });
        }
    }
}
