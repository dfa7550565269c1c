// Stand-in for the Paper 1.20.4 API: only what this project calls, since no registry here serves it.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {

    int getEntityId();

    Location getLocation();

    boolean teleport(Location location);

    boolean isValid();

    boolean isDead();

    void remove();
}
