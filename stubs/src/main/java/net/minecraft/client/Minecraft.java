// Stand-in for Minecraft's client: the one client of this JVM, joined as the first player who logs in;
// each tick it takes in the messages sent to it, its player takes its server player's health (as the server
// sends it), then its player ticks on the client side.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public Level level;

    public static Minecraft getInstance() { return INSTANCE; }

    public void join(ServerPlayer serverPlayer) {
        level = new Level(true);
        player = new LocalPlayer(level, serverPlayer.m_20148_(), serverPlayer.m_7755_().getString());
        level.addFreshEntity(player);
    }

    public void leave() {
        player = null;
        level = null;
    }

    public void tick() {
        NetworkRegistry.receive(false);
        if (player == null) return;
        ServerPlayer self = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(player.m_20148_());
        if (self != null) player.setHealth(self.m_21223_());
        level.tick();
        player.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }
}
