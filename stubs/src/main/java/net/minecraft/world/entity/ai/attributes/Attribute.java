// Stand-in for Minecraft's Attribute: an id and a default base value; created attributes are listed in
// ForgeRegistries.ATTRIBUTES.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Attribute {
    private final double defaultValue;

    public Attribute(String id, double defaultValue) {
        this.defaultValue = defaultValue;
        ForgeRegistries.ATTRIBUTES.register(ResourceLocation.parse(id), this);
    }

    public double getDefaultValue() { return defaultValue; }
}
