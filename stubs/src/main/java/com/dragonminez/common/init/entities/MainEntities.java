// Stand-in for DragonMineZ's entities: the battle power attribute, a mob type that has it, and a mob
// with a battle power of its own.
package com.dragonminez.common.init.entities;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class MainEntities {
    public static final Attribute BATTLE_POWER = new Attribute("dragonminez:battle_power", 0.0);
    public static final EntityType SAIBAMAN = new EntityType("dragonminez:saibaman", "Saibaman",
            Map.of(Attributes.MAX_HEALTH, 40.0, Attributes.f_22281_, 4.0, BATTLE_POWER, 1200.0));
    public static final EntityType CELL = new EntityType("dragonminez:saga_cell", "Cell", Map.of(Attributes.MAX_HEALTH, 100.0));

    /** Called once at start so the attribute and types are registered. */
    public static void register() {}

    public static class SagaMob extends Mob implements IBattlePower {
        private final double battlePower;

        public SagaMob(EntityType type, Level level, double battlePower) {
            super(type, level);
            this.battlePower = battlePower;
        }

        @Override
        public double getBattlePower() { return battlePower; }
    }
}
