// Stand-in for DragonMineZ's radial menu node of the racial skill: shown when the race has a racial skill,
// labelled with it, active while RACIAL is selected; selecting it selects RACIAL.
package com.dragonminez.client.gui.radial.nodes;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.ActionMode;

import net.minecraft.network.chat.Component;

public class RacialSkillNode extends AbstractRadialNode {
    private static String skill(StatsData stats) {
        RaceCharacterConfig config = ConfigManager.getRaceCharacter(stats.getCharacter().getRaceName());
        return config == null || config.getRacialSkill() == null ? "" : config.getRacialSkill();
    }

    public boolean visible(StatsData stats) { return !skill(stats).isEmpty(); }

    public boolean active(StatsData stats) { return stats.getStatus().getSelectedAction() == ActionMode.RACIAL; }

    public Component label(StatsData stats) { return Component.m_237115_("skill.dragonminez." + skill(stats)); }

    public void onSelect(StatsData stats) {
        stats.getStatus().setSelectedAction(ActionMode.RACIAL);
        playToggle(true);
    }
}
