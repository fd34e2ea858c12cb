// Stand-in for Forge's NetworkRegistry: makes the SimpleChannels and hands each side its messages.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    /**
     * Runs the queued messages of every channel made here; Forge has no such call and delivers
     * over the network instead.
     */
    public static void receive(boolean toServer) { CHANNELS.forEach(channel -> channel.receive(toServer)); }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get())) {
            throw new IllegalStateException("Channel " + name + " refuses its own version");
        }
        SimpleChannel channel = new SimpleChannel();
        CHANNELS.add(channel);
        return channel;
    }
}
