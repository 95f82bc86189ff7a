// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	static Server server;
	
	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}
	
	public static MapView getMap(short id) {
		return server.maps.get(id);
	}
	
	public static Logger getLogger() {
		return Logger.getLogger("Server");
	}
	
	public static MapView createMap(World world) {
		MapView map = new MapView((short) server.maps.size());
		server.maps.add(map);
		return map;
	}
	
	public static List<World> getWorlds() {
		return server.worlds;
	}
	
	// Only players who are online are found
	public static Player getPlayer(String name) {
		Player p = server.players.get(name.toLowerCase());
		return p != null && p.online ? p : null;
	}
}
