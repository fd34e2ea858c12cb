// Stand-in for DragonMineZ's IStatusEffectHandler: what TickHandler calls for each player.
package com.dragonminez.server.events.players;

import com.dragonminez.common.stats.StatsData;

import net.minecraft.server.level.ServerPlayer;

public interface IStatusEffectHandler {
    void handleStatusEffects(ServerPlayer player, StatsData data);

    void onPlayerTick(ServerPlayer player, StatsData data);

    void onPlayerSecond(ServerPlayer player, StatsData data);
}
