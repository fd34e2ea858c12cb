// Stand-in for DragonMineZ's StatsSyncS2C: a player's saved stats, loaded into the client's copy of that
// player when it arrives.
package com.dragonminez.common.network.S2C;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class StatsSyncS2C {
    private final UUID playerId;
    private final CompoundTag stats;

    public StatsSyncS2C(ServerPlayer player) {
        this.playerId = player.m_20148_();
        this.stats = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(new StatsData(player)).save();
    }

    public void handle() {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.m_20148_().equals(playerId)) {
            StatsProvider.get(StatsCapability.INSTANCE, client.player).ifPresent(data -> data.load(stats));
        }
    }
}
