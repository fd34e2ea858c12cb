/*
 * A reach bonus is kept on players in the ACTIVE_PLAYERS set, and the mode ends when they attack
 * with no stamina left. The static tick listener runs at the end of each player tick on both
 * sides. The server reads ACTIVE_PLAYERS, the client reads the synced ClientConfigCache flag, and
 * either side adds or removes one modifier with a fixed UUID on ForgeMod.ENTITY_REACH.
 * onAttackEntity drops a player from the set and sends SyncPassiveStateS2C so the client clears
 * its flag too, and logout also removes the UUID. The instance handler methods do nothing or
 * return false or 0.
 */
package com.zennera.dmzpassivesplus.events;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.events.players.IActionModeHandler;
import com.dragonminez.server.events.players.IStatusEffectHandler;
import com.zennera.dmzpassivesplus.DMZPassivesPlus;
import com.zennera.dmzpassivesplus.config.ClientConfigCache;
import com.zennera.dmzpassivesplus.config.ModConfig;
import com.zennera.dmzpassivesplus.networking.SyncPassiveStateS2C;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dmz_passives_plus", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LongReachHandler implements IActionModeHandler, IStatusEffectHandler {

    private static final String MODE_KEY = "long_reach";
    /**
     * Using a fixed UUID lets each tick find and remove exactly the modifier it added. Changing
     * the UUID would leave modifiers that were added under the old one in place.
     */
    private static final UUID REACH_MODIFIER_UUID = UUID.fromString("B2E9F2B8-193D-4A73-AA91-53C6C6CDFB61");

    // HashSet mutable para poder hacer add/remove
    public static final Set<UUID> ACTIVE_PLAYERS = new HashSet<>();

    public static boolean isProcessingLongReachHit = false;

    /**
     * In the action-mode methods this handler never charges and never performs an action, so the
     * mode is driven only by the ACTIVE_PLAYERS set and its client flag.
     */
    @Override public boolean canCharge(ServerPlayer player, StatsData data) { return false; }
    @Override public int handleActionCharge(ServerPlayer player, StatsData data) { return 0; }
    @Override public boolean performAction(ServerPlayer player, StatsData data) { return false; }
    @Override public void handleStatusEffects(ServerPlayer player, StatsData data) {}
    @Override public void onPlayerTick(ServerPlayer player, StatsData data) {}

    // --- TICK: Aplicar/Remover Modificador de Alcance ---
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the modifier is checked once per tick instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;

        // Lógica híbrida cliente/servidor
        boolean isActive = false;
        if (player.m_9236_().f_46443_) {
            // En Cliente, usamos el caché sincronizado
            isActive = ClientConfigCache.activePassives.getOrDefault(MODE_KEY, false);
        } else {
            // En Servidor, usamos la lista autoritaria
            isActive = ACTIVE_PLAYERS.contains(player.m_20148_());
        }

        // If the player lacks the reach attribute, nothing is applied or removed.
        AttributeInstance reachAttribute = player.m_21051_(ForgeMod.ENTITY_REACH.get());
        if (reachAttribute != null) {
            // The modifier is added only when absent and removed only when present, so once the
            // state matches, each tick changes nothing. The bonus is read only when adding, so a
            // changed value takes effect only after the modifier is removed and added again.
            boolean hasModifier = reachAttribute.m_22111_(REACH_MODIFIER_UUID) != null;

            if (isActive && !hasModifier) {
                // Obtenemos el bono según si estamos en client (cache) o server (config)
                double bonus = player.m_9236_().f_46443_ ?
                        ClientConfigCache.longReachBonus :
                        ModConfig.COMMON.longReachBonus.get();

                // The ADDITION operation applies bonus as a flat amount on the reach attribute.
                reachAttribute.m_22118_(new AttributeModifier(REACH_MODIFIER_UUID, "DMZ Passives+ Long Reach", bonus, AttributeModifier.Operation.ADDITION));
            } else if (!isActive && hasModifier) {
                reachAttribute.m_22120_(REACH_MODIFIER_UUID);
            }
        }
    }

    @Override public void onPlayerSecond(ServerPlayer player, StatsData data) {}

    // --- ATAQUE (AZOTE) ---
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer attacker) { // ATTACKER ES SERVER PLAYER
            StatsProvider.get(StatsCapability.INSTANCE, attacker).ifPresent(data -> {
                if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

                // Only players in the server-side set are checked, and this handler spends no
                // stamina itself.
                if (!ACTIVE_PLAYERS.contains(attacker.m_20148_())) return;

                float currentStamina = data.getResources().getCurrentStamina();

                // Sin stamina se cancela el ataque y se desactiva el modo
                if (currentStamina <= 0) {
                    // With zero or negative stamina, the hit is cancelled and the mode ends on the
                    // server. The packet clears the client flag, so the client's own tick also
                    // removes its copy of the modifier.
                    event.setCanceled(true);
                    ACTIVE_PLAYERS.remove(attacker.m_20148_());
                    DMZPassivesPlus.CHANNEL.send(PacketDistributor.PLAYER.with(() -> attacker),
                            new SyncPassiveStateS2C(MODE_KEY, false));
                    attacker.m_213846_(Component.m_237115_("message.dmz_passives_plus.long_reach.tired"));
                }
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // Limpieza del Set
        if (event.getEntity() != null) {
            // Removing the UUID on logout means a returning player starts with the mode off.
            ACTIVE_PLAYERS.remove(event.getEntity().m_20148_());
        }
    }
}
