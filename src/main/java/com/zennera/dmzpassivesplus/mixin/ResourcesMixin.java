/*
 * Scales the stamina drained through removeStamina by a configured multiplier. This happens only
 * while a long-reach hit is being processed, as flagged by CombatEventMixin around the combat hurt
 * handler.
 */
package com.zennera.dmzpassivesplus.mixin;

import com.dragonminez.common.stats.character.Resources;
import com.zennera.dmzpassivesplus.config.ModConfig;
import com.zennera.dmzpassivesplus.events.LongReachHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = Resources.class, remap = false)
public class ResourcesMixin {

    // Use HEAD modification for the 'amount' argument to multiply before logic
    @ModifyVariable(method = "removeStamina", at = @At("HEAD"), argsOnly = true)
    private float modifyStaminaDrain(float amount) {
        // With a multiplier of 1.5, a drain of 10 becomes 15. Outside a flagged hit the amount
        // passes through unchanged.
        if (LongReachHandler.isProcessingLongReachHit) {
            double multiplier = ModConfig.COMMON.longReachStaminaMultiplier.get();
            return (float) (amount * multiplier);
        }
        return amount;
    }
}
