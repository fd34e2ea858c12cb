/*
 * Takes over rendering and click handling of the racial action menu slot when the race's
 * configured racial skill is self_destruction or long_reach. Any other skill falls through to the
 * original method. Render reads the client-side passive cache to show the on or off state, and for
 * self destruction it adds a threshold hint while health is above that threshold. Handle sends a
 * toggle packet to the server and plays a sound. Only self destruction also flips the local cache,
 * with a 300 ms debounce.
 */
package com.zennera.dmzpassivesplus.mixin;

import com.dragonminez.client.gui.utilitymenu.AbstractMenuSlot;
import com.dragonminez.client.gui.utilitymenu.ButtonInfo;
import com.dragonminez.client.gui.utilitymenu.menuslots.RacialActionMenuSlot;
import com.dragonminez.common.config.ConfigManager;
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

@Mixin(value = RacialActionMenuSlot.class, remap = false)
public abstract class RacialActionMenuSlotMixin extends AbstractMenuSlot {

    /**
     * Static, so all slot instances share one debounce timestamp. Starting at zero lets the first
     * click through.
     */
    private static long dmz_passives_plus$lastSdToggle = 0;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void onRender(StatsData statsData, CallbackInfoReturnable<ButtonInfo> cir) {
        String race = statsData.getCharacter().getRaceName();
        // A race with no config yields an empty skill, which matches neither branch, so the
        // original render runs.
        String racialSkill = ConfigManager.getRaceCharacter(race) == null ? "" : ConfigManager.getRaceCharacter(race).getRacialSkill();

        if ("self_destruction".equalsIgnoreCase(racialSkill)) {
            float health = statsData.getPlayer().m_21223_();
            float maxHealth = statsData.getPlayer().m_21233_();
            float threshold = ClientConfigCache.selfDestructionHpThreshold;
            // Example: max health 20 and threshold 0.25 give lowHp for 0 < health <= 5. Zero
            // health never counts as low.
            boolean lowHp = health > 0 && health <= maxHealth * threshold;
            boolean isActive = ClientConfigCache.activePassives.getOrDefault("self_destruction", false);
            // The cast truncates, so a threshold of 0.255 shows as 25.
            int thresholdInt = (int)(threshold * 100);
            MutableComponent descComp = Component.m_237115_("gui.action.dragonminez." + (isActive ? "true" : "false"));
            // The threshold hint shows only while health is still above the threshold.
            if (!lowHp) {
                descComp.m_130946_(" (").m_7220_(Component.m_237110_("gui.dmz_passives_plus.hp_threshold_desc", thresholdInt)).m_130946_(")");
            }
            // Setting a return value at HEAD on a cancellable inject skips the original render.
            cir.setReturnValue(new ButtonInfo(Component.m_237115_("skill.dmz_passives_plus.self_destruction"), descComp, isActive));

        } else if ("long_reach".equalsIgnoreCase(racialSkill)) {
            boolean isActive = ClientConfigCache.activePassives.getOrDefault("long_reach", false);
            cir.setReturnValue(new ButtonInfo(Component.m_237115_("skill.dmz_passives_plus.long_reach"), Component.m_237115_("gui.action.dragonminez." + (isActive ? "true" : "false")), isActive));
        }
    }

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private void onHandle(StatsData statsData, boolean rightClick, CallbackInfo ci) {
        String race = statsData.getCharacter().getRaceName();
        String racialSkill = ConfigManager.getRaceCharacter(race) == null ? "" : ConfigManager.getRaceCharacter(race).getRacialSkill();

        if ("self_destruction".equalsIgnoreCase(racialSkill)) {
            long now = System.currentTimeMillis();
            // Ignore repeated toggles within 300 ms
            if (now - dmz_passives_plus$lastSdToggle < 300) {
                ci.cancel();
                return;
            }
            // Only accepted clicks update the timestamp, so ignored clicks do not extend the 300
            // ms window.
            dmz_passives_plus$lastSdToggle = now;

            DMZPassivesPlus.CHANNEL.sendToServer(new CustomActionSyncC2S("self_destruction_toggle"));

            boolean wasActive = ClientConfigCache.activePassives.getOrDefault("self_destruction", false);
            // Flipping the cache locally lets the next render show the new state without waiting
            // for the server.
            ClientConfigCache.activePassives.put("self_destruction", !wasActive);

            playToggleSound(!wasActive);
            System.out.println("[DMZ-Passives+] CLIENT handle self_destruction toggle: " + wasActive + " -> " + !wasActive);
            ci.cancel();

        } else if ("long_reach".equalsIgnoreCase(racialSkill)) {
            // The cache is not written here, so the sound uses the predicted state while render
            // keeps showing the cached value.
            boolean wasActive = ClientConfigCache.activePassives.getOrDefault("long_reach", false);
            DMZPassivesPlus.CHANNEL.sendToServer(new TogglePassiveC2S("long_reach"));
            playToggleSound(!wasActive);
            ci.cancel();
        }
    }
}
