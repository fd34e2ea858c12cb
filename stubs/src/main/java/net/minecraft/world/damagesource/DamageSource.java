// Stand-in for Minecraft's DamageSource: a damage type id and the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity entity;

    public DamageSource(String type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public String getType() { return type; }

    public Entity m_7639_() { return entity; }
}
