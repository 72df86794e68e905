package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

// Stand-in for a Paper player: prints what the player sees and hears; teleports and tasks run at once.
public class StandInPlayer implements Player, EntityScheduler {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private Location location;
    GameMode gameMode = GameMode.SURVIVAL;
    boolean op;
    final Map<String, Boolean> permissions = new HashMap<>();

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        // From the name, as in offline mode, so that a player who rejoins is the same player.
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes());
        this.location = location;
    }

    // A node set for the player wins, else the plugin.yml default.
    @Override
    public boolean hasPermission(String node) {
        String fallback = server.permissionDefault(node);
        // Defaults other than true and op, such as not op, give false for everyone; Bukkit grants
        // not op to non-operators.
        return permissions.getOrDefault(node, fallback.equals("true") || fallback.equals("op") && op);
    }

    @Override
    public void sendMessage(Component message) {
        server.print(name + " chat: " + StandInServer.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        server.print(name + " action bar: " + StandInServer.plain(message));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public float getYaw() {
        return location.getYaw();
    }

    @Override
    public float getPitch() {
        return location.getPitch();
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to;
        server.print(name + " teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ()
                + " yaw " + to.getYaw() + " pitch " + to.getPitch());
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public EntityScheduler getScheduler() {
        return this;
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        // The retired callback is never run here; Paper runs it when the player is removed before
        // the task.
        ScheduledTask scheduled = new ScheduledTask() { };
        task.accept(scheduled);
        return scheduled;
    }

    @Override
    public void playSound(Location at, Sound sound, SoundCategory category, float volume, float pitch) {
        server.print(name + " hears " + sound + " " + volume + " " + pitch);
    }
}
