/*
 * Wraps the combat handler onLivingHurt. Before it runs, a static flag is set if the attacker is
 * in the long-reach active set; ResourcesMixin reads that flag while the original handler runs.
 * After it returns, the flag is cleared. A ki_master attacker with the kimanipulation skill active
 * also has the final damage raised by a configured fraction.
 */
package com.zennera.dmzpassivesplus.mixin;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.events.players.combat.CombatEvent;
import com.zennera.dmzpassivesplus.config.ModConfig;
import com.zennera.dmzpassivesplus.events.LongReachHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CombatEvent.class, remap = false)
public class CombatEventMixin {

    // Use HEAD to capture the player before the event processes the hit
    @Inject(method = "onLivingHurt", at = @At("HEAD"))
    private static void beforeOnLivingHurt(LivingHurtEvent event, CallbackInfo ci) {
        // Only hits whose responsible entity is a server player can set the flag.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            if (LongReachHandler.ACTIVE_PLAYERS.contains(attacker.m_20148_())) {
                LongReachHandler.isProcessingLongReachHit = true;
            }
        }
    }

    // Return (RETURN) to multiply damage after original calculations
    @Inject(method = "onLivingHurt", at = @At("RETURN"))
    private static void afterOnLivingHurt(LivingHurtEvent event, CallbackInfo ci) {
        // Reset flag so the effect doesn't spread or persist
        LongReachHandler.isProcessingLongReachHit = false;

        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            StatsProvider.get(StatsCapability.INSTANCE, attacker).ifPresent(playerData -> {

                if (playerData.getStatus() == null || !playerData.getStatus().isHasCreatedCharacter()) return;

                String race = playerData.getCharacter().getRace();
                RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
                String racialSkill = raceConfig != null ? raceConfig.getRacialSkill() : null;

                boolean isKiMaster = "ki_master".equalsIgnoreCase(racialSkill);
                boolean kiWeaponActive = playerData.getSkills().isSkillActive("kimanipulation");

                float multiplier = ModConfig.COMMON.kiMasterWeaponDamageMultiplier.get().floatValue();

                if (isKiMaster && kiWeaponActive) {
                    float originalDamage = event.getAmount();
                    // The multiplier adds damage on top of the original amount. With 40 damage and
                    // a multiplier of 0.5, the new amount is 60.
                    float addedDamage = originalDamage * multiplier;

                    float newAmount = originalDamage + addedDamage;
                    event.setAmount(newAmount);

                    // Update the stored exact damage value if the target is a player
                    if (event.getEntity() instanceof Player victim) {
                        // Only an existing stored value is overwritten, keeping it equal to the
                        // raised amount. Victims without the tag do not get one.
                        if (victim.getPersistentData().m_128441_("dmz_exact_damage")) {
                            victim.getPersistentData().m_128347_("dmz_exact_damage", newAmount);
                        }
                    }
                }
            });
        }
    }
}
