// Stand-in for Minecraft's Blocks: the few blocks the host and the mod name (f_50450_ is magma).
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block LAVA = new Block("minecraft:lava");
    public static final Block f_50450_ = new Block("minecraft:magma_block");
}
