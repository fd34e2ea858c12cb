// Stand-in for DragonMineZ's ConfigManager: the race configs by race name.
package com.dragonminez.common.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    private static final Map<String, RaceCharacterConfig> RACES = new HashMap<>();

    public static RaceCharacterConfig getRaceCharacter(String race) { return RACES.get(race); }

    public static void setRaceCharacter(String race, RaceCharacterConfig config) { RACES.put(race, config); }
}
