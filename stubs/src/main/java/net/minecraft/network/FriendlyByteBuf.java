// Stand-in for Minecraft's FriendlyByteBuf over a Netty ByteBuf: numbers, booleans, UTF-8 strings and
// collections.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }

    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }

    public FriendlyByteBuf writeInt(int value) { source.writeInt(value); return this; }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }

    public float readFloat() { return source.readFloat(); }

    public double readDouble() { return source.readDouble(); }

    public int readInt() { return source.readInt(); }

    public boolean readBoolean() { return source.readBoolean(); }

    /**
     * The length is a 4-byte int here, whereas Minecraft writes a VarInt and throws past 32767
     * characters, so the bytes differ.
     */
    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        source.writeInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        byte[] bytes = new byte[source.readInt()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The size is a 4-byte int here, not Minecraft's VarInt.
     */
    public <T> void m_236828_(Collection<T> collection, BiConsumer<FriendlyByteBuf, T> writer) {
        source.writeInt(collection.size());
        collection.forEach(element -> writer.accept(this, element));
    }

    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Function<FriendlyByteBuf, T> reader) {
        int size = source.readInt();
        C collection = factory.apply(size);
        for (int i = 0; i < size; i++) collection.add(reader.apply(this));
        return collection;
    }
}
