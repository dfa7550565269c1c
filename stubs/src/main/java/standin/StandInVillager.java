// Stand-in for a Paper server: a villager, which only stands where it spawned.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Villager;

final class StandInVillager extends StandInEntity implements Villager {

    StandInVillager(StandInServer server, Location location) {
        super(server, location);
    }
}
