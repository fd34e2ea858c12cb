// Stand-in for Minecraft's SoundEvents: the explosion (f_11913_) and thunder (f_12090_) sounds.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11913_ = new SoundEvent("minecraft:entity.generic.explode");
    public static final SoundEvent f_12090_ = new SoundEvent("minecraft:entity.lightning_bolt.thunder");
}
