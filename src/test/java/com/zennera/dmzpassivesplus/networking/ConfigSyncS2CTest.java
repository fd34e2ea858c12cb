/*
 * Round-trips one ConfigSyncS2C through its encode method and buffer constructor, then runs handle
 * and checks that each value reached its own ClientConfigCache field. Apart from the booleans,
 * every value sent is distinct from the others. A field read in another order than it was written,
 * or stored in the wrong cache field, therefore shows up as a wrong value.
 */
package com.zennera.dmzpassivesplus.networking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zennera.dmzpassivesplus.config.ClientConfigCache;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class ConfigSyncS2CTest {

    @Test
    void everyValueArrivesInItsOwnCacheField() {
        // The arguments follow the order of the asserts below, grouped by passive: rage mode,
        // self-destruction, ki master, long reach, cold blood, parasitism, ki absorption and
        // tenacity. The f-suffixed ones are float fields and the rest are doubles, ints, booleans,
        // strings or string lists.
        ConfigSyncS2C sent = new ConfigSyncS2C(0.31f, 2.5, 0.12f, 3.5, 41.0f,
                0.33, 0.044, 5.5f, 6.5,
                1.7, 0.8,
                0.91, 0.92, 0.93, 0.94, 1001, 1002,
                false, true, List.of("minecraft:zombie"), true, List.of("minecraft:cow"),
                true, 7, 0.17, List.of("STR", "VIT"),
                1.18, 1003, 9,
                "infected {target}", "killed {target}",
                false, List.of("minecraft:zombie:500"), false,
                123.0, 1004, 1005, 0.55, 3.3, 1.9,
                44.0, 0.07);
        // An unpooled buffer grows as encode writes, so no size has to be known in advance.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        sent.encode(buf);
        // A new message decoded from the same buffer is handled, not the sent one, so the values
        // reach the cache only through the wire format.
        new ConfigSyncS2C(buf).handle(() -> new NetworkEvent.Context(null));

        assertEquals(0.31f, ClientConfigCache.rageModeHpThreshold);
        assertEquals(2.5, ClientConfigCache.rageModeStatMultiplier);
        assertEquals(0.12f, ClientConfigCache.selfDestructionHpThreshold);
        assertEquals(3.5, ClientConfigCache.selfDestructionDamageMultiplier);
        assertEquals(41.0f, ClientConfigCache.selfDestructionMaxRadiusBonus);
        assertEquals(0.33, ClientConfigCache.kiMasterWeaponDamageMultiplier);
        assertEquals(0.044, ClientConfigCache.kiMasterRegenPercentage);
        assertEquals(5.5f, ClientConfigCache.longReachBonus);
        assertEquals(6.5, ClientConfigCache.longReachStaminaMultiplier);
        assertEquals(1.7, ClientConfigCache.coldBloodActiveMultiplier);
        assertEquals(0.8, ClientConfigCache.coldBloodInactiveMultiplier);
        // Parasitism carries the most fields, mixing doubles, ints, booleans, strings and string
        // lists, so field order matters most here.
        assertEquals(0.91, ClientConfigCache.parasitismInfectionChance);
        assertEquals(0.92, ClientConfigCache.parasitismInfectionStatMultiplier);
        assertEquals(0.93, ClientConfigCache.parasitismLifeStealPercentage);
        assertEquals(0.94, ClientConfigCache.parasitismKillHealPercentage);
        assertEquals(1001, ClientConfigCache.parasitismKillBuffDuration);
        assertEquals(1002, ClientConfigCache.parasitismInfectionDuration);
        assertEquals(false, ClientConfigCache.parasitismAllowMobInfection);
        assertEquals(true, ClientConfigCache.parasitismMobWhitelistActive);
        assertEquals(List.of("minecraft:zombie"), ClientConfigCache.parasitismMobWhitelist);
        assertEquals(true, ClientConfigCache.parasitismMobBlacklistActive);
        assertEquals(List.of("minecraft:cow"), ClientConfigCache.parasitismMobBlacklist);
        assertEquals(true, ClientConfigCache.parasitismKillBuffReplaceWeakest);
        assertEquals(7, ClientConfigCache.parasitismKillBuffMaxStacks);
        assertEquals(0.17, ClientConfigCache.parasitismKillBuffStealPercentage);
        assertEquals(List.of("STR", "VIT"), ClientConfigCache.parasitismKillBuffStolenStats);
        assertEquals(1.18, ClientConfigCache.parasitismInfectBuffMultiplier);
        assertEquals(1003, ClientConfigCache.parasitismInfectBuffDuration);
        assertEquals(9, ClientConfigCache.parasitismInfectBuffMaxStacks);
        // The {target} placeholders travel as plain text and arrive unchanged; nothing is
        // substituted on the way.
        assertEquals("infected {target}", ClientConfigCache.parasitismInfectMessage);
        assertEquals("killed {target}", ClientConfigCache.parasitismKillMessage);
        assertEquals(false, ClientConfigCache.parasitismUseDMZBattlePowers);
        assertEquals(List.of("minecraft:zombie:500"), ClientConfigCache.parasitismCustomMobBPs);
        assertEquals(false, ClientConfigCache.parasitismCalculateBPForVanillaMobs);
        // The ki absorption and tenacity numbers come after the variable-length parasitism strings
        // and lists, so matching values here show that the reader stayed aligned past them.
        assertEquals(123.0, ClientConfigCache.kiAbsorptionLimit);
        assertEquals(1004, ClientConfigCache.kiAbsorptionDecayDelay);
        assertEquals(1005, ClientConfigCache.kiAbsorptionOverlimitDeathDelay);
        assertEquals(0.55, ClientConfigCache.kiAbsorptionFlatBoostFactor);
        assertEquals(3.3, ClientConfigCache.kiAbsorptionLevelLimitMultiplier);
        assertEquals(1.9, ClientConfigCache.kiAbsorptionRegenMultiplier);
        assertEquals(44.0, ClientConfigCache.tenacityThreshold);
        assertEquals(0.07, ClientConfigCache.tenacityFactor);
    }
}
