/*
 * Each player tick, a character whose race config names the racial skill "cold_blood" (matched
 * ignoring case) gets a "ColdBlood" effect in its stats. The effect uses the configured active
 * multiplier when either the sun test or the heat test at the player's position passes, and the
 * inactive multiplier otherwise. The effect is added again on every tick with a duration of 40, so
 * the multiplier follows the player's surroundings tick by tick. handleStatusEffects and
 * onPlayerSecond do nothing.
 */
package com.zennera.dmzpassivesplus.events;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.server.events.players.IStatusEffectHandler;
import com.zennera.dmzpassivesplus.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class ColdBloodHandler implements IStatusEffectHandler {

    private static final String EXPECTED_ID = "cold_blood";

    @Override
    public void handleStatusEffects(ServerPlayer serverPlayer, StatsData data) {}

    @Override
    public void onPlayerTick(ServerPlayer serverPlayer, StatsData data) {
        // Players without a status, or who have not created a character yet, are skipped before
        // the race lookup.
        if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

        String race = data.getCharacter().getRace();
        RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
        String racialSkill = (raceConfig != null) ? raceConfig.getRacialSkill() : null;

        if (racialSkill != null && racialSkill.equalsIgnoreCase(EXPECTED_ID)) {

            Level level = serverPlayer.m_9236_();
            BlockPos pos = serverPlayer.m_20183_();

            // isUnderSun needs both a level-wide condition and a condition at pos. isInHeat passes
            // on either of two player checks or when the block state read at pos.m_7495_() matches
            // one specific block.
            boolean isUnderSun = level.m_46461_() && level.m_45527_(pos);
            boolean isInHeat = serverPlayer.m_20077_() || serverPlayer.m_6060_() || level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50450_);

            boolean isActive = isUnderSun || isInHeat;
            double multiplier = isActive ?
                    ModConfig.COMMON.coldBloodActiveMultiplier.get() :
                    ModConfig.COMMON.coldBloodInactiveMultiplier.get();

            // The log line is written only when the effect is absent before this tick's addEffect,
            // so it marks a fresh application rather than repeating every tick.
            if (!data.getEffects().hasEffect("ColdBlood")) {
                System.out.println("[DMZ-Passives+] Cold Blood activated for " + serverPlayer.m_7755_().getString() + " (Active: " + isActive + ")");
            }

            data.getEffects().addEffect("ColdBlood", multiplier, 40);
        }
    }

    @Override
    public void onPlayerSecond(ServerPlayer serverPlayer, StatsData data) {}
}
