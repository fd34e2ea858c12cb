// Stand-in for DragonMineZ's damage types: the ki blast.
package com.dragonminez.common.init;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class MainDamageTypes {
    private static final String KIBLAST = "dragonminez:kiblast";

    public static DamageSource kiblast(Level level, Entity direct, Entity causing) { return new DamageSource(KIBLAST, causing); }

    public static boolean isKiblastDamage(DamageSource source) { return KIBLAST.equals(source.getType()); }
}
