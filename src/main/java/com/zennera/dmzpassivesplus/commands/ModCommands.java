/*
 * Registers an operator command whose reload branch re-reads the mod's config file and rebinds
 * ModConfig.COMMON_SPEC to it. It then echoes three parasitism settings to the caller and calls
 * DMZPassivesPlus.syncToAll. The disk reload runs only when DMZPassivesPlus.COMMON_CONFIG is
 * non-null and its data is a CommentedFileConfig; otherwise the command goes straight to the sync
 * and the success message. A failure while loading ends the command with 0 before any sync runs.
 */
package com.zennera.dmzpassivesplus.commands;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.zennera.dmzpassivesplus.DMZPassivesPlus;
import com.zennera.dmzpassivesplus.config.ModConfig;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class ModCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Builds the dmzpassives root with a single reload child. The requires check sits on the
        // root, so reload is reachable only by a source that passes it.
        dispatcher.register(Commands.m_82127_("dmzpassives")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload")
                        .executes(context -> {
                            context.getSource().m_243053_(
                                    Component.m_237113_("[DMZ-Passives+] Force-reloading config from disk..."));

                            // When this holder is null the whole reload block is skipped, yet the
                            // sync and success message below still run.
                            if (DMZPassivesPlus.COMMON_CONFIG != null) {
                                // Forzar la recarga del objeto de config de Forge
                                var configData = DMZPassivesPlus.COMMON_CONFIG.getConfigData();
                                if (configData instanceof CommentedFileConfig config) {
                                    try {
                                        // load re-reads the file into the same object first.
                                        // acceptConfig then binds the spec to it, so the get calls
                                        // below see the new contents; reversing the two would bind
                                        // the stale data.
                                        config.load();
                                        ModConfig.COMMON_SPEC.acceptConfig(config);

                                        // Read after acceptConfig, so these echo the values from
                                        // the file just loaded.
                                        boolean useBP = ModConfig.COMMON.parasitismUseDMZBattlePowers.get();
                                        boolean calcVanilla = ModConfig.COMMON.parasitismCalculateBPForVanillaMobs.get();
                                        int customSize = ModConfig.COMMON.parasitismCustomMobBPs.get().size();

                                        context.getSource().m_243053_(
                                                Component.m_237113_("[DMZ-Passives+] useDMZBattlePowers: " + useBP));
                                        context.getSource().m_243053_(
                                                Component.m_237113_(
                                                        "[DMZ-Passives+] calculateBPForVanillaMobs: " + calcVanilla));
                                        context.getSource().m_243053_(
                                                Component.m_237113_(
                                                        "[DMZ-Passives+] customMobBPs count: " + customSize));
                                        context.getSource().m_243053_(
                                                Component.m_237113_(
                                                        "[DMZ-Passives+] File loaded and spec updated successfully. Syncing..."));
                                    } catch (Exception e) {
                                        // Any exception from load or acceptConfig is reported to
                                        // the caller and printed. Returning 0 here skips
                                        // syncToAll, so clients keep whatever was last synced.
                                        context.getSource().m_81352_(Component
                                                .m_237113_("[DMZ-Passives+] Error loading config file: " + e.getMessage()));
                                        e.printStackTrace();
                                        return 0;
                                    }
                                }
                            }


                            // Runs after every path except the load failure, including the case
                            // where no file was reloaded.
                            DMZPassivesPlus.syncToAll();

                            context.getSource().m_288197_(
                                    () -> Component.m_237115_("message.dmz_passives_plus.command.reload_success"),
                                    true);

                            // Brigadier takes the returned int as the command result: 1 here for
                            // success, 0 above for the load failure.
                            return 1;
                        })));
    }
}
