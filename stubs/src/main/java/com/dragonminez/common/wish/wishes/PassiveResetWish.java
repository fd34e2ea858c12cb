// Stand-in for DragonMineZ's PassiveResetWish: granting it puts the player's selected action back to the
// form and tells them.
package com.dragonminez.common.wish.wishes;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.extras.ActionMode;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PassiveResetWish {
    public void grant(ServerPlayer player) {
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> data.getStatus().setSelectedAction(ActionMode.FORM));
        player.m_213846_(Component.m_237115_("wish.dragonminez.passive_reset"));
    }
}
