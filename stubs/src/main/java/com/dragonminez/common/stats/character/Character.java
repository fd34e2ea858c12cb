// Stand-in for DragonMineZ's character data: the race.
package com.dragonminez.common.stats.character;

public class Character {
    private String race = "human";

    public String getRace() { return race; }

    public String getRaceName() { return race; }

    public void setRace(String race) { this.race = race; }
}
