// Stand-in for DragonMineZ's TickHandler: at the END of each server player tick (character created) the
// cooldowns and effects tick, then every status handler's onPlayerTick; every 20 ticks the action charge
// step and every handler's onPlayerSecond. The charge step: not charging resets the charge; else the
// selected mode's handler gives an increment, added up to 100; at 100 the action is performed, and on
// success the charge goes back to 0.
package com.dragonminez.server.events.players;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TickHandler {
    private static final List<IStatusEffectHandler> STATUS_HANDLERS = new ArrayList<>();
    private static final Map<String, IActionModeHandler> ACTION_HANDLERS = new HashMap<>();

    public static void registerStatusEffectHandler(IStatusEffectHandler handler) { STATUS_HANDLERS.add(handler); }

    public static void registerActionModeHandler(String modeName, IActionModeHandler handler) { ACTION_HANDLERS.putIfAbsent(modeName, handler); }

    /** The action key is held: charging starts when the selected mode's handler allows it. */
    public static boolean startCharging(ServerPlayer player) {
        StatsData data = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        IActionModeHandler handler = ACTION_HANDLERS.get(data.getStatus().getSelectedAction().name());
        boolean allowed = handler == null || handler.canCharge(player, data);
        data.getStatus().setActionCharging(allowed);
        return allowed;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
            if (!data.getStatus().isHasCreatedCharacter()) return;
            data.getCooldowns().tick();
            data.getEffects().tick();
            STATUS_HANDLERS.forEach(handler -> handler.onPlayerTick(player, data));
            if (player.f_19797_ % 20 == 0) {
                chargeStep(player, data);
                STATUS_HANDLERS.forEach(handler -> handler.onPlayerSecond(player, data));
            }
        });
    }

    private static void chargeStep(ServerPlayer player, StatsData data) {
        if (!data.getStatus().isActionCharging()) {
            data.getResources().setActionCharge(0);
            return;
        }
        IActionModeHandler handler = ACTION_HANDLERS.get(data.getStatus().getSelectedAction().name());
        if (handler == null) return;
        int increment = handler.handleActionCharge(player, data);
        if (increment > 0) data.getResources().setActionCharge(Math.min(100, data.getResources().getActionCharge() + increment));
        if (data.getResources().getActionCharge() >= 100 && handler.performAction(player, data)) {
            data.getResources().setActionCharge(0);
        }
    }
}
