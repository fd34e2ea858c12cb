/*
 * Implements a racial self-destruct action. A player can charge the racial action only while their
 * UUID is in the shared armed set and their health is at or below a configured fraction of
 * maximum. At full charge the handler damages and knocks back nearby living entities, may blow up
 * blocks, kills the player and disarms them. canCharge and onPlayerTick apply the same health
 * test, and onPlayerTick also forces the selected action to RACIAL while the player is armed. The
 * logout and death listeners drop the player from the armed set, and the death listener also tells
 * that client the passive is off.
 */
package com.zennera.dmzpassivesplus.events;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.init.MainDamageTypes;
import com.dragonminez.common.init.MainGameRules;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.ActionMode;
import com.dragonminez.server.events.players.IActionModeHandler;
import com.dragonminez.server.events.players.IStatusEffectHandler;
import com.zennera.dmzpassivesplus.DMZPassivesPlus;
import com.zennera.dmzpassivesplus.config.ModConfig;
import com.zennera.dmzpassivesplus.networking.SyncPassiveStateS2C;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "dmz_passives_plus", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SelfDestructionHandler implements IActionModeHandler, IStatusEffectHandler {

    private static final String EXPECTED_ID = "self_destruction";
    /**
     * Shared by the instance callbacks and the static event listeners. Nothing in this class adds
     * entries; a player's entry is removed on detonation, logout or death.
     */
    public static final Set<UUID> ARMED_PLAYERS = new HashSet<>();

    // -- IActionModeHandler --

    @Override
    public boolean canCharge(ServerPlayer player, StatsData data) {
        float maxHP = player.m_21233_();
        float currentHP = player.m_21223_();
        float threshold = ModConfig.COMMON.selfDestructionHpThreshold.get().floatValue();
        // currentHP > 0 excludes dead players. With threshold 0.25 and 40 max HP, charging is
        // allowed only at 10 HP or less.
        boolean hpCondition = currentHP > 0 && currentHP <= maxHP * threshold;
        // Both conditions must hold, so an armed player at high health cannot charge, and an
        // unarmed player at low health cannot either.
        return ARMED_PLAYERS.contains(player.m_20148_()) && hpCondition;
    }

    /**
     * Returns 25 while the stored charge is below 100. Once the charge is 100 or more, the action
     * fires here and 0 is returned, so nothing more is added.
     */
    @Override
    public int handleActionCharge(ServerPlayer player, StatsData data) {
        System.out.println("[DMZ-Passives+] SelfDestructionHandler.handleActionCharge called!");
        int currentCharge = data.getResources().getActionCharge();

        if (currentCharge >= 100) {
            performAction(player, data);
            return 0;
        }

        return 25; // Charging speed
    }

    @Override
    public boolean performAction(ServerPlayer player, StatsData data) {
        System.out.println("[DMZ-Passives+] SelfDestructionHandler.performAction called!");
        // This repeats the full-charge check so that a direct call below 100 does nothing and
        // returns false.
        if (data.getResources().getActionCharge() < 100) return false;

        Level level = player.m_9236_();

        // Runs only on a server level. Otherwise it returns false and leaves the charge and arming
        // untouched.
        if (level instanceof ServerLevel serverLevel) {
            int ene = data.getStats().getEnergy();
            int pwr = data.getStats().getKiPower();
            double kiDamage = data.getKiDamage();

            float baseRadius = 20.0F;
            float maxBonus = ModConfig.COMMON.selfDestructionMaxRadiusBonus.get().floatValue();
            // The bonus is one block per 50 energy, capped by config. With ENE 600 and a cap of
            // 15, the bonus is min(15, 12) = 12, giving a radius of 32.
            float radiusBonus = Math.min(maxBonus, ene / 50f);
            float explosionRadius = baseRadius + radiusBonus;

            float damageMult = ModConfig.COMMON.selfDestructionDamageMultiplier.get().floatValue();
            // Damage scales only ki damage. PWR is read just for the log line.
            float damage = (float) (kiDamage * damageMult);

            System.out.println("[DMZ-Passives+] SELF-DESTRUCTION triggered by " + player.m_7755_().getString() + " ENE " + ene + " PWR " + pwr + " KiDamage " + kiDamage + " radius " + explosionRadius + " damage " + damage);

            player.m_213846_(Component.m_237115_("message.dmz_passives_plus.self_destruction.farewell"));

            // -- VISUAL AND POTENT PARTICLES --
            serverLevel.m_8767_(ParticleTypes.f_123747_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 60,
                    explosionRadius * 0.4, explosionRadius * 0.4, explosionRadius * 0.4, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_175830_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 200,
                    explosionRadius * 0.3, explosionRadius * 0.3, explosionRadius * 0.3, 0.8);
            serverLevel.m_8767_(ParticleTypes.f_123812_,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(), 8,
                    explosionRadius * 0.2, explosionRadius * 0.2, explosionRadius * 0.2, 0.3);
            serverLevel.m_8767_(ParticleTypes.f_123755_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 80,
                    explosionRadius * 0.15, explosionRadius * 0.15, explosionRadius * 0.15, 0.2);

            // -- ROBUST AND VISCERAL SOUND --
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11913_, SoundSource.PLAYERS, 8.0F, 0.4F);
            serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12090_, SoundSource.PLAYERS, 6.0F, 0.6F);

            // -- AREA DAMAGE --
            AABB blastZone = player.m_20191_().m_82400_(explosionRadius);
            // The player's bounding box is grown by the radius, so the box corners reach farther
            // than the radius itself. Victims there still take full damage, but their knockback
            // strength is zero.
            List<LivingEntity> victims = serverLevel.m_6443_(LivingEntity.class, blastZone,
                    e -> !e.equals(player) && e.m_6084_());

            for (LivingEntity victim : victims) {
                // Every victim in the box takes the same damage regardless of distance, attributed
                // to the player as a ki blast.
                victim.m_6469_(MainDamageTypes.kiblast(serverLevel, player, player), damage);
                double dist = victim.m_20270_(player);
                // Knockback falls off with distance: 3.5 at the centre, 1.75 at half the radius,
                // none past the radius.
                double strength = Math.max(0.0, 1.0 - dist / explosionRadius) * 3.5;
                // The direction runs from the player to the victim, is normalised, and is then
                // scaled by the distance-based strength.
                Vec3 push = victim.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(strength);
                // This replaces the victim's motion with the push plus 0.5 upward, so even victims
                // with zero strength are lifted.
                victim.m_20334_(push.f_82479_, push.f_82480_ + 0.5, push.f_82481_);
                // Marks the victim so the new motion is sent to clients.
                victim.f_19864_ = true;
            }

            // -- BLOCK DESTRUCTION --
            if (MainGameRules.canKiGrief(serverLevel, player.m_20183_(), player)) {
                // Block damage uses half the damage radius and happens only when the ki-grief game
                // rule allows it at the player's position.
                serverLevel.m_254849_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), explosionRadius * 0.5F,
                        Level.ExplosionInteraction.TNT);
            }

            final int BURST_COUNT = 6;
            serverLevel.m_8767_(ParticleTypes.f_123812_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), BURST_COUNT,
                    2, 2, 2, 0.2);

            // -- DEATH OF PLAYER --
            player.m_6469_(level.m_269111_().m_287172_(), Float.MAX_VALUE);

            // -- DISARM TO PREVENT REUSE --
            data.getResources().setActionCharge(0);
            // The charge, charging flag and selected action are reset, so a respawned player has
            // to re-arm and re-select.
            data.getStatus().setActionCharging(false);
            data.getStatus().setSelectedAction(ActionMode.FORM);
            // If the kill above fires the death event, onPlayerDeath has already removed this
            // entry and sent the sync packet. This removal covers the case where the player
            // survives the damage.
            ARMED_PLAYERS.remove(player.m_20148_());

            return true;
        }
        return false;
    }

    public void handleStatusEffects(ServerPlayer serverPlayer, StatsData data) {
        // Self-destruction does not need periodic status effects.
    }

    public void onPlayerTick(ServerPlayer serverPlayer, StatsData data) {
        // Nothing happens until the character has been created.
        if (data.getStatus() == null || !data.getStatus().isHasCreatedCharacter()) return;

        // Make sure the player's racial skill is self_destruction.
        String race = data.getCharacter().getRace();
        RaceCharacterConfig raceConfig = ConfigManager.getRaceCharacter(race);
        String racialSkill = raceConfig != null ? raceConfig.getRacialSkill() : null;
        // Continues only for races whose racial skill is self_destruction, compared
        // case-insensitively.
        if (racialSkill == null || !racialSkill.equalsIgnoreCase(EXPECTED_ID)) return;

        // If player is armed, manually update their action mode to allow charging.
        if (ARMED_PLAYERS.contains(serverPlayer.m_20148_())) {
            // While armed, the selection is forced back to RACIAL every tick, overriding any other
            // choice.
            if (data.getStatus().getSelectedAction() != ActionMode.RACIAL) {
                data.getStatus().setSelectedAction(ActionMode.RACIAL);
            }
        }

        // Punish player for not meeting HP condition: reset their charge.
        float maxHP = serverPlayer.m_21233_();
        float currentHP = serverPlayer.m_21223_();
        float threshold = ModConfig.COMMON.selfDestructionHpThreshold.get().floatValue();
        boolean hpCondition = currentHP > 0 && currentHP <= maxHP * threshold;

        // The reset applies only while the racial action is charging. Healing above the threshold
        // mid-charge forfeits all progress.
        if (!hpCondition && data.getStatus().isActionCharging() && data.getStatus().getSelectedAction() == ActionMode.RACIAL) {
            data.getResources().setActionCharge(0); // Reset charge
            data.getStatus().setActionCharging(false);
        }
    }

    public void onPlayerSecond(ServerPlayer serverPlayer, StatsData statsData) {
        // Not used.
    }

    // -- GLOBAL EVENTS --
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            ARMED_PLAYERS.remove(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // remove returns true only if the player was armed, so the client sync is sent only for
        // armed players.
        if (event.getEntity() instanceof ServerPlayer player && ARMED_PLAYERS.remove(player.m_20148_())) {
            DMZPassivesPlus.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncPassiveStateS2C("self_destruction", false));
        }
    }
}
