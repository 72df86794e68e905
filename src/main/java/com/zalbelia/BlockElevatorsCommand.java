package com.zalbelia;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles {@code /blockelevators reload}, which re-reads config.yml and lang.yml.
 */
public class BlockElevatorsCommand implements CommandExecutor, TabCompleter {

    private static final String RELOAD_PERMISSION = "blockelevators.reload";

    private final BlockElevators plugin;

    public BlockElevatorsCommand(BlockElevators plugin) {
        this.plugin = plugin;
    }

    /**
     * Reloads the settings and messages for senders who hold the reload permission.
     *
     * @return false for any argument but reload, so that the server shows the usage
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        if (!sender.hasPermission(RELOAD_PERMISSION)) {
            sender.sendMessage(plugin.getMessage("No-Reload-Permission"));
            return true;
        }
        plugin.reloadSettings();
        // Sent after the reload, so the message already comes from the new lang.yml.
        sender.sendMessage(plugin.getMessage("Reloaded"));
        return true;
    }

    /**
     * Offers reload as the first argument, only to senders who may use it.
     */
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                                @NotNull String label, @NotNull String[] args) {
        if (args.length == 1 && sender.hasPermission(RELOAD_PERMISSION)
                && "reload".startsWith(args[0].toLowerCase(Locale.ROOT))) {
            return List.of("reload");
        }
        return List.of();
    }
}
