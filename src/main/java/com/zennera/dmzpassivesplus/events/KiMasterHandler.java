/*
 * Once a second, a character whose racial skill is "ki_master" regains a configured fraction of
 * its maximum energy, but only while current energy is below that maximum. handleStatusEffects and
 * onPlayerTick do nothing.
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
public class KiMasterHandler implements IStatusEffectHandler {

    private static final String EXPECTED_ID = "ki_master";

    @Override
    public void handleStatusEffects(ServerPlayer serverPlayer, StatsData data) {}

    @Override
    public void onPlayerTick(ServerPlayer serverPlayer, StatsData data) {}

    @Override
    public void onPlayerSecond(ServerPlayer serverPlayer, StatsData data) {
        if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

        String race = data.getCharacter().getRace();
        RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
        String racialSkill = (raceConfig != null) ? raceConfig.getRacialSkill() : null;

        if (racialSkill != null && racialSkill.equalsIgnoreCase(EXPECTED_ID)) {

            // 1. Obtenemos la energía máxima actual
            int maxEnergy = (int) data.getMaxEnergy();

            // 2. Porcentaje de regeneración de la config
            float regenPct = ModConfig.COMMON.kiMasterRegenPercentage.get().floatValue();
            // The maximum is truncated to an int first, then the product is truncated again.
            // Example: max 1000 at 0.05 gives 50, while max 10 at 0.05 gives 0.5, which becomes 0,
            // so nothing is added.
            int amount = (int) (maxEnergy * regenPct);

            // The check happens before adding, and this method does not shrink amount, so a player
            // just below maximum still receives the full amount.
            if (amount > 0 && data.getResources().getCurrentEnergy() < maxEnergy) {
                data.getResources().addEnergy(amount);
            }
        }
    }
}
