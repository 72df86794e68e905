package org.bukkit;

// Stand-in for Paper's Sound: only the sounds config.yml and the tests name.
public enum Sound { BLOCK_PISTON_EXTEND, BLOCK_PISTON_CONTRACT }
