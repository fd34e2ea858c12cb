// Stand-in for Minecraft's CommandSourceStack: who runs a command, with a permission level, keeping the
// messages it is sent (system, failure, success) as text.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final List<String> messages = new ArrayList<>();
    public final List<String> failures = new ArrayList<>();
    public final List<String> successes = new ArrayList<>();
    private final int permissionLevel;

    public CommandSourceStack(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public void m_243053_(Component message) { messages.add(message.getString()); }

    public void m_81352_(Component message) { failures.add(message.getString()); }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { successes.add(message.get().getString()); }
}
