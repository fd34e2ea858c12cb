// Stand-in for DragonMineZ's radial menu node base: playing the toggle sound in the client's level.
package com.dragonminez.client.gui.radial;

import net.minecraft.client.Minecraft;

public abstract class AbstractRadialNode {
    protected void playToggle(boolean on) {
        Minecraft.getInstance().level.sounds.add(on ? "dragonminez:ui.toggle_on" : "dragonminez:ui.toggle_off");
    }
}
