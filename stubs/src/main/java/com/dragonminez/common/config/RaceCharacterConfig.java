// Stand-in for DragonMineZ's race config: the race's racial skill.
package com.dragonminez.common.config;

public class RaceCharacterConfig {
    private final String racialSkill;

    public RaceCharacterConfig(String racialSkill) { this.racialSkill = racialSkill; }

    public String getRacialSkill() { return racialSkill; }
}
