// Stand-in for DragonMineZ's utility menu button: its label, description and whether it is on.
package com.dragonminez.client.gui.utilitymenu;

import net.minecraft.network.chat.Component;

public record ButtonInfo(Component label, Component description, boolean active) {}
