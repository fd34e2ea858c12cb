// Stand-in for Minecraft's CompoundTag: named NBT values kept in a map; getters give 0/""/empty when missing.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private record Value(Object value) implements Tag {
        @Override public Tag m_6426_() { return this; }
    }

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public void m_128473_(String key) { values.remove(key); }

    public void m_128365_(String key, Tag tag) { values.put(key, tag); }

    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    /**
     * The type argument is ignored here, whereas Minecraft gives an empty list when the stored
     * list holds another tag type.
     */
    public ListTag m_128437_(String key, int type) { return values.get(key) instanceof ListTag tag ? tag : new ListTag(); }

    private Object get(String key) { return values.get(key) instanceof Value v ? v.value() : null; }

    public void m_128347_(String key, double value) { values.put(key, new Value(value)); }

    /**
     * Each getter here matches only the exact type that was put, whereas Minecraft's numeric
     * getters convert any number tag, so an int read as a double gives its value, not 0.
     */
    public double m_128459_(String key) { return get(key) instanceof Double d ? d : 0.0; }

    public void m_128356_(String key, long value) { values.put(key, new Value(value)); }

    public long m_128454_(String key) { return get(key) instanceof Long l ? l : 0L; }

    public void m_128405_(String key, int value) { values.put(key, new Value(value)); }

    public int m_128451_(String key) { return get(key) instanceof Integer i ? i : 0; }

    public void m_128379_(String key, boolean value) { values.put(key, new Value(value)); }

    public boolean m_128471_(String key) { return get(key) instanceof Boolean b && b; }

    public void m_128359_(String key, String value) { values.put(key, new Value(value)); }

    public String m_128461_(String key) { return get(key) instanceof String s ? s : ""; }

    public void m_128362_(String key, UUID value) { values.put(key, new Value(value)); }

    public UUID m_128342_(String key) { return (UUID) get(key); }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, ((Tag) value).m_6426_()));
        return copy;
    }

    @Override
    public String toString() { return values.toString(); }
}
