// Stand-in for DragonMineZ's NetworkHandler: sends a message to a player (kept in its received list) and
// to this JVM's client.
package com.dragonminez.common.network;

import com.dragonminez.common.network.S2C.StatsSyncS2C;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class NetworkHandler {
    public static void sendToTrackingEntityAndSelf(StatsSyncS2C message, Entity entity) {
        if (entity instanceof ServerPlayer player) player.received.add(message);
        message.handle();
    }
}
