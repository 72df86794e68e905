package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

// Stand-in for Paper's CommandSender.
public interface CommandSender extends Audience {
    boolean hasPermission(String name);
}
