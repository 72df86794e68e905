/*
 * Holds one configured elevator sound with the volume and pitch for playback.
 */
package com.zalbelia;

import org.bukkit.Sound;

/**
 * Values are clamped when loaded from config (volume at least 0, pitch 0 to 2), not here.
 */
public record ElevatorSound(Sound sound, float volume, float pitch) {}
