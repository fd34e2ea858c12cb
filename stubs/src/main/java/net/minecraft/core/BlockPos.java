// Stand-in for Minecraft's BlockPos: whole block coordinates.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public BlockPos m_7495_() { return new BlockPos(x, y - 1, z); }
}
