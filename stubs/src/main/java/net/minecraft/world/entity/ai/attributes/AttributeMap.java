// Stand-in for Minecraft's AttributeMap: the attributes one entity has.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the attributes passed to add, unlike Minecraft, whose map also creates them from the
 * entity type's default attribute supplier.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeInstance add(Attribute attribute, double base) { return instances.computeIfAbsent(attribute, a -> new AttributeInstance(base)); }

    public AttributeInstance getInstance(Attribute attribute) { return instances.get(attribute); }

    public boolean m_22171_(Attribute attribute) { return instances.containsKey(attribute); }
}
