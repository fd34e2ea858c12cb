// Stand-in for Minecraft's Attributes: attack damage (f_22281_) and max health.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22281_ = new Attribute("minecraft:generic.attack_damage", 1.0);
    public static final Attribute MAX_HEALTH = new Attribute("minecraft:generic.max_health", 20.0);
}
