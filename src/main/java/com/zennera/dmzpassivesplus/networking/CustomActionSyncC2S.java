/*
 * Client-to-server request that sets the player's racial action. It carries one string. On the
 * server, the self-destruction toggle string flips the player's armed state: it keeps
 * SelfDestructionHandler.ARMED_PLAYERS and the selected ActionMode in step and reports the new
 * state back through SyncPassiveStateS2C. Any other string is stored as the custom action and
 * selects RACIAL. Both paths then send a StatsSyncS2C for the player.
 */
package com.zennera.dmzpassivesplus.networking;

import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.common.stats.extras.ActionMode;
import com.zennera.dmzpassivesplus.DMZPassivesPlus;
import com.zennera.dmzpassivesplus.ICustomActionStatus;
import com.zennera.dmzpassivesplus.events.SelfDestructionHandler;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class CustomActionSyncC2S {
    private final String action;

    public CustomActionSyncC2S(String action) {
        this.action = action;
    }

    public CustomActionSyncC2S(FriendlyByteBuf buf) {
        this.action = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(this.action);
    }

    /**
     * Work is queued onto the server main thread. Nothing happens if there is no sender, if the
     * player lacks the stats capability, or if its Status does not implement ICustomActionStatus.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(stats -> {

                    Status status = stats.getStatus();
                    if (status instanceof ICustomActionStatus customStatus) {

                        // The toggle string acts as a command and is not stored, so the saved
                        // custom action keeps its previous value.
                        if (this.action.equals("self_destruction_toggle")) {
                            UUID uuid = player.m_20148_();
                            // Membership in the shared set is the armed state. For example, a
                            // first toggle finds the UUID absent, adds it, selects RACIAL and
                            // reports true; the next toggle removes it, selects FORM and reports
                            // false.
                            boolean currentlyArmed = SelfDestructionHandler.ARMED_PLAYERS.contains(uuid);

                            if (currentlyArmed) {
                                SelfDestructionHandler.ARMED_PLAYERS.remove(uuid);
                                stats.getStatus().setSelectedAction(ActionMode.FORM);
                            } else {
                                SelfDestructionHandler.ARMED_PLAYERS.add(uuid);
                                stats.getStatus().setSelectedAction(ActionMode.RACIAL);
                            }

                            boolean newState = !currentlyArmed;
                            // Only the toggling player receives the new state, under the id
                            // self_destruction. That client stores it in
                            // ClientConfigCache.activePassives.
                            DMZPassivesPlus.CHANNEL.send(
                                    PacketDistributor.PLAYER.with(() -> player),
                                    new SyncPassiveStateS2C("self_destruction", newState)
                            );

                            System.out.println("[DMZ-Passives+] TOGGLE self_destruction: armed=" + newState);

                        } else {
                            // Any other string, including an empty one, is stored exactly as
                            // received.
                            customStatus.dmz_passives_plus$setCustomAction(this.action);
                            stats.getStatus().setSelectedAction(ActionMode.RACIAL);
                        }

                        // Sent after either change so that clients receive the updated selected
                        // action and custom action.
                        NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
                    }
                });
            }
        });
        context.setPacketHandled(true);
    }
}
