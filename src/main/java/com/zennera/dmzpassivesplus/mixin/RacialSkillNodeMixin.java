/*
 * Extends the client radial menu's racial skill node for races whose racial skill is
 * self_destruction or long_reach. For those races it forces the node visible, reads the active
 * state from the client's cached passive map, and replaces the label. On selection it sends a
 * toggle packet to the server instead of running the node's own behaviour. For any other racial
 * skill, each injection returns without touching the callback, so the original method runs.
 */
package com.zennera.dmzpassivesplus.mixin;

import com.dragonminez.client.gui.radial.AbstractRadialNode;
import com.dragonminez.client.gui.radial.nodes.RacialSkillNode;
import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.RaceCharacterConfig;
import com.dragonminez.common.stats.StatsData;
import com.zennera.dmzpassivesplus.DMZPassivesPlus;
import com.zennera.dmzpassivesplus.config.ClientConfigCache;
import com.zennera.dmzpassivesplus.networking.CustomActionSyncC2S;
import com.zennera.dmzpassivesplus.networking.TogglePassiveC2S;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RacialSkillNode.class, remap = false)
public abstract class RacialSkillNodeMixin extends AbstractRadialNode {

    /**
     * Time of the last self-destruct toggle in milliseconds. It is static, so it is shared by
     * every node instance.
     */
    private static long dmz_passives_plus$lastSdToggle = 0;

    @Inject(method = "visible", at = @At("HEAD"), cancellable = true)
    private void checkVisibleAddon(StatsData stats, CallbackInfoReturnable<Boolean> cir) {

        if (stats.getCharacter() == null) {
            return;
        }

        String race = stats.getCharacter().getRaceName();
        if (race != null && !race.isEmpty()) {
            RaceCharacterConfig config = ConfigManager.getRaceCharacter(race);
            // A missing config becomes an empty string, so the skill comparisons below simply
            // fail.
            String racialSkill = config == null ? "" : config.getRacialSkill();

            if ("self_destruction".equalsIgnoreCase(racialSkill) || "long_reach".equalsIgnoreCase(racialSkill)) {
                cir.setReturnValue(true); // Show option on menu
            }
        }
    }

    @Inject(method = "active", at = @At("HEAD"), cancellable = true)
    private void checkActiveAddon(StatsData stats, CallbackInfoReturnable<Boolean> cir) {
        if (stats.getCharacter() == null) return;
        String race = stats.getCharacter().getRaceName();
        RaceCharacterConfig config = ConfigManager.getRaceCharacter(race);
        String racialSkill = config == null ? "" : config.getRacialSkill();

        if ("self_destruction".equalsIgnoreCase(racialSkill) || "long_reach".equalsIgnoreCase(racialSkill)) {
            // The key is lower-cased because the match was case-insensitive. This way the
            // lower-case entry written by onSelectAddon is found.
            boolean isActive = ClientConfigCache.activePassives.getOrDefault(racialSkill.toLowerCase(), false);
            cir.setReturnValue(isActive);
        }
    }

    @Inject(method = "label", at = @At("HEAD"), cancellable = true)
    private void getLabelAddon(StatsData stats, CallbackInfoReturnable<Component> cir) {
        if (stats.getCharacter() == null) return;
        String race = stats.getCharacter().getRaceName();
        RaceCharacterConfig config = ConfigManager.getRaceCharacter(race);
        String racialSkill = config == null ? "" : config.getRacialSkill();

        if ("self_destruction".equalsIgnoreCase(racialSkill)) {
            float health = stats.getPlayer().m_21223_();
            float maxHealth = stats.getPlayer().m_21233_();
            float threshold = ClientConfigCache.selfDestructionHpThreshold;

            // Determine if current health meets the condition
            boolean canArm = (health > 0 && health <= maxHealth * threshold);
            boolean isActive = ClientConfigCache.activePassives.getOrDefault("self_destruction", false);

            // A threshold of 0.3 shows as 30; the cast truncates, so 0.255 shows as 25.
            int thresholdInt = (int)(threshold * 100);

            MutableComponent descComp = Component.m_237115_("skill.dmz_passives_plus.self_destruction");

            if (!canArm) {
                // The threshold hint is appended only when the player cannot arm at current
                // health.
                descComp.m_130946_(" (").m_7220_(Component.m_237110_("gui.dmz_passives_plus.hp_threshold_desc", thresholdInt)).m_130946_(")");
            }

            cir.setReturnValue(descComp);

        } else if ("long_reach".equalsIgnoreCase(racialSkill)) {
            cir.setReturnValue(Component.m_237115_("skill.dmz_passives_plus.long_reach"));
        }
    }

    @Inject(method = "onSelect", at = @At("HEAD"), cancellable = true)
    private void onSelectAddon(StatsData stats, CallbackInfo ci) {
        if (stats.getCharacter() == null) return;
        String race = stats.getCharacter().getRaceName();
        RaceCharacterConfig config = ConfigManager.getRaceCharacter(race);
        String racialSkill = config == null ? "" : config.getRacialSkill();

        if ("self_destruction".equalsIgnoreCase(racialSkill)) {
            long now = System.currentTimeMillis();
            // A second select within 300 ms is ignored, but it still cancels the original
            // onSelect.
            if (now - dmz_passives_plus$lastSdToggle < 300) {
                ci.cancel();
                return;
            }
            dmz_passives_plus$lastSdToggle = now;

            DMZPassivesPlus.CHANNEL.sendToServer(new CustomActionSyncC2S("self_destruction_toggle"));
            boolean wasActive = ClientConfigCache.activePassives.getOrDefault("self_destruction", false);
            // The cache is flipped right away so active() shows the new state before the server
            // responds.
            ClientConfigCache.activePassives.put("self_destruction", !wasActive);
            playToggle(!wasActive);
            // Cancelling stops the original onSelect from running for this skill.
            ci.cancel();

        } else if ("long_reach".equalsIgnoreCase(racialSkill)) {
            // Unlike self_destruction, long_reach has no debounce and does not change the cache
            // here. Only the toggle sound uses the predicted new state.
            boolean wasActive = ClientConfigCache.activePassives.getOrDefault("long_reach", false);
            DMZPassivesPlus.CHANNEL.sendToServer(new TogglePassiveC2S("long_reach"));
            playToggle(!wasActive);
            ci.cancel();
        }
    }
}
