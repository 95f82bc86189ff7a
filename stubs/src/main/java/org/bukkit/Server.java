// Stands in for a Bukkit server, which no registry here serves: it loads one plugin and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final PluginManager pluginManager = new PluginManager();
	final List<World> worlds = Collections.singletonList(new World());
	final List<MapView> maps = new ArrayList<MapView>();
	// Everyone who has joined, by lowercased name
	final Map<String, Player> players = new HashMap<String, Player>();
	private final StringBuilder out = new StringBuilder();
	private final CommandSender console = new CommandSender("console", out);
	private final ClassLoader loader;
	private final File folder;
	private final Map<String, Object> description;
	private JavaPlugin plugin;
	
	// Loads the plugin through its plugin.yml and enables it, with folder/plugins/<name>/ as data folder
	public Server(ClassLoader loader, File folder) throws Exception {
		this.loader = loader;
		this.folder = folder;
		Bukkit.server = this;
		console.op = true;
		description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		enable();
	}
	
	private void enable() throws Exception {
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.dataFolder = new File(folder, "plugins/" + description.get("name"));
		plugin.onEnable();
	}
	
	private void disable() {
		plugin.onDisable();
		pluginManager.listeners.clear();
	}
	
	// Runs one console line and returns what it printed
	public String line(String line) throws Exception {
		out.setLength(0);
		String[] w = line.trim().split(" +");
		if (w[0].startsWith("/")) {
			command(console, w);
		} else if (w[0].equals("reload")) {
			// A new plugin object is made from the same loaded classes, so static fields keep
			// their values, where Bukkit's reload loads the jar again in a new class loader.
			disable();
			enable();
		} else if (w.length < 2) {
			out.append("Unknown line: ").append(line).append('\n');
		} else if (w[0].equals("join")) {
			Player p = players.get(w[1].toLowerCase());
			if (p == null) {
				p = new Player(w[1], out);
				players.put(w[1].toLowerCase(), p);
			}
			p.online = true;
			pluginManager.callEvent(new PlayerJoinEvent(p));
			p.playedBefore = true;
		} else {
			boolean typed = w[1].startsWith("/");
			String name = typed ? w[0] : w[1];
			Player p = Bukkit.getPlayer(name);
			if (p == null) {
				out.append("No player online named ").append(name).append('\n');
			} else if (typed) {
				command(p, Arrays.copyOfRange(w, 1, w.length));
			} else if (w[0].equals("quit")) {
				pluginManager.callEvent(new PlayerQuitEvent(p));
				p.online = false;
			} else if (w[0].equals("op")) {
				p.op = true;
			} else if (w[0].equals("perm") && w.length > 2) {
				p.permissions.add(w[2]);
			} else if (w[0].equals("hold") && w.length > 2) {
				p.getInventory().held = Integer.parseInt(w[2]);
			} else if (w[0].equals("left") || w[0].equals("right")) {
				Action action = w[0].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR;
				pluginManager.callEvent(new PlayerInteractEvent(p, action));
			} else if (w[0].equals("look")) {
				look(p);
			} else {
				out.append("Unknown line: ").append(line).append('\n');
			}
		}
		return out.toString();
	}
	
	private void command(CommandSender sender, String[] w) {
		String label = w[0].substring(1);
		// Only a key under commands in plugin.yml matches; Bukkit also accepts the aliases listed
		// there.
		if (((Map<?, ?>) description.get("commands")).containsKey(label)) {
			// The result of onCommand is dropped and no permission set for the command in
			// plugin.yml is checked, where Bukkit checks that permission first and sends the usage
			// text on false.
			plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(w, 1, w.length));
		} else {
			out.append("Unknown command: ").append(label).append('\n');
		}
	}
	
	// Prints the item in hand; a map is drawn as the player sees it to NAME.png
	private void look(Player p) throws Exception {
		ItemStack item = p.getItemInHand();
		out.append(p.name).append(" holds ").append(item.amount).append(' ').append(item.getType());
		if (item.getType() == Material.MAP) {
			File file = new File(folder, p.name + ".png");
			ImageIO.write(Bukkit.getMap(item.getDurability()).render(p), "png", file);
			out.append(" #").append(item.getDurability()).append(" drawn to ").append(file.getPath());
		}
		if (item.getItemMeta().displayName != null) {
			out.append(" named ").append(ChatColor.stripColor(item.getItemMeta().displayName));
		}
		out.append('\n');
	}
	
	// Takes the plugin jar; reads console lines until stop or the end of input
	public static void main(String[] args) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader());
		Server server = new Server(loader, new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				System.out.print(server.line(line));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.disable();
	}
}
