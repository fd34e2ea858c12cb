// Stand-in for DragonMineZ's CombatEvent: a melee hit by a player with a created character deals the
// attacker's melee damage, costs them stamina, and is noted on a player victim as dmz_exact_damage.
package com.dragonminez.server.events.players.combat;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CombatEvent {
    public static final float STAMINA_PER_HIT = 2.0F;

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!"minecraft:player".equals(event.getSource().getType()) || !(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        StatsProvider.get(StatsCapability.INSTANCE, attacker).ifPresent(data -> {
            if (!data.getStatus().isHasCreatedCharacter()) return;
            float damage = (float) data.getMeleeDamage();
            data.getResources().removeStamina(STAMINA_PER_HIT);
            event.setAmount(damage);
            if (event.getEntity() instanceof Player victim) victim.getPersistentData().m_128347_("dmz_exact_damage", damage);
        });
    }
}
