// Stand-in for DragonMineZ's ActionMode: the action a player charges.
package com.dragonminez.common.stats.extras;

public enum ActionMode { FORM, RACIAL }
