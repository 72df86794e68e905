/*
 * Drives the plug-in end to end: each test starts a fresh StandInServer in a temporary folder,
 * feeds it console lines and compares what it prints. run returns only the output of its own
 * lines. rides rewrites config.yml, reloads it and puts steve back on the lower block, so each
 * ride starts from the same place.
 */
package com.zalbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Loads the plug-in the way the start does and plays console lines: steve stands on an iron
 * elevator at y 64 with another 5 blocks above.
 */
class BlockElevatorsTest {

    /**
     * A ride from 64 to 69 lands steve on the top face, y 70, with x and z unchanged.
     */
    private static final String UP = "steve teleported to world 0.5 70.0 0.5";

    /**
     * Empty for each test, so no config survives from an earlier test.
     */
    @TempDir
    Path dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;
    private Path config;
    private Path lang;

    @BeforeEach
    void enable() throws Exception {
        server = start();
        config = dir.resolve("plugins/BlockElevators/config.yml");
        lang = config.resolveSibling("lang.yml");
        // Yaw 90 and pitch 10 let the ride tests check that the view is kept.
        run("setblock world 0 64 0 IRON_BLOCK", "setblock world 0 69 0 IRON_BLOCK", "join steve world 0.5 65 0.5 90 10");
    }

    /**
     * Loads target/classes, so the main code must be compiled there first.
     */
    private StandInServer start() throws Exception {
        StandInServer started = new StandInServer(dir.toFile(), new PrintStream(printed, true));
        started.load(new File("target/classes"));
        return started;
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) {
        int from = printed.size();
        for (String line : lines) {
            server.run(line);
        }
        return printed.toString().substring(from);
    }

    /** Writes config.yml and reloads it with the command. */
    private String configure(String yaml) throws Exception {
        Files.writeString(config, yaml);
        return run("console /blockelevators reload");
    }

    /** Configures the elevators, puts steve back on the lower one and tells whether a jump moves him. */
    private boolean rides(String elevators) throws Exception {
        configure("Elevators:\n" + elevators);
        return run("join steve world 0.5 65 0.5", "jump steve").contains("teleported");
    }

    @Test
    void enableWritesTheFilesAndKeepsEditedOnes() throws Exception {
        assertTrue(printed.toString().startsWith("console: BlockElevators has been enabled!\nconsole: Issue_Feedback:"));
        assertTrue(Files.exists(config) && Files.exists(dir.resolve("plugins/bStats/config.yml")));
        // A second start must leave the edited lang.yml as it is.
        Files.writeString(lang, "Prefix: edited");
        start();
        assertEquals("Prefix: edited", Files.readString(lang));
    }

    @Test
    void jumpRidesUpToTheNearestElevatorThenPlaysTheUpSound() {
        // Of the targets at 69 and 75, the nearer one, 69, wins.
        assertEquals(UP + " yaw 90.0 pitch 10.0\nsteve hears BLOCK_PISTON_EXTEND 1.0 1.0\n",
                run("setblock world 0 75 0 IRON_BLOCK", "jump steve"));
    }

    @Test
    void sneakRidesDownButNotOnReleaseNorForSpectators() {
        run("setblock world 0 59 0 IRON_BLOCK");
        assertEquals("", run("unsneak steve", "gamemode steve SPECTATOR", "sneak steve"));
        assertEquals("steve teleported to world 0.5 60.0 0.5 yaw 90.0 pitch 10.0\nsteve hears BLOCK_PISTON_CONTRACT 1.0 1.0\n",
                run("gamemode steve SURVIVAL", "sneak steve"));
    }

    @Test
    void distancesBoundTheScanAndAreClamped() throws Exception {
        // These cases fit a measured distance of 4, the blocks 65 to 68 between 64 and 69, with
        // both bounds inclusive: minimum 4 and maximum 4 ride, minimum 5 and maximum 3 do not.
        assertTrue(rides("  NOT_A_BLOCK: {}\n  IRON_BLOCK: {min-distance: 4}"));
        assertFalse(rides("  IRON_BLOCK: {min-distance: 5}"));
        assertTrue(rides("  IRON_BLOCK: {max-distance: 4}"));
        assertFalse(rides("  IRON_BLOCK: {max-distance: 3}"));
        assertFalse(rides("  IRON_BLOCK: {enabled: false}"));
        // The maximum is raised to the minimum, and the minimum to 2 so the block at 66 is passed over.
        assertTrue(rides("  IRON_BLOCK: {min-distance: 4, max-distance: 1}"));
        configure("Elevators:\n  IRON_BLOCK: {min-distance: 0}");
        // Only one block, 65, lies between 64 and 66, so 66 falls below the minimum.
        assertTrue(run("setblock world 0 66 0 IRON_BLOCK", "join steve world 0.5 65 0.5", "jump steve").startsWith(UP));
    }

    @Test
    void soundsAreClampedAndAnInvalidOneIsWarnedAndSilent() throws Exception {
        // Volume -1 and pitch 3.5 come out as 0.0 and 2.0, and the lower-case sound name still
        // matches.
        assertTrue(configure("Elevators:\n  IRON_BLOCK: {up-sound: [block_piston_extend, -1, 3.5], down-sound: [NOPE, 1, 1]}")
                .startsWith("[WARNING] [BlockElevators] Invalid sound configuration for IRON_BLOCK: [NOPE, 1, 1]"));
        assertTrue(run("jump steve").endsWith("steve hears BLOCK_PISTON_EXTEND 0.0 2.0\n"));
        assertFalse(run("sneak steve").contains("hears"));
    }

    @Test
    void withoutUsePermissionTheRideIsRefusedWithAMessageEveryHalfSecond() throws Exception {
        String denied = "steve action bar: [BlockElevators] You may not use elevators.\n";
        assertEquals(denied, run("perm steve blockelevators.use false", "jump steve", "jump steve"));
        // Leaves 100 ms of slack over the half second.
        Thread.sleep(600);
        assertEquals(denied, run("jump steve"));
    }

    @Test
    void cooldownRefusesTheNextRideUntilTheTimeIsUpOrThePlayerQuits() throws Exception {
        configure("Cooldown: 5\nElevators:\n  IRON_BLOCK: {}");
        assertTrue(run("jump steve").startsWith(UP));
        // Allows 4.x too, because some milliseconds may pass between the rides.
        assertTrue(run("sneak steve").matches("steve action bar: \\[BlockElevators] Wait (5\\.0|4\\.\\d)s before the next ride\\.\n"));
        // A rejoining player keeps the same UUID here, so quitting itself must clear the cooldown.
        assertTrue(run("quit steve", "join steve world 0.5 70 0.5", "sneak steve").contains("teleported"));
    }

    @Test
    void disabledWorldsMatchInAnyLetterCase() throws Exception {
        configure("Disabled-Worlds: [nether]\nElevators:\n  IRON_BLOCK: {}");
        assertTrue(run("jump steve").startsWith(UP));
        configure("Disabled-Worlds: [nether, WoRlD]\nElevators:\n  IRON_BLOCK: {}");
        assertEquals("", run("sneak steve"));
    }

    @Test
    void reloadNeedsThePermissionRestoresConfigAndKeepsEditedLang() throws Exception {
        Files.delete(config);
        Files.writeString(lang, "Reloaded: done");
        assertEquals("tab: []\nsteve chat: [BlockElevators] You may not reload BlockElevators.\n",
                run("tab steve /blockelevators r", "steve /blockelevators reload"));
        assertFalse(Files.exists(config));
        assertEquals("tab: [reload]\nsteve chat: done\n", run("op steve", "tab steve /blockelevators R", "steve /blockelevators reload"));
        assertTrue(Files.exists(config));
        // With no argument the command returns false, and the server prints the plugin.yml usage
        // with the label filled in.
        assertEquals("console: /blockelevators reload\n", run("console /blockelevators"));
    }

    @Test
    void targetsWithLavaAnOccludingHeadOrAFullCubeAtTheFeetAreSkippedBothWays() {
        // Going up, 69 is skipped for lava at its feet, 72 for stone at head height 74 and 75 for
        // the glass cube at 76; the slab at 79 is 0.5 high, so steve lands at 79.5.
        assertTrue(run("setblock world 0 70 0 LAVA", "setblock world 0 72 0 IRON_BLOCK", "setblock world 0 74 0 STONE",
                "setblock world 0 75 0 IRON_BLOCK", "setblock world 0 76 0 GLASS", "setblock world 0 78 0 IRON_BLOCK",
                "setblock world 0 79 0 STONE_SLAB", "jump steve").startsWith("steve teleported to world 0.5 79.5 0.5"));
        // Going down from 78, the same three are skipped, back to 64.
        assertTrue(run("sneak steve").startsWith("steve teleported to world 0.5 65.0 0.5"));
    }

    @Test
    void scansReachTheWorldsTopAndBottomLayers() {
        // 319 and -64 are taken as the world's top and bottom layers.
        assertTrue(run("setblock world 0 316 0 IRON_BLOCK", "setblock world 0 319 0 IRON_BLOCK", "join steve world 0.5 317 0.5",
                "jump steve").startsWith("steve teleported to world 0.5 320.0"));
        assertTrue(run("setblock world 0 -60 0 IRON_BLOCK", "setblock world 0 -64 0 IRON_BLOCK", "join steve world 0.5 -59 0.5",
                "sneak steve").startsWith("steve teleported to world 0.5 -63.0"));
    }
}
