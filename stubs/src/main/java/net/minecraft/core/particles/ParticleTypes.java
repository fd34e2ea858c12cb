// Stand-in for Minecraft's ParticleTypes: the explosion-type particle kinds the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123747_ = new ParticleOptions("minecraft:explosion_emitter");
    public static final ParticleOptions f_175830_ = new ParticleOptions("minecraft:flash");
    public static final ParticleOptions f_123812_ = new ParticleOptions("minecraft:explosion");
    public static final ParticleOptions f_123755_ = new ParticleOptions("minecraft:cloud");
}
