// Stand-in for DragonMineZ's utility menu slot base: playing the toggle sound in the client's level.
package com.dragonminez.client.gui.utilitymenu;

import net.minecraft.client.Minecraft;

public abstract class AbstractMenuSlot {
    protected void playToggleSound(boolean on) {
        Minecraft.getInstance().level.sounds.add(on ? "dragonminez:ui.toggle_on" : "dragonminez:ui.toggle_off");
    }
}
