// Stand-in for the Paper 1.20.4 API: only what this project calls, since no registry here serves it.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired before the creature enters its chunk; cancelled, it never does. */
public class CreatureSpawnEvent extends Event implements Cancellable {

    private final LivingEntity entity;
    private boolean cancelled;

    public CreatureSpawnEvent(LivingEntity spawnee) {
        this.entity = spawnee;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Location getLocation() {
        return entity.getLocation();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
