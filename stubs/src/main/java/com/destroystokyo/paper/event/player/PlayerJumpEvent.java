/*
 * Only player and start here; Paper's event is cancellable and has a settable destination.
 */
package com.destroystokyo.paper.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

// Stand-in for Paper's PlayerJumpEvent.
public class PlayerJumpEvent {
    private final Player player;
    private final Location from;

    public PlayerJumpEvent(Player player, Location from) {
        this.player = player;
        this.from = from;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getFrom() {
        return from;
    }
}
