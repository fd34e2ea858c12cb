// Stand-in for DragonMineZ's StatsProvider: every player has one StatsData (other entities none); on a
// respawn the new player's data is copied from the old one.
package com.dragonminez.common.stats;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class StatsProvider {
    private static final Map<Entity, StatsData> DATA = new WeakHashMap<>();

    public static LazyOptional<StatsData> get(StatsCapability capability, Entity entity) {
        if (!(entity instanceof Player player)) return LazyOptional.empty();
        return LazyOptional.of(DATA.computeIfAbsent(player, p -> new StatsData(player)));
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        StatsData old = get(StatsCapability.INSTANCE, event.getOriginal()).orElse(null);
        get(StatsCapability.INSTANCE, event.getEntity()).ifPresent(fresh -> fresh.copyFrom(old));
    }
}
