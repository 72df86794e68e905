package org.bukkit.command;

import java.util.List;
import net.kyori.adventure.text.Component;

// Stand-in for Paper's PluginCommand: a plugin.yml command handed to its executor.
public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = executor != null && executor.onCommand(sender, this, label, args);
        if (!handled) {
            sender.sendMessage(Component.text(usage.replace("<command>", label)));
        }
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        // A null from the completer gives an empty list here; Bukkit falls back to matching online
        // player names.
        return completions == null ? List.of() : completions;
    }
}
