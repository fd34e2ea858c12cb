/*
 * Rewrites the format arguments of the mod's skill description text so that it shows the values
 * currently held in ClientConfigCache. After the three-argument constructor returns, a key under
 * either skill prefix is matched by substring, and the shadowed array is replaced with newly built
 * values. Keys that match no branch, and all other keys, keep their arguments.
 */
package com.zennera.dmzpassivesplus.mixin;

import com.zennera.dmzpassivesplus.config.ClientConfigCache;

import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TranslatableContents.class)
public abstract class TranslatableContentsMixin {

    @Shadow @Final @Mutable
    private Object[] f_237498_;

    @Inject(method = "<init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)V", at = @At("RETURN"))
    private void onInit(String key, String fallback, Object[] args, CallbackInfo ci) {

        // Branches are tested in order with contains, so a key naming more than one of these
        // skills takes only the first matching branch.
        if (key.startsWith("skill.dragonminez.") || key.startsWith("skill.dmz_passives_plus.")) {

            if (key.contains("self_destruction")) {
                // A fraction becomes a whole percent by truncation. For example, 0.25 gives 25 and
                // 0.257 gives 25, not 26.
                int percent = (int) (ClientConfigCache.selfDestructionHpThreshold * 100f);
                this.f_237498_ = new Object[]{percent};

            } else if (key.contains("rage_mode")) {
                int percent = (int) (ClientConfigCache.rageModeHpThreshold * 100f);

                // The multiplier is passed through unscaled as the second argument, after the
                // percent.
                double multiplier = ClientConfigCache.rageModeStatMultiplier;
                this.f_237498_ = new Object[]{percent, multiplier};

            } else if (key.contains("ki_master")) {
                // Both values are scaled by 100 and truncated; for example, 1.5 becomes 150.
                int dmgPercent = (int) (ClientConfigCache.kiMasterWeaponDamageMultiplier * 100);
                int regPercent = (int) (ClientConfigCache.kiMasterRegenPercentage * 100);
                this.f_237498_ = new Object[]{dmgPercent, regPercent};
            }

        }
    }
}
