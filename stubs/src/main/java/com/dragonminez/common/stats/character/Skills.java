// Stand-in for DragonMineZ's Skills: which skills a player has switched on.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

public class Skills {
    private final Map<String, Boolean> active = new HashMap<>();

    public boolean isSkillActive(String skill) { return active.getOrDefault(skill, false); }

    public void setSkillActive(String skill, boolean on) { active.put(skill, on); }
}
