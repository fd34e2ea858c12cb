/*
 * Gives players whose race has the tenacity racial skill a resistance multiplier that grows as
 * health falls below a configured percentage. Each tick the previous bonus is removed first and
 * then recomputed from current health. As a result the bonus never stacks, and it disappears once
 * health recovers or the race changes.
 */
package com.zennera.dmzpassivesplus.events;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.server.events.players.IStatusEffectHandler;
import com.zennera.dmzpassivesplus.config.ModConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dmz_passives_plus", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TenacityHandler implements IStatusEffectHandler {

    private static final String RACIAL_ID = "tenacity";
    private static final String BONUS_ID = "TenacityBonus";

    public void handleStatusEffects(ServerPlayer serverPlayer, StatsData statsData) {
    }

    public void onPlayerSecond(ServerPlayer serverPlayer, StatsData statsData) {
    }

    public void onPlayerTick(ServerPlayer serverPlayer, StatsData data) {
        if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

        String race = data.getCharacter().getRace();
        RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
        String racialSkill = raceConfig != null ? raceConfig.getRacialSkill() : null;

        // Remove previous bonus (if any)
        if (data.getBonusStats().hasBonus("RES", BONUS_ID)) {
            data.getBonusStats().removeBonus("RES", BONUS_ID);
        }

        // If player isn't Tenacity, stop here.
        if (racialSkill == null || !racialSkill.equalsIgnoreCase(RACIAL_ID)) return;

        float maxHealth = serverPlayer.m_21233_();
        float currentHealth = serverPlayer.m_21223_();

        // This guard avoids dividing by zero when maximum health is zero.
        if (maxHealth > 0) {
            double x = (currentHealth / maxHealth) * 100.0;
            double threshold = ModConfig.COMMON.tenacityThreshold.get();
            double factor = ModConfig.COMMON.tenacityFactor.get();

            // Only apply bonus if HP is below threshold
            if (x < threshold) {
                // Formula: 1.0 + cbrt[-factor * (x - threshold)]
                double inner = -factor * (x - threshold);
                // With threshold 50 and factor 2, at 30% health inner = -2 * (30 - 50) = 40, the
                // cube root is about 3.42, and the multiplier is about 4.42. The max stops a
                // negative factor from shrinking resistance.
                double multiplier = Math.max(1.0 + Math.cbrt(inner), 1.0);

                if (multiplier > 1.0) {
                    // The bonus is multiplicative on RES and stored under BONUS_ID, so the removal
                    // at the start of the next tick finds it.
                    data.getBonusStats().addBonus("RES", BONUS_ID, "*", multiplier);
                }
            }
        }
    }
}
