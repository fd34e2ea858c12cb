// Stand-in for Minecraft's EntityType: an id, a display name, and the attributes (with base values)
// that its entities get; registered in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType {
    public static final EntityType PLAYER = new EntityType("minecraft:player", "Player", Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.f_22281_, 1.0));
    public static final EntityType ZOMBIE = new EntityType("minecraft:zombie", "Zombie", Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.f_22281_, 3.0));
    public static final EntityType COW = new EntityType("minecraft:cow", "Cow", Map.of(Attributes.MAX_HEALTH, 10.0));

    private final String name;
    /**
     * Minecraft's EntityType holds no attributes, because its defaults come from a separate
     * per-type attribute supplier.
     */
    private final Map<Attribute, Double> attributes;

    public EntityType(String id, String name, Map<Attribute, Double> attributes) {
        this.name = name;
        this.attributes = attributes;
        ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.parse(id), this);
    }

    public String getName() { return name; }

    public Map<Attribute, Double> getAttributes() { return attributes; }
}
