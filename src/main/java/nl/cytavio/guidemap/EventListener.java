/*
 * Turns left and right clicks with a registered guide map in hand into page turns, and gives a map
 * to players joining for the first time. The interact handler finds the held map's id in the
 * plugin's registeredMaps and mapPages tables, shifts the stored page, clamps it to the image
 * count, re-renders the map view and writes the tables to disk through savePlayerMaps. A
 * per-player timestamp map throttles interactions and is cleared when the player quits.
 */
package nl.cytavio.guidemap;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {
	/**
	 * Last accepted interaction time in milliseconds for each player; an entry is removed in
	 * onPlayerQuitEvent.
	 */
	private HashMap<Player, Long> interactWait = new HashMap<Player, Long>();
	private GuideMap plugin;
	
	public EventListener(GuideMap plugin) {
		this.plugin = plugin;
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerInteractEvent(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		
		// Ignore interactions within 100 ms of the previous one
		if (interactWait.containsKey(p)) {
			if (System.currentTimeMillis() - interactWait.get(p) < 100) {
				return;
			}
		}
		// The time is stamped only when an event gets past the throttle, so ignored clicks do not
		// extend the wait.
		interactWait.put(p, System.currentTimeMillis());
		
		if (p.getItemInHand().getType() == Material.MAP) {
			// For map items the durability holds the map view id, which is the key of
			// registeredMaps and mapPages.
			short id = p.getItemInHand().getDurability();
			
			if (!plugin.getRegisteredMaps().containsKey(id)) {
				return;
			}
			
			String mapName = plugin.getRegisteredMaps().get(id);
			ImageMap imgMap = plugin.getImageMaps().get(mapName);
			if (imgMap == null) {
				return;
			}
			
			// Update the map
			e.setCancelled(true);
			int currPage = plugin.getMapPages().get(id);
			if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
				currPage--;
			} else if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				currPage++;
			}
			
			// Check for limits
			if (currPage < 0) {
				currPage = 0;
			}
			// Example: with 5 pages a right click on page index 4 gives 5, which clamps back to 4;
			// a left click on index 0 gives -1, which clamps to 0.
			if (currPage > imgMap.getPageCount() - 1) {
				currPage = imgMap.getPageCount() - 1;
			}
			
			// Update values
			p.sendMessage(GuideMap.PREFIX + ChatColor.GREEN + "You are now on page " + ChatColor.RED + (currPage + 1) + ChatColor.GREEN + ".");
			plugin.getMapPages().remove(id);
			plugin.getMapPages().put(id, currPage);
			
			// Render new page
			imgMap.renderPage(currPage, Bukkit.getMap(id));
			
			// Save maps to file
			plugin.savePlayerMaps();
		}
	}
	
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent e) {
		// Give first spawn map if needed
		if (!e.getPlayer().hasPlayedBefore()) {
			String first = plugin.getFirstSpawnMap();
			if (first != null) {
				e.getPlayer().getInventory().addItem(plugin.getMap(first));
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent e) {
		// Forget the player's last interaction time
		if (interactWait.containsKey(e.getPlayer())) {
			interactWait.remove(e.getPlayer());
		}
	}
}
