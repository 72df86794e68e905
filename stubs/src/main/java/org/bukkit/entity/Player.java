package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

// Stand-in for Paper's Player.
public interface Player extends CommandSender {
    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    float getYaw();

    float getPitch();

    GameMode getGameMode();

    CompletableFuture<Boolean> teleportAsync(Location location);

    EntityScheduler getScheduler();

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
}
