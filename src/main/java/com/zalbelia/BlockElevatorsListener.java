package com.zalbelia;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextReplacementConfig;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.util.BoundingBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves players between elevator blocks of the same material stacked in one column. Jumping goes
 * up and sneaking goes down.
 */
public class BlockElevatorsListener implements Listener {

    private final BlockElevators plugin;

    public BlockElevatorsListener(BlockElevators plugin) {
        this.plugin = plugin;
    }

    /**
     * Number of nanoseconds in half a second.
     */
    private static final long NANOS_PER_500_MILLIS = 500_000_000L;

    /**
     * Number of nanoseconds in one second.
     */
    private static final long NANOS_PER_SECOND = 1_000_000_000L;

    /**
     * Stores the expiration time for each player UUID.
     */
    private final Map<UUID, Long> elevatorsCooldowns = new ConcurrentHashMap<>();

    /**
     * Stores the expiration time for each player UUID.
     */
    private final Map<UUID, Long> messagesCooldown = new ConcurrentHashMap<>();

    /**
     * Processes player quit event to clean up the cooldown maps.
     *
     * @param event the player quit event.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Keeps both maps from growing with offline players; a rejoining player starts with no
        // cooldown.
        elevatorsCooldowns.remove(uuid);
        messagesCooldown.remove(uuid);
    }

    /**
     * Handles a player jumping on an elevator to go up.
     *
     * @param event the player jump event
     */
    @EventHandler
    public void onPlayerJump(PlayerJumpEvent event) {
        ElevatorSettings settings = plugin.getElevatorSettings();
        Player player = event.getPlayer();

        // Checks if the player jumped in a world where this plugin is disabled.
        if (settings.isWorldDisabled(player)) {
            return;
        }

        Block block = event.getFrom().getBlock().getRelative(BlockFace.DOWN);
        Material mat = block.getType();
        int minDistance = settings.getMinDistance(mat);

        // getMinDistance returns 0 for unconfigured materials, while configured ones are always at
        // least 2.
        if (minDistance < 2) return;

        World world = block.getWorld();
        int x = block.getX();
        int y = block.getY();
        int z = block.getZ();
        int worldMaxHeight = world.getMaxHeight();

        int maxDistance = settings.getMaxDistance(mat);
        // i is the offset from the elevator block, so the gap between the two blocks is i - 1.
        // With min 2, max 16 and y 64, the scan covers y 67..81 and stops below the build height.
        // The nearest usable block wins.
        for (int i = minDistance + 1; i <= maxDistance + 1 && y + i < worldMaxHeight; i++) {
            Block target = world.getBlockAt(x, y + i, z);
            if (target.getType() == mat) {
                Block feet = target.getRelative(BlockFace.UP);
                // Both the feet and head spaces above the target must be free of lava and
                // occluding blocks.
                if (isUnsafe(feet.getType())) continue;
                if (isUnsafe(feet.getRelative(BlockFace.UP).getType())) continue;
                BoundingBox feetBlockBox = feet.getBoundingBox();
                // Also rejects a full-cube collision shape at the feet that is not occluding. Air
                // has an empty box and passes.
                if (feetBlockBox.getHeight() >= 1D
                        && feetBlockBox.getWidthX() >= 1D
                        && feetBlockBox.getWidthZ() >= 1D) continue;
                // The top of the feet block's box is passed so the player lands on top of partial
                // blocks such as slabs.
                handleTeleportPlayer(player, target, mat, feetBlockBox.getMaxY(), true);
                break;
            }
        }
    }

    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        // Only the press of sneak triggers, not the release.
        if (!event.isSneaking()) {
            return;
        }

        ElevatorSettings settings = plugin.getElevatorSettings();
        Player player = event.getPlayer();
        // Check if the player should not be affected by this plugin
        if (settings.isWorldDisabled(player)) {
            return;
        }

        if (player.getGameMode() == GameMode.SPECTATOR) {
            return;
        }

        Block block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
        Material mat = block.getType();
        int minDistance = settings.getMinDistance(mat);

        if (minDistance < 2) return;

        World world = block.getWorld();
        int x = block.getX();
        int y = block.getY();
        int z = block.getZ();

        int maxDistance = settings.getMaxDistance(mat);
        // Mirrors the upward scan. With min 2 and y 64, the first candidate is y 61, and the scan
        // never goes below the world's minimum height.
        for (int i = minDistance + 1; i <= maxDistance + 1 && y - i >= world.getMinHeight(); i++) {
            Block target = world.getBlockAt(x, y - i, z);
            if (target.getType() == mat) {
                Block feet = target.getRelative(BlockFace.UP);
                if (isUnsafe(feet.getType())) continue;
                if (isUnsafe(feet.getRelative(BlockFace.UP).getType())) continue;
                BoundingBox feetBlockBox = feet.getBoundingBox();
                if (feetBlockBox.getHeight() >= 1D
                        && feetBlockBox.getWidthX() >= 1D
                        && feetBlockBox.getWidthZ() >= 1D) continue;
                handleTeleportPlayer(player, target, mat, feetBlockBox.getMaxY(), false);
                break;
            }
        }
    }

    private boolean isUnsafe(@NotNull Material mat) {
        return mat == Material.LAVA || mat.isOccluding();
    }

    /**
     * Teleports the player between elevators.
     *
     * @param player the player object
     * @param target The target block that the player is trying to reach
     * @param mat    Material of the elevator block.
     */
    private void handleTeleportPlayer(@NotNull Player player, @NotNull Block target,
                                      @NotNull Material mat, double feetBlockBoxMaxY, boolean isUp) {
        // Checks if player has the required permissions to use the elevator.
        if (!player.hasPermission("blockelevators.use")) {
            // Throttled so that repeated attempts show at most one action-bar message per half
            // second.
            if (canSendMessages(player.getUniqueId())) {
                player.sendActionBar(plugin.getMessage("No-Use-Permission"));
            }
            return;
        }

        // Checks for cooldown before allowing use of the elevator.
        int cooldown = plugin.getCooldown();
        // When not on cooldown, this call also starts a new cooldown, before the teleport runs and
        // regardless of its result.
        if (cooldown > 0 && isElevatorsCooldown(player, cooldown)) return;

        // Calculate the relative distance between the elevator exit point and the elevator block
        double relativeDistance = 1 + (feetBlockBoxMaxY - Math.floor(feetBlockBoxMaxY));

        // Gets the location of the target Elevator block and increases it by relativeDistance
        Location dest = target.getLocation().add(0.5d, relativeDistance, 0.5d);
        dest.setYaw(player.getYaw());
        dest.setPitch(player.getPitch());

        // The sound plays only after the asynchronous teleport reports success.
        player.teleportAsync(dest).thenAccept(success -> {
            if (success) {
                ElevatorSound sound = isUp ? plugin.getUpSound(mat) : plugin.getDownSound(mat);
                playElevatorSound(player, sound);
            }
        });
    }

    /**
     * Plays an Elevator sound effect at a player's current location.
     *
     * @param player the player.
     * @param sound  the Elevator sound effect.
     */
    private void playElevatorSound(@NotNull Player player, @Nullable ElevatorSound sound) {
        if (sound == null) return;
        // The teleport callback may complete off the thread that owns the player, so the sound is
        // played through the player's own scheduler.
        player.getScheduler().run(this.plugin, task -> {
            player.playSound(player.getLocation(), sound.sound(), SoundCategory.MASTER, sound.volume(), sound.pitch());
        }, null);
    }

    /**
     * Checks if the given player is on cooldown for using the elevator.
     *
     * @param player   The player to check.
     * @param cooldown The cooldown duration in seconds.
     * @return true if the player is on cooldown, false otherwise.
     */
    private boolean isElevatorsCooldown(@NotNull Player player, int cooldown) {
        UUID uuid = player.getUniqueId();
        long now = System.nanoTime();

        // Checks if the player is on cooldown and sends a message if they are.
        Long expireTime = elevatorsCooldowns.get(uuid);
        // Comparing by subtraction stays correct if System.nanoTime wraps around.
        if (expireTime != null && (now - expireTime) < 0) {
            // Calculate the remaining cooldown time in seconds
            double remaining = (expireTime - now) / (double) NANOS_PER_SECOND;
            // Round the remaining time up to one decimal place
            double displayRemaining = Math.ceil(remaining * 10) / 10;
            if (canSendMessages(uuid)) {
                // Format displayRemaining as a string with one decimal place and replace the <seconds> placeholder in the message
                Component msg = plugin.getMessage("Cooldown").replaceText(TextReplacementConfig.builder()
                        .matchLiteral("<seconds>").replacement(String.format(Locale.ROOT, "%.1f", displayRemaining)).build());
                player.sendActionBar(msg);
            }
            return true;
        }

        // The int cooldown is promoted to long before multiplying, so 3 s becomes 3,000,000,000 ns
        // without overflow.
        elevatorsCooldowns.put(uuid, now + cooldown * NANOS_PER_SECOND);
        return false;
    }

    /**
     * Checks if a message may be sent to the player.
     * <p>
     * At most one message is sent to a player every half second,
     * so that repeated attempts do not spam the player.
     *
     * @param uuid The player who would receive the message.
     * @return true if a message may be sent, false otherwise.
     */
    private boolean canSendMessages(@NotNull UUID uuid) {
        long now = System.nanoTime();
        Long expireTime = messagesCooldown.get(uuid);
        if (expireTime != null && (now - expireTime) < 0) {
            return false;
        }
        // Each allowed message opens a new half-second window.
        messagesCooldown.put(uuid, now + NANOS_PER_500_MILLIS);
        return true;
    }
}
