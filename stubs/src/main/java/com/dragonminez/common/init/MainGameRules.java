// Stand-in for DragonMineZ's game rules: whether ki attacks may break blocks (on unless set off).
package com.dragonminez.common.init;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class MainGameRules {
    public static final String KI_GRIEF = "dmzKiGriefing";

    public static boolean canKiGrief(Level level, BlockPos pos, Entity entity) { return level.gameRules.getOrDefault(KI_GRIEF, true); }
}
