// Stand-in for DragonMineZ's utility menu slot of the racial action: shows whether RACIAL is selected;
// a click switches between RACIAL and FORM.
package com.dragonminez.client.gui.utilitymenu.menuslots;

import com.dragonminez.client.gui.utilitymenu.AbstractMenuSlot;
import com.dragonminez.client.gui.utilitymenu.ButtonInfo;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.ActionMode;

import net.minecraft.network.chat.Component;

public class RacialActionMenuSlot extends AbstractMenuSlot {
    public ButtonInfo render(StatsData stats) {
        boolean active = stats.getStatus().getSelectedAction() == ActionMode.RACIAL;
        return new ButtonInfo(Component.m_237115_("gui.action.dragonminez.racial"),
                Component.m_237115_("gui.action.dragonminez." + active), active);
    }

    public void handle(StatsData stats, boolean rightClick) {
        boolean active = stats.getStatus().getSelectedAction() == ActionMode.RACIAL;
        stats.getStatus().setSelectedAction(active ? ActionMode.FORM : ActionMode.RACIAL);
        playToggleSound(!active);
    }
}
