// Stand-in for DragonMineZ's IActionModeHandler: charges and performs one action mode.
package com.dragonminez.server.events.players;

import com.dragonminez.common.stats.StatsData;

import net.minecraft.server.level.ServerPlayer;

public interface IActionModeHandler {
    boolean canCharge(ServerPlayer player, StatsData data);

    int handleActionCharge(ServerPlayer player, StatsData data);

    boolean performAction(ServerPlayer player, StatsData data);
}
