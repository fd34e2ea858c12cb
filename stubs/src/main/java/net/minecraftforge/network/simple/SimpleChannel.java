// Stand-in for Forge's SimpleChannel as a loopback: a message sent waits until the other side takes in
// its messages (the server at the start of its tick, the client at its tick); then it is encoded to bytes,
// decoded again and handed to its handler: on the client with no sender (and kept in the target player's
// received list), on the server with the client's player as the sender.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Registration<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Registration<?>> registrations = new HashMap<>();
    private final Queue<Runnable> toServer = new ArrayDeque<>();
    private final Queue<Runnable> toClient = new ArrayDeque<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registrations.put(type, new Registration<>(encoder, decoder, handler));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players().get()) {
            toClient.add(() -> player.received.add(deliver(message, null)));
        }
    }

    public <M> void sendToServer(M message) {
        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(Minecraft.getInstance().player.m_20148_());
        toServer.add(() -> deliver(message, sender));
    }

    /** Delivers what was sent to the server (toServer true) or to the client. */
    public void receive(boolean toServer) {
        Queue<Runnable> queue = toServer ? this.toServer : toClient;
        while (!queue.isEmpty()) queue.poll().run();
    }

    @SuppressWarnings("unchecked")
    private <M> M deliver(M message, ServerPlayer sender) {
        Registration<M> registration = (Registration<M>) registrations.get(message.getClass());
        if (registration == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.encoder().accept(message, buf);
        M decoded = registration.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registration.handler().accept(decoded, () -> context);
        return decoded;
    }
}
