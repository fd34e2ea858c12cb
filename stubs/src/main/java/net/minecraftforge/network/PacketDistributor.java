// Stand-in for Forge's PacketDistributor: one player, or every player of the running server.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(
            none -> List.copyOf(ServerLifecycleHooks.getCurrentServer().m_6846_().getPlayers()));

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> argument) { return new PacketTarget(() -> targets.apply(argument.get())); }

    public PacketTarget noArg() { return with(() -> null); }

    /**
     * Unlike Forge's PacketTarget, which sends the packet itself, this only lists the players,
     * worked out anew on each players() call.
     */
    public record PacketTarget(Supplier<List<ServerPlayer>> players) {}
}
