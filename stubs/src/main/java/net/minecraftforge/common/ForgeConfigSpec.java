// Stand-in for Forge's ForgeConfigSpec, backed by night-config: the Builder records each value's path,
// default, check and comment; correct() puts missing or invalid values back to their default with their
// comments; get() reads the accepted config (the default while none is accepted or the value is invalid).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public void acceptConfig(CommentedConfig config) { this.config = config; }

    /** Sets every missing or invalid value to its default and every comment; returns how many were fixed. */
    public int correct(CommentedConfig target) {
        int fixed = 0;
        // Only the defined values are visited, so entries the spec doesn't define stay in the
        // target, whereas Forge's correct removes them.
        for (ConfigValue<?> value : values) {
            if (!value.check.test(target.get(value.path))) {
                target.set(value.path, value.defaultValue);
                fixed++;
            }
            target.setComment(value.path, value.comment);
        }
        return fixed;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) { section.add(name); return this; }

        public Builder pop() { section.remove(section.size() - 1); return this; }

        public Builder comment(String comment) { this.comment = comment; return this; }

        private <T, V extends ConfigValue<T>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.addAll(Arrays.asList(name.split("\\.")));
            return path;
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(this, path(name), def,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(this, path(name), def,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(this, path(name), def, o -> o instanceof Boolean));
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(this, path(name), def, o -> o != null && def.getClass().isInstance(o)));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(this, path(name), def,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T handles = consumer.apply(this);
            return Pair.of(handles, new ForgeConfigSpec(List.copyOf(values)));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> check;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(Builder builder, List<String> path, T defaultValue, Predicate<Object> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
            this.comment = builder.comment == null ? "" : builder.comment;
        }

        protected Object raw() {
            // Before the spec is built this gives the default; Forge's get throws here instead.
            if (spec == null) return defaultValue;
            Object value = spec.config == null ? null : spec.config.get(path);
            // The value is read again on every get with no cache; Forge's ConfigValue keeps it
            // cached until the config reloads.
            return check.test(value) ? value : defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() { return (T) raw(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, List<String> p, double d, Predicate<Object> c) { super(b, p, d, c); }

        @Override public Double get() { return ((Number) raw()).doubleValue(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder b, List<String> p, int d, Predicate<Object> c) { super(b, p, d, c); }

        @Override public Integer get() { return ((Number) raw()).intValue(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, List<String> p, boolean d, Predicate<Object> c) { super(b, p, d, c); }
    }
}
