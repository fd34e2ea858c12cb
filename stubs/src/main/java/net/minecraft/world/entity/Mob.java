// Stand-in for Minecraft's Mob: a living entity made from its type, placed in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType type, Level level) {
        super(type, level, UUID.randomUUID(), type.getName());
        level.addFreshEntity(this);
    }
}
