// Stand-in for Minecraft's ServerPlayer: a player on the server; keeps the messages the channel sent it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Object> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) { super(level, uuid, name); }

    @Override
    protected void die() {}
}
