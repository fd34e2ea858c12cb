// Stand-in for Minecraft's MobEffects: slowness (f_19597_).
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");
}
