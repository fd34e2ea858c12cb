/*
 * Client-to-server packet carrying a passive id; on the server thread it toggles the sender's
 * entry in LongReachHandler's shared ACTIVE_PLAYERS set for "long_reach" and sends the resulting
 * state back to that player alone. Other ids do nothing.
 */
package com.zennera.dmzpassivesplus.networking;

import com.zennera.dmzpassivesplus.DMZPassivesPlus;
import com.zennera.dmzpassivesplus.events.LongReachHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class TogglePassiveC2S {
    private final String passiveId;

    public TogglePassiveC2S(String passiveId) { this.passiveId = passiveId; }
    /**
     * Decoding constructor must read exactly the single string that encode writes.
     */
    public TogglePassiveC2S(FriendlyByteBuf buf) { this.passiveId = buf.m_130277_(); }
    public void encode(FriendlyByteBuf buf) { buf.m_130070_(passiveId); }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sending player is dropped without toggling anything.
            if (player == null) return;

            if ("long_reach".equals(passiveId)) {
                // Absent means added and newState true; present means removed and newState false.
                boolean isActive = LongReachHandler.ACTIVE_PLAYERS.contains(player.m_20148_());
                if (isActive) LongReachHandler.ACTIVE_PLAYERS.remove(player.m_20148_());
                else LongReachHandler.ACTIVE_PLAYERS.add(player.m_20148_());
                
                boolean newState = !isActive;
                DMZPassivesPlus.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncPassiveStateS2C(passiveId, newState));
            }
        });
        // Marked handled right away; the queued toggle runs later on the server thread.
        context.setPacketHandled(true);
    }
}
