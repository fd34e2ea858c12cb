// Stand-in for Minecraft's Entity: id, name, level, position, motion, fire, tick count and Forge's
// persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType type;
    private final Level level;
    private final UUID uuid;
    private final String name;
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private int remainingFireTicks;
    protected boolean removed;
    public int f_19797_;
    public boolean f_19864_;

    public Entity(EntityType type, Level level, UUID uuid, String name) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public Level m_9236_() { return level; }

    public UUID m_20148_() { return uuid; }

    public Component m_7755_() { return Component.m_237113_(name); }

    public EntityType m_6095_() { return type; }

    public CompoundTag getPersistentData() { return persistentData; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /**
     * Every entity gets a player-sized box here, whereas Minecraft sizes it from the entity type.
     */
    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public MinecraftServer m_20194_() { return level.getServer(); }

    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    /**
     * Only the block at the feet counts here, whereas Minecraft checks for lava across the
     * bounding box.
     */
    public boolean m_20077_() { return level.m_8055_(m_20183_()).m_60713_(Blocks.LAVA); }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean m_6060_() { return remainingFireTicks > 0; }

    public void m_6074_() { removed = true; level.removeEntity(this); }

    public boolean m_6084_() { return !removed; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_213846_(Component message) {}

    public void tick() {
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
}
