// Stand-in for DragonMineZ's IBattlePower: a mob with a battle power of its own.
package com.dragonminez.common.init.entities;

public interface IBattlePower {
    double getBattlePower();
}
