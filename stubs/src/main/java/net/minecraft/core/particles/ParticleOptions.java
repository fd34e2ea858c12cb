// Stand-in for Minecraft's particle kinds.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {}
