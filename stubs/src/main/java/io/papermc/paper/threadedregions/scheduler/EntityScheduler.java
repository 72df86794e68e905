package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

// Stand-in for Paper's EntityScheduler.
public interface EntityScheduler {
    /**
     * Only run is declared; Paper's scheduler also has delayed and repeating forms.
     */
    ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired);
}
