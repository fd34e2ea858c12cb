/*
 * Server-to-client message saying whether one passive, named by a string id, is now on or off. The
 * client records that flag in ClientConfigCache.activePassives.
 */
package com.zennera.dmzpassivesplus.networking;

import com.zennera.dmzpassivesplus.config.ClientConfigCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncPassiveStateS2C {
    private final String passiveId;
    private final boolean active;

    public SyncPassiveStateS2C(String passiveId, boolean active) {
        this.passiveId = passiveId;
        this.active = active;
    }

    public SyncPassiveStateS2C(FriendlyByteBuf buf) {
        this.passiveId = buf.m_130277_();
        this.active = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(this.passiveId);
        buf.writeBoolean(this.active);
    }

    /**
     * The write to the map is queued onto the client main thread. A later packet for the same id
     * puts its flag under that key again, replacing the earlier one.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ClientConfigCache.activePassives.put(this.passiveId, this.active);
        });
        context.setPacketHandled(true);
    }
}
