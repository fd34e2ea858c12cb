// Stand-in for Forge's ForgeMod: the entity reach attribute players have.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> ENTITY_REACH = new RegistryObject<>(new Attribute("forge:entity_reach", 3.0));
}
