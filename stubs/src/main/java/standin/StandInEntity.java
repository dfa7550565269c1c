// Stand-in for a Paper server: an entity with a rising id; removed, it is dead, invalid and gone from its chunk.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

class StandInEntity implements Entity {

    protected final StandInServer server;
    private final int id;
    private Location location;
    private boolean dead;

    StandInEntity(StandInServer server, Location location) {
        this.server = server;
        this.id = server.nextEntityId();
        this.location = location;
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /** The chunk it lands in loads. */
    @Override
    public boolean teleport(Location location) {
        this.location = location;
        location.getChunk();
        return true;
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public void remove() {
        dead = true;
        server.entities.remove(this);
    }
}
