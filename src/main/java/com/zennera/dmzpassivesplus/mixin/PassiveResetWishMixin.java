/*
 * After the passive reset wish is granted, removes this mod's parasitism buffs. Each stored kill
 * stack is passed to ParasitismHandler.removeKillBonus, and then the stack list is deleted from
 * persistent data. Finally, bonuses named ParasitismKill_ are cleared on six stats.
 */
package com.zennera.dmzpassivesplus.mixin;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.wish.wishes.PassiveResetWish;
import com.zennera.dmzpassivesplus.events.ParasitismHandler;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PassiveResetWish.class, remap = false)
public class PassiveResetWishMixin {

    @Inject(method = "grant", at = @At("TAIL"))
    private void onGrant(ServerPlayer player, CallbackInfo ci) {

        // 1. Take each kill stack off the parasitism running total, then clear persistent data
        ListTag kills = player.getPersistentData().m_128437_("dmz_passives_plus$parasiteKillStacks", 10);
        // The list is read before the tag is removed below. Type 10 selects compound entries, and
        // each entry's int "id" is passed on. A missing tag yields an empty list and no calls.
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            for (int i = 0; i < kills.size(); i++) ParasitismHandler.removeKillBonus(data, kills.m_128728_(i).m_128451_("id"));
        });
        player.getPersistentData().m_128473_("dmz_passives_plus$parasiteKillStacks");

        // 2. Clear bonus stats
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            String[] stats = {"STR", "SKP", "RES", "VIT", "PWR", "ENE"};
            for (String stat : stats) {
                // The same ParasitismKill_ name is passed for each of the six stats listed;
                // clearBonus decides what it matches.
                data.getBonusStats().clearBonus(stat, "ParasitismKill_");
            }
        });

        System.out.println("[DMZ-Passives+] Parasitism buffs cleared due to passive reset wish for " + player.m_7755_().getString());
    }
}
