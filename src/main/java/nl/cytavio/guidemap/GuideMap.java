/*
 * Plugin entry point that loads each data-folder subdirectory as an ImageMap, hands out map items
 * bound to those images, and stores which map view shows which image set on which page. In
 * onEnable, imageMaps is filled before the config is read and before loadPlayerMaps runs, since
 * both drop names that have no loaded ImageMap. getMap creates a map view and passes it to
 * registerMap, which records it at page 0, renders it and saves. The registeredMaps and mapPages
 * tables share map view ids as keys and are read and changed by EventListener through the getters.
 */
package nl.cytavio.guidemap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.map.MapView;
import org.bukkit.plugin.java.JavaPlugin;

public class GuideMap extends JavaPlugin {
	private static final String MAPS_FILE = "maps.dat";
	public static final String PREFIX = ChatColor.DARK_GRAY + "[" + ChatColor.RED + "GuideMap" + ChatColor.DARK_GRAY + "] ";
	
	private Map<String, ImageMap> imageMaps = new HashMap<String, ImageMap>();
	private String firstSpawnMap = null;
	private Map<Short, String> registeredMaps = new HashMap<Short, String>();
	/**
	 * Current zero-based page for each map view id; registerMap and loadPlayerMaps put entries
	 * here under the same ids as registeredMaps.
	 */
	private Map<Short, Integer> mapPages = new HashMap<Short, Integer>();
	
	public void onEnable() {
		// Create directory
		if (!getDataFolder().exists()) {
			// The example images are copied only when the data folder is new, so they land in a
			// welcome subdirectory on first start.
			getDataFolder().mkdirs();
			
			// Save the example maps
			saveResource("welcome/1.png", false);
			saveResource("welcome/2.png", false);
			saveResource("welcome/3.png", false);
			saveResource("welcome/4.png", false);
			saveResource("welcome/5.png", false);
		}
		
		// Loading all maps
		for (File f : getDataFolder().listFiles()) {
			// Directory names are lowercased to match the lowercased names used by the command and
			// by getMap.
			if (f.isDirectory()) {
				String name = f.getName().toLowerCase();
				
				ImageMap imageMap = new ImageMap(this, name);
				// A directory without an image numbered 1 yields zero pages and is not added.
				if (imageMap.getPageCount() > 0) {
					imageMaps.put(name, imageMap);
				}
			}
		}
		
		// Registering event-listener
		Bukkit.getPluginManager().registerEvents(new EventListener(this), this);
		
		// Loading config
		saveDefaultConfig();
		if (getConfig().contains("map-on-first-spawn")) {
			// The first-spawn map is set only when the configured name exactly matches a loaded,
			// lowercased image-set name; the config value itself is not lowercased.
			if (imageMaps.get(getConfig().getString("map-on-first-spawn")) != null) {
				firstSpawnMap = getConfig().getString("map-on-first-spawn");
			}
		}
		
		// Loading registered maps
		loadPlayerMaps();
	}
	
	public void onDisable() {
		// Saving player maps
		savePlayerMaps();
		
		// Removing maps from memory
		imageMaps.clear();
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("guidemap")) {
			if (sender.isOp() || sender.hasPermission("guidemap.*") || sender.hasPermission("guidemap.admin")) {
				// Wrong usage
				if (args.length < 1) {
					sender.sendMessage(PREFIX + ChatColor.RED + "Usage: /guidemap <Map Name> [Player Name] OR /map list");
					return false;
				}
				
				// List all maps
				if (args[0].equalsIgnoreCase("list")) {
					sender.sendMessage("");
					sender.sendMessage(PREFIX + ChatColor.GOLD + "All GuideMaps:");
					for (ImageMap imap : imageMaps.values()) {
						sender.sendMessage(PREFIX + ChatColor.GOLD + " - " + ChatColor.RED + imap.getName() + " " + imap.getPageCount() + ChatColor.GOLD + " pages.");
					}
					return true;
				}
				
				// Check if maps exists
				String mapName = args[0].toLowerCase();
				if (imageMaps.get(mapName) == null) {
					sender.sendMessage(PREFIX + ChatColor.RED + "No map found with name '" + mapName + "'!");
					return false;
				}
				
				// Select player
				Player p = null;
				// With a second argument the map goes to that online player; otherwise the sender
				// must be a player and receives it.
				if (args.length >= 2) {
					p = Bukkit.getPlayer(args[1]);
					if (p == null) {
						sender.sendMessage(PREFIX + ChatColor.RED + "No player found with name " + ChatColor.GOLD + args[1] + ChatColor.GOLD + "!");
						return false;
					}
					
					sender.sendMessage(PREFIX + ChatColor.GREEN + "Given " + ChatColor.RED + args[1] + ChatColor.GREEN + " a " + ChatColor.RED + mapName + ChatColor.GREEN + " map!");
				} else {
					if (!(sender instanceof Player)) {
						sender.sendMessage(PREFIX + ChatColor.RED + "You need to be a player to execute this command!");
						return false;
					}
					
					p = (Player) sender;
					sender.sendMessage(PREFIX + ChatColor.GREEN + "Added a " + ChatColor.RED + mapName + ChatColor.GREEN + " map to your inventory.");
				}
				
				// Give itemstack
				p.getInventory().addItem(getMap(mapName));
				return true;
			} else {
				sender.sendMessage(ChatColor.RED + "You don't have permissions to do this!");
				return true;
			}
		}
		
		return false;
	}
		
	public void savePlayerMaps() {
		try {
			if (!getDataFolder().exists()) {
				getDataFolder().mkdirs();
			}
			
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(getDataFolder(), MAPS_FILE)));
			// Layout: an int count, then for each entry a short id, a modified UTF-8 name and an
			// int page; loadPlayerMaps reads the values back in this order.
			dos.writeInt(registeredMaps.size());
			for (Short id : registeredMaps.keySet()) {
				dos.writeShort(id);
				dos.writeUTF(registeredMaps.get(id));
				dos.writeInt(mapPages.get(id));
			}
			dos.close();
		} catch (IOException e) {
			Bukkit.getLogger().warning("Could not save " + MAPS_FILE + ": " + e.toString());
			e.printStackTrace();
		}
	}
	
	private void loadPlayerMaps() {
		// Creating the file if needed
		File mapsFile = new File(getDataFolder(), MAPS_FILE);
		if (!mapsFile.exists()) {
			// Writing the tables, still empty at this point in onEnable, leaves a fresh install
			// with a file holding a zero count to read.
			savePlayerMaps();
		}
		
		// Loading from file
		try (DataInputStream dis = new DataInputStream(new FileInputStream(mapsFile))) {
			int amount = dis.readInt();
			for (int i = 0; i < amount; i++) {
				short id = dis.readShort();
				String name = dis.readUTF();
				int page = dis.readInt();
				
				// Check if maps exists
				if (imageMaps.get(name) == null) {
					// Entries for image sets that no longer load are skipped, so the next save
					// writes the file without them.
					continue;
				}
				
				registeredMaps.put(id, name);
				mapPages.put(id, page);
			}
		} catch (IOException e) {
			Bukkit.getLogger().warning("Could not load " + MAPS_FILE + ": " + e.toString());
			e.printStackTrace();
		}
	}
	
	public String getFirstSpawnMap() {
		return firstSpawnMap;
	}
	
	@SuppressWarnings("deprecation")
	public ItemStack getMap(String mapName) {
		mapName = mapName.toLowerCase();
		
		// Creating the default map
		MapView map = Bukkit.createMap(Bukkit.getWorlds().get(0));
		// The map view id becomes the item's durability, which EventListener reads back to find
		// the image set.
		ItemStack is = new ItemStack(Material.MAP, 1, map.getId());
		registerMap(map, mapName.toLowerCase());
		
		// Set the name of the item
		String name = ChatColor.RESET + PREFIX + ChatColor.GREEN + (String.valueOf(mapName.charAt(0)).toUpperCase() + mapName.substring(1));
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(name);
		is.setItemMeta(im);
		
		return is;
	}
	
	public void registerMap(MapView map, String name) {
		name = name.toLowerCase();
		
		// Check if name exists
		ImageMap imageMap = imageMaps.get(name);
		if (imageMap == null) {
			// An unknown name leaves the view unregistered and unrendered, though getMap still
			// returns the item.
			return;
		}
		
		// Registering the map
		if (registeredMaps.containsKey(map.getId())) {
			registeredMaps.remove(map.getId());
		}
		registeredMaps.put(map.getId(), name);
		
		// Registering the page
		if (mapPages.containsKey(map.getId())) {
			mapPages.remove(map.getId());
		}
		// A new or reused view id restarts at page 0.
		mapPages.put(map.getId(), 0);
		
		// Render the first page
		imageMap.renderPage(0, map);
		
		// Save new map to file
		savePlayerMaps();
	}
	
	public Map<Short, String> getRegisteredMaps() {
		return registeredMaps;
	}
	
	public Map<String, ImageMap> getImageMaps() {
		return imageMaps;
	}
	
	public Map<Short, Integer> getMapPages() {
		return mapPages;
	}
}
