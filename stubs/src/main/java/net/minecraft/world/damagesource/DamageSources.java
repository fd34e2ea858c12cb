// Stand-in for Minecraft's DamageSources: makes the damage sources the host uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_287172_() { return new DamageSource("minecraft:generic_kill", null); }

    public DamageSource playerAttack(Player player) { return new DamageSource("minecraft:player", player); }
}
