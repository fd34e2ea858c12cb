// Stand-in for Minecraft's server: one level, the player list and the commands (RegisterCommandsEvent is
// posted as it starts); players log in (the first one also joins as this JVM's client), log out, tick
// (messages to the server, START and END PlayerTickEvent, then the client's tick) and respawn
// (PlayerEvent.Clone).
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public MinecraftServer() {
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() { return overworld; }

    public PlayerList m_6846_() { return playerList; }

    public Commands getCommands() { return commands; }

    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(overworld, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        playerList.getPlayers().add(player);
        overworld.addFreshEntity(player);
        if (Minecraft.getInstance().player == null) Minecraft.getInstance().join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.getPlayers().remove(player);
        overworld.removeEntity(player);
        if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.m_20148_().equals(player.m_20148_())) {
            Minecraft.getInstance().leave();
        }
    }

    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(overworld, old.m_20148_(), old.m_7755_().getString());
        fresh.setPos(old.m_20185_(), old.m_20186_(), old.m_20189_());
        // Clone always reports a death here, and the fresh player keeps the old position, where
        // Minecraft sends it to a spawn point.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        playerList.getPlayers().set(playerList.getPlayers().indexOf(old), fresh);
        overworld.removeEntity(old);
        overworld.addFreshEntity(fresh);
        return fresh;
    }

    public void tick() {
        NetworkRegistry.receive(true);
        overworld.tick();
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            player.tick();
            // Both phases fire after player.tick() here, whereas in Forge START fires before the
            // player's tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        Minecraft.getInstance().tick();
    }
}
